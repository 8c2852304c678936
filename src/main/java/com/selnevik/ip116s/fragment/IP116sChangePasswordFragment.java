/*
 * Shows the change-password layout and keeps the activity's fragment manager. initView is empty,
 * and the click handler only begins a transaction and handles no view id.
 */
package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltazo.ip116plus.R;
import com.selnevik.fragment.SelnevikBaseFragment;

public class IP116sChangePasswordFragment extends SelnevikBaseFragment implements View.OnClickListener
{
    private View view;
    private FragmentManager ftm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.ip116_fragment_change_pwd, null);

        initView();
        ftm = getActivity().getSupportFragmentManager();
        return view;
    }

    private void initView()
    {

    }

    @Override
    public void onClick(View v)
    {
       ftm.beginTransaction();
        switch (v.getId())
        {

        default:
            break;
        }

    }

}
