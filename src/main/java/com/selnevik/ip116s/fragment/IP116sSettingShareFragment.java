/*
 * A settings screen for one device that lets the user rename it or delete it. The name field stays
 * disabled until the edit icon is tapped. The keyboard's done action, or any click routed to
 * onClick, returns it to read-only. A changed, non-empty nickname is sent and stored only when
 * leaving through onBack. The delete dialog tears down the device's messaging and subscription,
 * clears the cached current device and removes the local account before leaving.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.Log;

import org.json.JSONException;

public class IP116sSettingShareFragment extends IP116sSettingBaseFragment {
	private static final Log LOG = Log.getLog();
	private ImageButton actionBack;
	private TextView actionCenterTitleName;
	private View view;
	private FragmentManager ftm;
	private String deviceId;
	private EditText name_et;
	private ImageView et_del;
	/**
	 * Mirrors whether name_et is enabled; showEdit is the only place it changes after creation.
	 */
	private boolean isNameEditable = false;
	private ImageView edit_img;
	private String mtimeZone;
	/**
	 * The nickname as loaded, kept as the baseline that onBack compares against before sending a
	 * rename.
	 */
	private String name;
	private Dialog build;
	private Account account ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_setting_share, null);
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		showActionTitle();
		initView();
		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_frag_setting);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionCenterTitleName.setOnClickListener(this);
		actionBack.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		et_del = (ImageView) view.findViewById(R.id.ip116_set_editName_del);
		name_et = (EditText) view.findViewById(R.id.ip116s_set_share_et);
		// Two watchers are attached, this one and the limitEditTextSize listener below, and both
		// run on every text change.
		ByteLimitWatcher byteWatcher = new ByteLimitWatcher(name_et);
		name_et.addTextChangedListener(byteWatcher);
		edit_img = (ImageView) view.findViewById(R.id.edit_img);
		edit_img.setColorFilter(getResources().getColor(R.color.white));
		Button delete_device_rlt = (Button) view
				.findViewById(R.id.ip116s_delete_device_rlt);
		delete_device_rlt.setOnClickListener(this);
		deviceId = getCache().getIP116DeviceId();
		account = acMger
				.getAccount(deviceId);
		name = account.getNickName();
		// When the account has no nickname, the default string is both shown and used as the
		// baseline. Leaving it untouched therefore sends no rename.
		if (name != null) {
			name_et.setText(name);
		} else {
			name = getString(R.string.ip116_name);
			name_et.setText(R.string.ip116_name);
		}
		name_et.setEnabled(isNameEditable);// 默认不可编辑
		name_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				SystemUtility.limitEditTextSize(name_et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		name_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 is the IME "done" action. Returning false still lets the editor's default
				// handling run after the keyboard is hidden.
				if (actionId == 6) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					showEdit(false);
				}
				return false;
			}

		});
		et_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				name_et.setText("");
			}
		});
		edit_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyboard is toggled before the field is enabled and focused by
				// showEdit(true).
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
				showEdit(true);
			}
		});
	}

	/**
	 * true enables the field, focuses it, puts the cursor at the end and swaps the edit icon for
	 * the clear-text button. false disables it and swaps them back.
	 */
	private void showEdit(boolean flag) {
		if (flag) {
			isNameEditable = true;
			name_et.setEnabled(true);
			name_et.requestFocus();
			name_et.findFocus();
			name_et.setSelection(name_et.getText().length());
			edit_img.setVisibility(View.GONE);
			et_del.setVisibility(View.VISIBLE);
		} else {
			isNameEditable = false;
			name_et.setEnabled(false);// 不可编辑
			edit_img.setVisibility(View.VISIBLE);
			et_del.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with setTouchModeAboveFull in onBack, which restores the mode when leaving.
		setTouchModeAboveNone();
		mtimeZone = getMemoryCache().get(deviceId + "timezone");
	}

	@Override
	public void onClick(View v) {
		// Every click first leaves edit mode, so tapping the title or delete also ends an edit in
		// progress.
		showEdit(false);
		
		int viewId = v.getId();
		if (viewId == R.id.ip116s_title_left_imgb) {
			onBack();
		} else if (viewId == R.id.ip116s_delete_device_rlt) {
			delUpdate();
		}
	}

	/**
	 * On OK the steps run in order. The device is deleted for the cached username, its MQTT link
	 * is destroyed and the push subscription removed. Then the cached current device id is cleared
	 * to "" and the account is removed. Finally the dialog closes and onBack leaves the screen.
	 * The deviceId field still holds the id throughout, so every call targets the same device.
	 */
	private void delUpdate() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		Button cancelButton = (Button) build
				.findViewById(R.id.custom_dialog_cancel_1);
		Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		okButton.setText(R.string.selnevik_yes);
		cancelButton.setText(R.string.selnevik_no);
		prv_warning.setText(R.string.ip116_setting_delete_device);
		dialog_tv.setText(R.string.ip116_set_del_device2);
		okButton.setBackgroundResource(R.drawable.pt180_btn_share_white_selector);
		okButton.setTextColor(getResources().getColor(R.color.gray_bg));
		cancelButton.setBackgroundResource(R.drawable.selnevik_passwordc_selector);
		cancelButton.setTextColor(getResources().getColor(R.color.white));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				build.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String user = NativeAgent.getCache().getUsername();
				delDevice(deviceId,user);
				NativeAgent.destroyMqtt(deviceId);
				SystemUtility.sendPsbUserRemoveSub(deviceId);
				
				getCache().setIP116DeviceId("");
				
				acMger.removeAccount(account);
				build.dismiss();
				onBack();
			}
		});
	}

	/**
	 * Saves the nickname before popping the activity's back stack. Example: baseline "Cam" and
	 * field "Porch" send deviceNikeName("Porch", deviceId) and store it on the account. An empty
	 * field or an unchanged "Cam" sends nothing.
	 */
	@Override
	public boolean onBack() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		String nickName = name_et.getText().toString();
		if (nickName != null && !nickName.isEmpty()) {
			if (!name.equals(nickName)) {
				if(account!=null){
					try {
						SystemUtility.deviceNikeName(nickName, deviceId);
					} catch (JSONException e) {
						// A JSON failure is only printed, and the local account still takes the
						// new nickname.
						e.printStackTrace();
					}
					account.setNickName(nickName);
				}
			}
		}
		imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
		setTouchModeAboveFull();
		ftm.popBackStack();
		showEdit(false);
		return true;
	}
}
