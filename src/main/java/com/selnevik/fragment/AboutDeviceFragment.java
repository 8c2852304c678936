/*
 * Shows an about screen with the app version prefixed by "V" and points the host activity's shared
 * title bar at this screen. The title bar's back button pops the support fragment manager's back
 * stack. onCreate takes the fragment manager from the activity before onCreateView runs, so onBack
 * already has it.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;

public class AboutDeviceFragment extends IP116sSettingBaseFragment {
	private TextView tv_version;
	private View view;
	private FragmentManager ftm;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ftm = getActivity().getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout params are not resolved
		// against the container. The view is kept in a field because initView looks up its
		// children in it.
		view = inflater.inflate(R.layout.ip116_other_about, null);
		// The title widgets belong to the activity layout rather than this fragment's view, which
		// is why they are found through getActivity().
		initActionTitle();
		initView();
		return view;
	}

	private void initView() {
		tv_version = (TextView) view.findViewById(R.id.p70_about_version_tv);
		tv_version.setText("V" + getString(R.string.app_version));

	}

	private void initActionTitle() {
		setActionTitle();
		ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		TextView actionTitle = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionTitle.setVisibility(View.VISIBLE);
		actionTitle.setText(getString(R.string.ip116_about));
		// This replaces the listener set just above, so a tap on the back button ends up in
		// onBack.
		actionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	/**
	 * Pops the top back-stack entry and returns true to report the back press as handled.
	 */
	public boolean onBack() {
		ftm.popBackStack();
		return true;
	}

}
