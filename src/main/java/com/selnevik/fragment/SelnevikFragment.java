package com.selnevik.fragment;

import android.support.v4.app.Fragment;

import com.selnevik.OnFragmentBackListener;

/**
 * Base of the app's fragments: onBack() is the title bar's back; a fragment that handles it overrides it.
 */
public class SelnevikFragment extends Fragment implements OnFragmentBackListener {

    @Override
    public boolean onBack() {
        return false;
    }
}
