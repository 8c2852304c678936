package com.meltazo.ip116;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the camera app's fragments: context is the activity they sit in.
 */
public class BaseFragment extends Fragment {

	protected Activity context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
}
