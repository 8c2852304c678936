package com.selnevik.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.SignUpEmailActivity;

/** Login screen's "Lost mobile": tells how to lock a lost phone out of the account and opens the password reset. */
public class LostMobileFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lost_mobile_fragment, container, false);
		ImageView back = (ImageView) view.findViewById(R.id.lost_mobile_back_imgv);
		back.setImageResource(R.drawable.ip116s_ic_back);
		back.setOnClickListener(this);
		view.findViewById(R.id.lost_mobile_reset_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lost_mobile_reset_btn:// 重设密码
			NativeAgent.getCache().setSignUpEnabled(false);
			startActivity(new Intent(getActivity(), SignUpEmailActivity.class));
			break;
		default:
			break;
		}
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}
