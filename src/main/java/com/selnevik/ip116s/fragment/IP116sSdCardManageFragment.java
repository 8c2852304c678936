/*
 * Shows the current device's SD card usage and lets the user switch loop recording and format the
 * card. Usage and the loop flag are read from the memory cache under keys made of deviceId plus a
 * suffix. They are re-read on every resume and on every ResponseMessageIP116Event delivered on the
 * main thread. The fragment is registered with the event bus in onCreate and unregistered in
 * onDestroy. The switch sends the new record-round value straight away, while formatting is sent
 * only after the user confirms a dialog; its result comes back as an event and is shown as a
 * toast.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

public class IP116sSdCardManageFragment extends IP116sSettingBaseFragment implements View.OnClickListener {
	private static final Log LOG = Log.getLog();
	private ImageButton actionBack;
	private TextView actionCenterTitleName;
	private View view;
	private FragmentManager ftm;
	private RelativeLayout mWifiRlt, mReconfigRlt;
	private String sdCardCapSize;
	private String sdCardCapResetSize;
	private TextView format_sdcard_tv, available_tv, used_tv;
	private ProgressBar sdcard_pbar;
	private SwitchButton time_SwitchBtn;
	private String deviceId;
	private String sd_record_round;
	private String sd_card_cap, sd_card_rest;
	private String sdCardRestSize;
	private Dialog build;
	/**
	 * Byte counts parsed from the cached strings; usedSize is derived as capacity minus rest on
	 * each updateView.
	 */
	private long sdCardCap;
	private long sdCardRest;
	private long usedSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the title bar widgets set up next belong to
		// the activity, not to this view.
		view = inflater.inflate(R.layout.ip116s_frag_micro_sdcard_setting, null);
		ftm = getActivity().getSupportFragmentManager();
		showActionTitle();
		initActionTitle();
		initView();
		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_setting_sd_card);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setOnClickListener(this);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment instance; every cache key in updateView is built from this id, so
		// it must be set before onResume runs.
		deviceId = getCache().getIP116DeviceId();
		// Registration here is matched by the unregister in onDestroy, so events reach
		// onEventMainThread for the whole fragment lifetime.
		EventBusFactory.getInstance().register(this);
	}

	private void initView() {
		sdcard_pbar = (ProgressBar) view.findViewById(R.id.ip116s_sdcard_pbar);
		format_sdcard_tv = (TextView) view.findViewById(R.id.ip116s_setting_format_sdcard_tv);
		time_SwitchBtn = (SwitchButton) view.findViewById(R.id.ip116s_ac_time_SwitchBtn);
		used_tv = (TextView) view.findViewById(R.id.ip116s_setting_usage_info_used_tv);
		available_tv = (TextView) view.findViewById(R.id.ip116s_setting_usage_info_available_tv);
		format_sdcard_tv.setOnClickListener(this);
		sdcard_pbar.setProgress(0);
		// Each user toggle sends 1 for on and 0 for off, with no confirmation step.
		time_SwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendSDRecordRound_H(1);
				} else {
					sendSDRecordRound_H(0);
				}
			}
		});

	}

	/**
	 * Confirmation for turning on auto-overwrite. It uses a local dialog rather than the build
	 * field. Only OK sends 1; both No and a back-key cancel turn the switch off again.
	 */
	private void showBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		okButton.setText(R.string.selnevik_yes);
		cancelButton.setText(R.string.selnevik_no);
		prv_warning.setText(R.string.ip116_setting_auto_cover);
		dialog_tv.setText(R.string.ip116_setting_auto_cover_tv);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				time_SwitchBtn.setChecked(false);
				build.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				build.dismiss();
				sendSDRecordRound_H(1);
			}
		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				time_SwitchBtn.setChecked(false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	private void updateView() {
		// A null entry leaves the switch as it is. "0" turns it off, and any other value turns it
		// on.
		sd_record_round = mMemoryCache.get(deviceId + "sd_record_round");
		if (sd_record_round != null) {
			if (sd_record_round.equals("0")) {
				time_SwitchBtn.setChecked(false);
			} else
				time_SwitchBtn.setChecked(true);
		}
		sd_card_cap = mMemoryCache.get(deviceId + "sd_card_cap");
		sd_card_rest = mMemoryCache.get(deviceId + "sd_card_rest");
		// Missing entries count as 0. A present value that is not a decimal number makes
		// Long.parseLong throw NumberFormatException.
		sdCardCap = sd_card_cap == null ? 0 : Long.parseLong(sd_card_cap);
		sdCardRest = sd_card_rest == null ? 0 : Long.parseLong(sd_card_rest);
		usedSize = sdCardCap - sdCardRest;
		available_tv.setText(Formatter.formatFileSize(mContext, sdCardRest));
		used_tv.setText(Formatter.formatFileSize(mContext, usedSize));
		// Example: cap "1000" and rest "250" give used 750. (float)750 / 1000 * 1e9 gives 7.5e8,
		// so setProgress(750000000). A zero or missing capacity skips the division and shows 0 for
		// both labels and the bar.
		if (sdCardCap > 0) {
			float progress = (float) usedSize / sdCardCap * 1000000000f;
			sdcard_pbar.setProgress((int) progress);
		} else {
			sdcard_pbar.setProgress(0);
			used_tv.setText(Formatter.formatFileSize(mContext, 0));
			available_tv.setText(Formatter.formatFileSize(mContext, 0));
		}
	}

	/**
	 * Refreshes the view for every response event, whatever its content, before checking whether
	 * it reports a format result.
	 */
	public void onEventMainThread(ResponseMessageIP116Event event) {
		updateView();
		String msg = event.getMsg();
		// A message mentioning sd_format is treated as a format reply. Containing "OK" anywhere
		// means success, and anything else means failure.
		if (!TextUtils.isEmpty(msg) && msg.contains("sd_format")) {
			if (msg.contains("OK")) {
				ToastUtil.showToast(R.string.sd_card_format_success);
			} else {
				ToastUtil.showToast(R.string.sd_card_format_fail);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ftm.beginTransaction();
		switch (v.getId()) {
		// The back arrow pops the activity's back stack directly rather than going through onBack.
		case R.id.ip116s_title_left_imgb:
			ftm.popBackStack();
			break;

		case R.id.ip116s_setting_format_sdcard_tv:
			delSDVideo();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the format confirmation dialog and keeps it in the build field. No command is sent
	 * until OK is pressed. OK sends the format request and then dismisses, and No only dismisses.
	 */
	private void delSDVideo() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		okButton.setText(R.string.selnevik_yes);
		cancelButton.setText(R.string.selnevik_no);
		okButton.setBackgroundResource(R.drawable.pt180_btn_share_white_selector);
		okButton.setTextColor(getResources().getColor(R.color.gray_bg));
		cancelButton.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
		cancelButton.setTextColor(getResources().getColor(R.color.white));
		prv_warning.setText(R.string.ip116_setting_delete_device);
		dialog_tv.setText(R.string.ip116_set_del_device2);
		prv_warning.setText(R.string.ip116_set_other_micro_sd1);
		dialog_tv.setText(R.string.ip116_set_other_micro_sd2);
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
				sendSetSDFormat_H();
				build.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the bus would keep calling onEventMainThread on a destroyed fragment.
		EventBusFactory.getInstance().unregister(this);
	}
}
