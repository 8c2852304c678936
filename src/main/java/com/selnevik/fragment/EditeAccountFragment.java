package com.selnevik.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.custom.view.EditeAccountPopupWindow;
import com.selnevik.database.Account;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/** Account screen (the left menu's head image): photo, nickname and e-mail; deletes the account through EditeAccountPopupWindow. */
public class EditeAccountFragment extends AccountBaseFragment {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edite_account_fragment, null);
		initActionTitle();
		initView();
		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setOnClickListener(this);
		TextView actionTitle = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionTitle.setVisibility(View.VISIBLE);
		actionTitle.setText(R.string.selscreens_account);
	}

	private void initView() {
		String email = getCache().getUsername();
		ImageView head = (ImageView) view.findViewById(R.id.edite_account_head_imgv);
		String imageURI = getCache().getAccountImageURI(email);
		if (imageURI != null && !imageURI.isEmpty()) {
			head.setImageURI(Uri.fromFile(new File(imageURI)));
		}
		((TextView) view.findViewById(R.id.edite_account_nickname_tv)).setText(getCache().getUserNickname());
		((TextView) view.findViewById(R.id.edite_account_email_tv)).setText(email);
		view.findViewById(R.id.edite_account_delete_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		case R.id.edite_account_delete_btn:// 删除账户
			String pwd = getCache().getPassword();
			EditeAccountPopupWindow popup = new EditeAccountPopupWindow(getActivity(), this,
					getCache().getUsername(), pwd == null ? "" : pwd);
			popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/** From EditeAccountPopupWindow: the account is deleted, so this phone signs out to the login screen. */
	public void onBirthCallBack(boolean deleted) {
		if (!deleted) {
			return;
		}
		try {
			SystemUtility.psbUserListSub(new ArrayList<Account>(), getActivity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeAgent.destroyAllMqtt();
		acMger.clear();
		getCache().setIP116DeviceId(null);
		getCache().setUserNickname(null);
		getCache().setUsername("");
		getCache().setPassword("");
		NativeAgent.isSendGCMNotifiaction = null;
		SystemUtility.isLogin = false;
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}
}
