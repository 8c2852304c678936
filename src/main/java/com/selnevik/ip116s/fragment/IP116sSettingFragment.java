/*
 * Settings screen for the camera whose id is cached as the current IP116 device. Each row is
 * filled from per-device entries in a memory cache, keyed as deviceId plus a suffix such as
 * "video_freq", "video_mode", "mirror_state", "flip_state", "pir_sn_mode" or "fw_version". The
 * rows are refreshed in onResume and again on every ResponseMessageIP116Event from the event bus,
 * which the fragment joins in onCreate and leaves in onDestroy. Tapping a row either opens a
 * bottom popup whose listener sends the chosen setting, or swaps content_frame for a sub-screen on
 * the back stack. A firmware check over HTTP sets isUpgrade, which is the only way the firmware
 * row can open the update dialog.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.ip116s.SetVideoFlipWindow;
import com.selnevik.ip116s.SetVideoFrequencyWindow;
import com.selnevik.ip116s.SetVideoQualityWindow;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sSettingFragment extends IP116sSettingBaseFragment {
	/**
	 * Confirmation dialog created by update; each call makes a new one, and either of its buttons
	 * dismisses it.
	 */
	private Dialog build;
	private static final Log LOG = Log.getLog();
	/**
	 * current_Fw holds the raw cached firmware string; Current is set from it only when that
	 * string is non-null, non-empty and not "FAIL", and it is the baseline getLatestfw compares
	 * against.
	 */
	private String Current, current_Fw;
	private FragmentManager ftm;
	private RelativeLayout mFireWareUpdate, mSDcard;
	private SwitchButton motion_SwitchBtn;
	private TextView fireware_update_version_tv;
	private View view;

	/**
	 * Download address from the "url" key of the firmware info; it stays empty until getLatestfw
	 * succeeds and is sent with the update request when the user confirms.
	 */
	private String latest_url = "";

	private EditText name_et;
	private ImageView et_del, new_firmware_imgv, editName_imgv;
	private ImageButton actionBack;
	private TextView actionCenterTitleName;
	private RelativeLayout mNetworkConfig, ip116s_push_message_rlt,
			mTimeSetting, video_standard_rlt, video_quality_rlt;
	private Button delete_device_rlt;
	private String mtimeZone;
	private TextView video_standard_tv, video_quality_tv;
	private SetVideoFrequencyWindow menuWindowSetVideo;
	private SetVideoQualityWindow menuWindowQuality;
	private SetVideoFlipWindow menuWindowFlip;
	private String video_mode, pir_start_tm, pir_end_tm, pirTime_status,
			pirstrength_status, pirMode_status;
	private String deviceId, name;

	private Account account;

	private RelativeLayout flip_rlt;

	/**
	 * Set to true only when getLatestfw finds a newer version, and reset to false on every
	 * onResume; while it is false, tapping the firmware row does nothing.
	 */
	private boolean isUpgrade = false;

	/**
	 * Each is expected to be 0 or 1; the four combinations pick the flip label. Values come from
	 * the cache on refresh and are also overwritten by the flip popup before sending.
	 */
	private int mirror = 0, flip = 0;

	private TextView video_flip_tv;
	/**
	 * Starts false, so the name field is disabled until the pencil icon switches it into edit
	 * mode.
	 */
	private boolean isNameEditable = false;

	/**
	 * Frequency popup: the popup is closed first, then the second button sends 0 and the third
	 * sends 1. On refresh, a cached "0" is shown as 50 Hz and any other value as 60 Hz.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindowSetVideo.dismiss();
			switch (v.getId()) {
			case R.id.ip116s_popwind_two_btn:
				sendSetVideoFrep_H(0);
				break;
			case R.id.ip116s_popwind_three_btn:
				sendSetVideoFrep_H(1);
				break;
			}
		}
	};
	/**
	 * Flip popup: the first button sends (0,0) and leaves the mirror and flip fields unchanged;
	 * the second sends mirror only (1,0), the third flip only (0,1), and the fourth both (1,1).
	 * The label is updated later from the cache, not here.
	 */
	private View.OnClickListener itemsFlipOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindowFlip.dismiss();
			int id = v.getId();
			if (id == R.id.ip116s_popwind_one_btn) {

				sendSetMirrorFlip_H(0, 0);
			} else if (id == R.id.ip116s_popwind_two_btn) {
				mirror = 1;
				flip = 0;
				sendSetMirrorFlip_H(mirror, flip);
			} else if (id == R.id.ip116s_popwind_three_btn) {
				flip = 1;
				mirror = 0;
				sendSetMirrorFlip_H(mirror, flip);
			} else if (id == R.id.ip116s_popwind_four_btn) {
				flip = 1;
				mirror = 1;
				sendSetMirrorFlip_H(mirror, flip);
			}
		}

	};
	/**
	 * Quality popup: the first button sends 2, the second 1 and the third 0. These match the high,
	 * middle and low labels that the refresh code picks for cached modes 2, 1 and 0.
	 */
	private View.OnClickListener itemsQualityOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindowQuality.dismiss();

			int id = v.getId();
			if (id == R.id.ip116s_popwind_one_btn) {
				sendSetVideoMode_H(2);
			} else if (id == R.id.ip116s_popwind_two_btn) {
				sendSetVideoMode_H(1);
			} else if (id == R.id.ip116s_popwind_three_btn) {
				sendSetVideoMode_H(0);
			}
		}

	};

	/**
	 * Locks the screen to portrait and inflates the layout with no parent. The order matters: view
	 * must be inflated before initView, because every row there is looked up through
	 * view.findViewById.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.ip116s_frag_setting, null);
		ftm = getActivity().getSupportFragmentManager();

		initActionTitle();
		showActionTitle();
		initView();

		return view;
	}

	/**
	 * The title views belong to the activity, not to this fragment's layout, so they are found
	 * through getActivity(). Both views send their clicks to this fragment's onClick, where the
	 * back button leads to onBack.
	 */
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

	/**
	 * Registers for bus events so that onEventMainThread receives device responses; onDestroy
	 * undoes this.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		EventBusFactory.getInstance().register(this);
	}

	/**
	 * Finds the rows, sends their clicks to onClick, and loads the device name. It also wires up
	 * the name editor: the pencil icon, the clear icon, the Done key and a length limit.
	 */
	private void initView() {
		et_del = (ImageView) view.findViewById(R.id.ip116_set_editName_del);
		mNetworkConfig = (RelativeLayout) view
				.findViewById(R.id.ip116s_network_config_rlt);
		video_standard_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116s_video_standard_rlt);

		mFireWareUpdate = (RelativeLayout) view
				.findViewById(R.id.ip116s_fireware_update_rlt);
		mTimeSetting = (RelativeLayout) view
				.findViewById(R.id.ip116s_time_setting_rlt);
		mSDcard = (RelativeLayout) view.findViewById(R.id.ip116s_sd_card_rlt);
		video_standard_tv = (TextView) view
				.findViewById(R.id.ip116s_video_standard_tv);
		video_quality_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116s_video_quality_rlt);
		flip_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_flip_rlt);
		video_flip_tv = (TextView) view.findViewById(R.id.ip116s_video_flip_tv);
		video_quality_tv = (TextView) view
				.findViewById(R.id.ip116s_video_quality_tv);
		fireware_update_version_tv = (TextView) view
				.findViewById(R.id.ip116s_fireware_update_version_tv);
		name_et = (EditText) view.findViewById(R.id.ip116s_home_et);
		new_firmware_imgv = (ImageView) view
				.findViewById(R.id.ip116s_new_firmware_imgv);
		editName_imgv = (ImageView) view
				.findViewById(R.id.ip116_set_editName_imgv);
		delete_device_rlt = (Button) view
				.findViewById(R.id.ip116s_delete_device_rlt);
		motion_SwitchBtn = (SwitchButton) view
				.findViewById(R.id.ip116_motion_SwitchBtn);

		ip116s_push_message_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116s_push_message_rlt);

		RelativeLayout ip116_motion_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116_motion_rlt);

		editName_imgv.setColorFilter(getResources().getColor(R.color.white));
		mNetworkConfig.setOnClickListener(this);
		ip116s_push_message_rlt.setOnClickListener(this);
		video_standard_rlt.setOnClickListener(this);
		ip116_motion_rlt.setOnClickListener(this);
		mTimeSetting.setOnClickListener(this);
		mFireWareUpdate.setOnClickListener(this);
		mSDcard.setOnClickListener(this);
		video_quality_rlt.setOnClickListener(this);
		delete_device_rlt.setOnClickListener(this);
		flip_rlt.setOnClickListener(this);

		// The cached device id selects the account, and getNickName is called on it directly. When
		// the nickname is null, name falls back to the default string, so onBack always has a
		// non-null name to compare against.
		deviceId = getCache().getIP116DeviceId();
		account = acMger.getAccount(deviceId);
		name = account.getNickName();
		if (name != null) {
			name_et.setText(name);
		} else {
			name = getString(R.string.ip116_name);
			name_et.setText(R.string.ip116_name);
		}
		name_et.setEnabled(isNameEditable);
		et_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				name_et.setText("");
			}
		});

		editName_imgv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard for this window before the field becomes editable.
				imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
				showEdit(true);
			}
		});

		// On the Done key the keyboard is hidden when active and edit mode ends. Returning false
		// lets the default editor handling still run.
		name_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(getActivity().INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromInputMethod(view.getWindowToken(),
								0);
					}
					showEdit(false);
				}
				return false;
			}
		});

		name_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs limitEditTextSize on the field after every change, so typed or pasted text
				// goes through the same limit.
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
	}

	/**
	 * Switches between view and edit modes. Edit mode enables the field, focuses it, puts the
	 * cursor after the last character and shows the clear icon in place of the pencil. Leaving
	 * edit mode reverses all of this.
	 */
	private void showEdit(boolean isEditing) {
		if (isEditing) {
			isNameEditable = true;
			name_et.setEnabled(true);
			name_et.requestFocus();
			name_et.findFocus();
			name_et.setSelection(name_et.getText().length());
			editName_imgv.setVisibility(View.GONE);
			et_del.setVisibility(View.VISIBLE);

		} else {
			isNameEditable = false;
			name_et.setEnabled(false);
			editName_imgv.setVisibility(View.VISIBLE);
			et_del.setVisibility(View.GONE);

		}
	}

	/**
	 * Connects to the device, then fills every row from the cache. Finally it starts the firmware
	 * check when a version is known.
	 */
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();

		NativeAgent.getInstance().onConnect(deviceId);

		mtimeZone = getMemoryCache().get(
				deviceId + "timezone");
		current_Fw = mMemoryCache.get(deviceId
				+ "fw_version");
		fireware_update_version_tv.setText(current_Fw);
		// With a cached "FAIL" the label still shows the raw text, but Current keeps its previous
		// value, so the comparison is not run against that string.
		if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL")
				&& current_Fw.length() != 0) {
			Current = current_Fw;
		}

		// Cleared here so an earlier result cannot allow an update before this resume's check has
		// finished.
		isUpgrade = false;

		String frep = mMemoryCache.get(deviceId
				+ "video_freq");

		// Example: "0" shows 50 Hz, and "1" or any other non-empty value shows 60 Hz. A null or
		// empty value leaves the label as it was.
		if (frep != null && frep.length() != 0) {
			if (frep.equals("0")) {
				video_standard_tv.setText(R.string.ip116_frequency_50hz);
			} else {
				video_standard_tv.setText(R.string.ip116_frequency_60hz);
			}
		}
		video_mode = mMemoryCache.get(deviceId
				+ "video_mode");
		if (video_mode != null && !video_mode.isEmpty()) {
			// Integer.valueOf throws NumberFormatException on non-numeric text. Numeric modes
			// other than 0, 1 or 2 leave the label unchanged.
			int mode = Integer.valueOf(video_mode);

			if (mode == 2) {

				video_quality_tv.setText(R.string.ip116_quality_high);
			} else if (mode == 1) {
				video_quality_tv.setText(R.string.ip116_quality_middle);
			} else if (mode == 0) {
				video_quality_tv.setText(R.string.ip116_quality_low);
			}

		}
		String mirror_str = mMemoryCache.get(deviceId
				+ "mirror_state");
		String flip_str = mMemoryCache.get(deviceId
				+ "flip_state");

		// A missing entry keeps the field's previous value. Values other than 0 or 1 match none of
		// the branches below, so the label is left as it was.
		if (mirror_str != null && !mirror_str.isEmpty()) {
			mirror = Integer.valueOf(mirror_str);
		}
		if (flip_str != null && !flip_str.isEmpty()) {
			flip = Integer.valueOf(flip_str);
		}

		if (mirror == 0 && flip == 0) {
			video_flip_tv.setText(R.string.ip116_flip_tv_normal);
		} else if (mirror == 1 && flip == 0) {
			video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
		}else if (mirror == 0 && flip == 1) {
			video_flip_tv.setText(R.string.ip116_flip_tv_flip);
		}else if (mirror == 1 && flip == 1) {
			video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
		}
		pirMode_status = mMemoryCache.get(deviceId
				+ "pir_sn_mode");

		// "0" clears the switch and "1" sets it; any other value leaves it untouched.
		if (pirMode_status != null) {
			if (pirMode_status.equals("0")) {
				motion_SwitchBtn.setChecked(false);
			} else if (pirMode_status.equals("1")) {
				motion_SwitchBtn.setChecked(true);
			}
		}

		// The check runs only once a version string is cached, because that version is part of the
		// request URL.
		if (current_Fw != null)
			getLatestfw();
	}

	/**
	 * Every click first turns name editing off, though the icons are not swapped here. A
	 * transaction is begun for every click, but only the navigation branches commit it.
	 */
	public void onClick(View v) {
		name_et.setEnabled(false);
		isNameEditable = false;

		FragmentTransaction ft = ftm.beginTransaction();
		getActivity();

		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();

			break;
		// The raw cached mirror and flip strings are passed to the popup, and a choice there is
		// handled by itemsFlipOnClick.
		case R.id.ip116s_video_flip_rlt:
			String mirror_str = mMemoryCache.get(deviceId
					+ "mirror_state");
			String flip_str = mMemoryCache.get(deviceId
					+ "flip_state");

			menuWindowFlip = new SetVideoFlipWindow(getActivity(),
					itemsFlipOnClick, mirror_str, flip_str);
			menuWindowFlip.showAtLocation((View) getActivity().findViewById(
					R.id.mainView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.ip116s_video_quality_rlt:

			video_mode = mMemoryCache.get(deviceId
					+ "video_mode");
			menuWindowQuality = new SetVideoQualityWindow(getActivity(),
					itemsQualityOnClick, video_mode);
			menuWindowQuality.showAtLocation((View) getActivity().findViewById(
					R.id.mainView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.ip116s_video_standard_rlt:

			String frep = mMemoryCache.get(deviceId
					+ "video_freq");

			menuWindowSetVideo = new SetVideoFrequencyWindow(getActivity(),
					itemsOnClick, frep);

			menuWindowSetVideo.showAtLocation((View) getActivity().findViewById(
					R.id.mainView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.ip116s_network_config_rlt:
			IP116sChangeWiFiFragment selnevikChangeWiFiFragment = new IP116sChangeWiFiFragment();
			ft.replace(R.id.content_frame, selnevikChangeWiFiFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.ip116s_push_message_rlt:
			IP116sPushMessFragment selnevikPushMessFragment = new IP116sPushMessFragment();
			ft.replace(R.id.content_frame, selnevikPushMessFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;

		case R.id.ip116s_time_setting_rlt:
			IP116sDeviceTimeFragment selnevikDeviceTimeFragment = new IP116sDeviceTimeFragment();
			ft.replace(R.id.content_frame, selnevikDeviceTimeFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;

		// The update confirmation appears only after getLatestfw has found a newer version.
		case R.id.ip116s_fireware_update_rlt:
			if (isUpgrade)
				update(0);
			break;
		case R.id.ip116s_sd_card_rlt:
			IP116sSdCardManageFragment selnevikSdCardManageFragment = new IP116sSdCardManageFragment();
			ft.replace(R.id.content_frame, selnevikSdCardManageFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		// Deleting always goes through the type 1 confirmation dialog before anything is removed.
		case R.id.ip116s_delete_device_rlt:
			update(1);
			break;
		case R.id.ip116_motion_rlt:
			IP116sMotionSeneorFragment fragment = new IP116sMotionSeneorFragment();
			ft.replace(R.id.content_frame, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}

	};

	// type 0: firmware update confirmation, type 1: device deletion confirmation
	private void update(final int type) {

		// The dialog is shown first and its content set afterwards. The button and text lookups
		// come after setContentView, so they find views in that layout.
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);

		Button cancelButton = (Button) build
				.findViewById(R.id.custom_dialog_cancel_1);
		Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		okButton.setText(R.string.selnevik_yes);
		cancelButton.setText(R.string.selnevik_no);

		if (type == 0) {
			prv_warning.setText(R.string.ip116_update_device1);
			dialog_tv.setText(R.string.ip116_update_device2);
		} else if (type == 1) {
			prv_warning.setText(R.string.ip116_setting_delete_device);
			dialog_tv.setText(R.string.ip116_set_del_device2);
			// The delete dialog restyles both buttons, which sets it apart from the firmware
			// dialog.
			okButton.setBackgroundResource(R.drawable.pt180_btn_share_white_selector);
			okButton.setTextColor(getResources().getColor(R.color.gray_bg));
			cancelButton
					.setBackgroundResource(R.drawable.selnevik_passwordc_selector);
			cancelButton.setTextColor(getResources().getColor(R.color.white));
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				build.dismiss();

			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (type == 0) {

					// Sends the update request with latest_url, then replaces the screen with the
					// firmware update fragment on the back stack.
					FragmentTransaction ft = ftm.beginTransaction();
					sendSetFirmwareUpdate_H(latest_url);
					ft.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();
				} else if (type == 1) {
					// Deletion starts an async server request, tears down the device's MQTT link
					// and removes the push subscription. It then clears the cached current device
					// id, removes the account locally and leaves this screen, all without waiting
					// for the HTTP result.
					final String email = NativeAgent.getCache().getUsername();
					delDevice(deviceId, email);
					NativeAgent.destroyMqtt(deviceId);
					SystemUtility.sendPsbUserRemoveSub(deviceId);

					getCache().setIP116DeviceId("");

					acMger.removeAccount(account);
					ftm.popBackStack();

				}

				// Runs after either branch, so the dialog closes whichever action was taken.
				build.dismiss();
			}
		});

	}

	/**
	 * Called for each ResponseMessageIP116Event posted on the bus joined in onCreate. It repeats
	 * the label refresh of onResume, but does not connect, read the timezone, reset isUpgrade or
	 * start a firmware check.
	 */
	public void onEventMainThread(ResponseMessageIP116Event event) {
		current_Fw = mMemoryCache.get(deviceId
				+ "fw_version");
		fireware_update_version_tv.setText(current_Fw);
		if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL")
				&& current_Fw.length() != 0) {
			Current = current_Fw;
		}

		String frep = mMemoryCache.get(deviceId
				+ "video_freq");

		if (frep != null && frep.length() != 0) {
			if (frep.equals("0")) {
				video_standard_tv.setText(R.string.ip116_frequency_50hz);
			} else {
				video_standard_tv.setText(R.string.ip116_frequency_60hz);
			}
		}

		video_mode = mMemoryCache.get(deviceId
				+ "video_mode");

		if (video_mode != null && !video_mode.isEmpty()) {

			int mode = Integer.valueOf(video_mode);
			if (mode == 2) {

				video_quality_tv.setText(R.string.ip116_quality_high);
			} else if (mode == 1) {
				video_quality_tv.setText(R.string.ip116_quality_middle);
			} else if (mode == 0) {
				video_quality_tv.setText(R.string.ip116_quality_low);
			}

		}

		String mirror_str = mMemoryCache.get(deviceId
				+ "mirror_state");
		String flip_str = mMemoryCache.get(deviceId
				+ "flip_state");

		if (mirror_str != null && !mirror_str.isEmpty()) {
			mirror = Integer.valueOf(mirror_str);
		}
		if (flip_str != null && !flip_str.isEmpty()) {
			flip = Integer.valueOf(flip_str);
		}

		if (mirror == 0 && flip == 0) {
			video_flip_tv.setText(R.string.ip116_flip_tv_normal);
		} else if (mirror == 1 && flip == 0) {
			video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
		}else if (mirror == 0 && flip == 1) {
			video_flip_tv.setText(R.string.ip116_flip_tv_flip);
		}else if (mirror == 1 && flip == 1) {
			video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
		}

		pirMode_status = mMemoryCache.get(deviceId
				+ "pir_sn_mode");

		if (pirMode_status != null) {
			if (pirMode_status.equals("0")) {
				motion_SwitchBtn.setChecked(false);
			} else if (pirMode_status.equals("1")) {
				motion_SwitchBtn.setChecked(true);
			}
		}
	}

	/**
	 * Asks the server for firmware info built from the device id and current_Fw. The "mcuFW" value
	 * is read as a string and parsed again as an object, whether it arrives as nested text or a
	 * nested object. Among its keys, "fwVer" is compared with Current: a result of -1 or less
	 * shows the new-firmware icon and sets isUpgrade. "url" is stored for the update request,
	 * while "summary" and "forceUpdate" are read but not kept.
	 */
	public void getLatestfw() {
		String url = SystemUtility.getfwInfo(deviceId, current_Fw);
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				// Closes the shared uploading dialog as soon as any response arrives, before
				// parsing.
				SelnevikDialog.showUploading.close();

				JSONObject json_info;
				JSONObject jsonfwinfo;
				try {

					json_info = new JSONObject(response);
					String ret = json_info.getString("mcuFW");

					jsonfwinfo = new JSONObject(ret);

					Iterator<?> keys = jsonfwinfo.keys();

					while (keys.hasNext()) {
						String resultKey = keys.next().toString();

						if (resultKey.equals("fwVer")) {
							String latest_Fw = jsonfwinfo.getString(resultKey);

							if (latest_Fw != "") {
								if (SystemUtility.compareVersion(Current,
										latest_Fw) <= -1) {
									new_firmware_imgv.setVisibility(View.VISIBLE);
									isUpgrade = true;
								}
							}
						} else if (resultKey.equals("summary")) {
							jsonfwinfo.getString(resultKey);

						} else if (resultKey.equals("forceUpdate")) {
							jsonfwinfo.getString(resultKey);

						} else if (resultKey.equals("url")) {
							latest_url = jsonfwinfo.getString(resultKey);
						}
					}

				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the uploading dialog is closed only when a response body came back.
				if (responseBody != null) {
					SelnevikDialog.showUploading.close();

				}
			}
		});

	}

	/**
	 * Sends the delete request built from the email and device id. When the reply has a body, it
	 * posts GetDeviceList with the activity, the email and the cached password so the device list
	 * is reloaded. Failures are ignored.
	 */
	public void delDevice(String gid, final String email) {
		String url = SystemUtility.delteDevice2(email, gid);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (responseBody != null) {
					String response = new String(responseBody);
					LOG.i("dle Device request" + response);
					String mPassword = NativeAgent.getCache().getPassword();
					EventBusFactory.postEvent(new GetDeviceList(
							getActivity(), email, mPassword));

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Saves the edited name only when it is non-empty, differs from the name loaded in initView
	 * and an account exists. It sends the name through deviceNikeName and sets it on the account.
	 * Whether or not a name was saved, it restores the touch mode, pops the back stack and returns
	 * true.
	 */
	public boolean onBack() {
		String nickName = name_et.getText().toString();

		if (nickName != null && !nickName.isEmpty() && !name.equals(nickName)) {

			if (account != null) {

				try {
					SystemUtility.deviceNikeName(nickName, deviceId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				account.setNickName(nickName);

			}
		}

		setTouchModeAboveFull();
		ftm.popBackStack();

		return true;
	}

	/**
	 * Ends name editing and hides the keyboard when the screen stops, so neither remains when the
	 * user comes back.
	 */
	public void onStop() {
		super.onStop();
		showEdit(false);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromInputMethod(view.getWindowToken(), 0);
	}

	/**
	 * Matches the register call in onCreate, so no further device events reach this fragment once
	 * it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBusFactory.getInstance().unregister(this);

	}
}
