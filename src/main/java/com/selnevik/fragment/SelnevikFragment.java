package com.selnevik.fragment;

import android.support.v4.app.Fragment;

import com.selnevik.OnFragmentBackListener;
import com.selnevik.activity.MainActivity;

/**
 * Base of the app's fragments: onBack() is the title bar's back and, while the fragment is resumed in MainActivity,
 * the Back key's; a fragment that handles it overrides it.
 */
public class SelnevikFragment extends Fragment implements OnFragmentBackListener {

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setOnFragmentBackListener(this);
        }
    }

    @Override
    public boolean onBack() {
        return false;
    }
}
