/*
 * Shows and edits the settings of one camera taken from the app cache under "device_play". From
 * this screen the user can rename the camera, show and save a QR code, open the wifi, video and
 * password screens, push the phone's clock to the camera, ask for a remote update, or delete the
 * camera. Time sync and remote update run in an AsyncTask that gets an AV channel through
 * initCameraClient. The avclient field is the state those tasks share: initView seeds it from the
 * camera, and initCameraClient updates it. The rename is saved on every exit path through
 * changeDeviceName: the back image, the back layout and the hardware back key.
 */
package com.meltazo.ip116.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AES;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 设备设置
 */
public class DeviceSetActivity extends BaseActivity implements
		OnClickListener {
	private EditText et_camera_name;
	private Button btn_device_qr;
	private View ly_change_pass, ly_wifi_manage, ly_video_set, ly_remote_update;
	/**
	 * Camera this screen edits, read from the Meltazo cache in initView. The handlers use it
	 * without a null check, so the cache entry must be set before this activity starts.
	 */
	private Camera camera;
	private ImageView iv_device_set_back;
	/**
	 * Name as it was when the screen opened. changeDeviceName compares the edited text against it
	 * to decide whether anything needs saving.
	 */
	private String deviceName;
	private View ly_setback, click_view;
	private TextView device_id, tv_wifi_manage, tv_change_pass, tv_remoete_update, tv_syn_time;
	/**
	 * Adapter of the device list, taken from the cache so that deleteCamera can drop the camera
	 * from it directly.
	 */
	private DeviceListAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_set);
		initView();
	}

	private void initView() {
		camera = (Camera) Meltazo.getInstance().getCache("device_play", false);
		adapter = (DeviceListAdapter) Meltazo.getInstance().getCache(
				"device_list_adapter", false);
		device_id = (TextView) findViewById(R.id.device_id);
		tv_wifi_manage = (TextView) findViewById(R.id.tv_wifi_manage);
		tv_change_pass = (TextView) findViewById(R.id.tv_change_pass);
		tv_remoete_update = (TextView) findViewById(R.id.tv_remoete_update);
		tv_syn_time = (TextView) findViewById(R.id.tv_syn_time);
		propp = (ProgressBar) findViewById(R.id.propp);
		iv_device_set_back = (ImageView) findViewById(R.id.iv_device_set_back);
		et_camera_name = (EditText) findViewById(R.id.et_camera_name);
		btn_device_qr = (Button) findViewById(R.id.btn_device_qr);
		ly_wifi_manage = findViewById(R.id.ly_wifi_manage);
		ly_video_set = findViewById(R.id.ly_video_set);
		ly_change_pass = findViewById(R.id.ly_change_pass);
		ly_syn_time = findViewById(R.id.ly_syn_time);
		ly_delete_camera = findViewById(R.id.ly_delete_camera);
		ly_setback = findViewById(R.id.ly_setback);
		ly_remote_update = findViewById(R.id.ly_remote_update);
		click_view = findViewById(R.id.click_view);
		btn_device_qr.setOnClickListener(this);
		iv_device_set_back.setOnClickListener(this);
		ly_wifi_manage.setOnClickListener(this);
		ly_video_set.setOnClickListener(this);
		ly_change_pass.setOnClickListener(this);
		ly_syn_time.setOnClickListener(this);
		ly_delete_camera.setOnClickListener(this);
		et_camera_name.setOnClickListener(this);
		ly_setback.setOnClickListener(this);
		ly_remote_update.setOnClickListener(this);
		click_view.setOnClickListener(this);
		// With no cached camera, the fields keep their defaults: avclient stays -1 and deviceName
		// stays null.
		if (camera != null) {
			avclient = camera.getAvChannel();
			deviceName = camera.getDeviceName();
			device_id.setText("UID:  " + camera.getDeviceId());
			// The UID label starts hidden; tapping click_view ten times reveals it.
			device_id.setVisibility(View.INVISIBLE);
			et_camera_name.setText(deviceName);
			// setOnClickListener makes a view clickable, so these setClickable calls must come
			// after the listeners are attached. Without authority, the items that change device
			// state are disabled and greyed, while video settings, delete and rename stay
			// available.
			if (!camera.getAuthority()) {
				ly_wifi_manage.setClickable(false);
				ly_change_pass.setClickable(false);
				ly_syn_time.setClickable(false);
				btn_device_qr.setClickable(false);
				ly_remote_update.setClickable(false);
				tv_remoete_update.setTextColor(getResources().getColor(R.color.device_set_unable));
				tv_wifi_manage.setTextColor(getResources().getColor(R.color.device_set_unable));
				tv_change_pass.setTextColor(getResources().getColor(R.color.device_set_unable));
				tv_syn_time.setTextColor(getResources().getColor(R.color.device_set_unable));
			}else {
				ly_wifi_manage.setClickable(true);
				ly_change_pass.setClickable(true);
				ly_syn_time.setClickable(true);
				btn_device_qr.setClickable(true);
				ly_remote_update.setClickable(true);
				tv_remoete_update.setTextColor(getResources().getColor(R.color.set_item_new));
				tv_wifi_manage.setTextColor(getResources().getColor(R.color.set_item_new));
				tv_change_pass.setTextColor(getResources().getColor(R.color.set_item_new));
				tv_syn_time.setTextColor(getResources().getColor(R.color.set_item_new));
			}
		}
	}

	/**
	 * Dispatches by view identity, so each view must be the same instance that initView looked up.
	 */
	public void onClick(View v) {
		if (v == iv_device_set_back || v == ly_setback) {
			changeDeviceName();
			DeviceSetActivity.this.finish();
		} else if (v == btn_device_qr) {
			createQRpic();
		} else if (v == ly_wifi_manage) {
			startActivity(new Intent(this, DeviceWifiManageActivity.class));
		} else if (v == ly_video_set) {
			startActivity(new Intent(this, DeviceVideoSetActivity.class));
		} else if (v == ly_change_pass) {
			startActivity(new Intent(this, DeviceChangePassActivity.class));
		} else if (v == ly_syn_time) {
			synPhoneTime();
		} else if (v == ly_delete_camera) {
			deleteCamera();
		} else if (v == ly_remote_update) {
			remoteUpdate();
		} else if (v == click_view) {
			// The counter is never reset, so the tenth tap shows the UID and later taps leave it
			// visible.
			clickcount++;
			if (clickcount > 9) {
				device_id.setVisibility(View.VISIBLE);
			}
		}
	}

	// 更改设备名称
	private void changeDeviceName() {
		// Saves only when the text differs from the name at open. The in-memory camera is updated
		// first. Then each stored entry with the same device ID is renamed, and the list is saved
		// after each match. A null or empty stored list leaves only the cached camera renamed.
		if (!deviceName.equals(et_camera_name.getText().toString())) {
			camera.setDeviceName(et_camera_name.getText().toString());
			List<Camera> deviceList = FileUtils.getCameraList();
			if (deviceList != null && deviceList.size() > 0) {
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDeviceId()
							.equals(camera.getDeviceId())) {
						deviceList.get(i).setDeviceName(
								et_camera_name.getText().toString());
						FileUtils.saveCameraList(deviceList);
					}
				}
			}
		}
	}

	// 生成二维码
	private void createQRpic() {
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.qr_pic_dialog);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_qr_devicename = (TextView) dialog
				.findViewById(R.id.tv_qr_devicename);
		ImageView iv_qr_pic = (ImageView) dialog.findViewById(R.id.iv_qr_pic);
		ImageView iv_qr_save_local = (ImageView) dialog
				.findViewById(R.id.iv_qr_save_local);
		tv_qr_devicename.setText(camera.getDeviceName());
		// Payload is "CG_", then the ID, password and name joined by underscores. For example, ID
		// "X1", password "p" and name "Door" give "CG_X1_p_Door". The QR code encodes the result
		// of AES.encrypt on this string, not the plain text.
		String uuid = "CG_" + camera.getDeviceId() + "_"
				+ camera.getDevicePassword() + "_" + camera.getDeviceName();
		String encryptResult;
		encryptResult = AES.encrypt(uuid);
		// If encoding throws, the stack trace is printed and the dialog stays open without an
		// image.
		try {
			Bitmap bitmap_qr = createTwoQRCode(encryptResult);
			// Kept in a field so the save listener below can reach the bitmap after this method
			// returns.
			bitmap = bitmap_qr;
			iv_qr_pic.setImageBitmap(bitmap_qr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_qr_save_local.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves under the camera's device ID, shows a toast and closes the dialog. Nothing
				// happens while no bitmap exists.
				if (bitmap != null) {
					FileUtils.saveQRToLocal(DeviceSetActivity.this, bitmap,
							camera.getDeviceId());
					ToastUtil.showToast(R.string.save_local);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Encodes the string as a 512 by 512 QR matrix and maps set modules to opaque black and the
	 * rest to opaque white. Pixels go into a row-major array at index y * width + x. For example,
	 * x 3, y 2 at width 512 lands at 2 * 512 + 3 = 1027. Encoding failures propagate to the
	 * caller.
	 */
	public Bitmap createTwoQRCode(String str) throws Exception {
		System.gc();
		String content = str;
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE, 512,
				512);

		int width = martix.getWidth();
		int height = martix.getHeight();
		int pix[] = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (martix.get(x, y))
					pix[y * width + x] = 0xff000000;
				else
					pix[y * width + x] = 0xffFFFFFF;

		Bitmap b = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		b.setPixels(pix, 0, width, 0, 0, width, height);

		// Draws the filled bitmap onto a new ARGB_8888 bitmap of the same size and returns that
		// copy. The save and restore around no drawing leave the canvas unchanged.
		Bitmap newbmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
				Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(newbmp);
		canvasTemp.drawBitmap(b, 0, 0, null);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return newbmp;
	}

	private View ly_delete_camera, ly_syn_time;
	private ProgressBar propp;
	private boolean settime = true;
	/**
	 * AV channel index, where -1 means none yet. initView seeds it from the camera and
	 * initCameraClient replaces it.
	 */
	private int avclient = -1;
	private Bitmap bitmap = null;
	/**
	 * Taps on click_view, read in onClick to decide when to show the UID.
	 */
	private int clickcount = 0;

	// 删除设备
	private void deleteCamera() {
		// Confirmation dialog: the left button confirms and the right one cancels.
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_alert);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_result);
		Button btn_left_button = (Button) dialog
				.findViewById(R.id.btn_left_button);
		Button btn_right_button = (Button) dialog
				.findViewById(R.id.btn_right_button);
		tv_result.setText(getResources().getString(R.string.delete_camera_alert));
		btn_left_button.setText(getResources().getString(R.string.ok));
		btn_right_button.setText(getResources().getString(R.string.cancel));
		btn_right_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		btn_left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Drops entries matching the camera's device ID from the stored list and saves it.
				// The camera is then removed from the adapter and Constant.DELETE_DEVICE is set
				// before the screen closes.
				List<Camera> deviceList = FileUtils.getCameraList();
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDeviceId()
							.equals(camera.getDeviceId())) {
						deviceList.remove(deviceList.get(i));
					}
				}
				FileUtils.saveCameraList(deviceList);
				adapter.deleteDevice(camera);
				ToastUtil.showToast(R.string.operate_success);
				Constant.DELETE_DEVICE = true;
				finish();
			}
		});
	}

	// 同步手机时间
	private void synPhoneTime() {
		// Same confirmation pattern as deletion; the device time is sent only after the left
		// button.
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_alert);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_result);
		Button btn_left_button = (Button) dialog
				.findViewById(R.id.btn_left_button);
		Button btn_right_button = (Button) dialog
				.findViewById(R.id.btn_right_button);
		tv_result.setText(getResources().getString(R.string.syn_phone_time));
		btn_left_button.setText(getResources().getString(R.string.ok));
		btn_right_button.setText(getResources().getString(R.string.cancel));
		btn_right_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		btn_left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				setDeviceTime();
			}
		});
	}

	// 连接设备
	private int initCameraClient() {
		// Returns a usable AV channel index, or -1. It is called only from doInBackground, so its
		// blocking IOTC and AV calls stay off the UI thread. With no channel yet, it closes any
		// open session, connects by UID and starts an AV client on the new session with the
		// camera's stored password. With a channel, it first checks that the session is alive
		// through IOTC_Method.
		int av = -1;
		if (avclient < 0) {
			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			int sid = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
			if (sid >= 0) {
				camera.setSessionId(sid);
				avclient = AVAPIs.avClientStart2(
						sid,
						"admin",
						camera.getDevicePassword(),
						20000L,
						new long[1],
						0,
						new int[1]);
			}
		} else {
			// Returns -1 when the session check fails; the camera is left unchanged.
			if (!IOTC_Method.getInstance().CheckSessionAlive(camera)) {
				return -1;
			} else {
				// Starts a new AV client on the existing session only when the camera holds no
				// channel. Otherwise avclient is kept and copied back below.
				if (camera.getAvChannel() < 0) {
					avclient = AVAPIs.avClientStart2(
							camera.getSessionId(),
							"admin",
							camera.getDevicePassword(),
							20000L,
							new long[1],
							0,
							new int[1]);
				}
			}
		}
		// A successful channel is written back to the camera so that later calls, such as
		// setTimeZone, read it from there.
		if (avclient >= 0) {
			camera.setAvChannel(avclient);
			av = avclient;
		}
		return av;
	}

	private void setDeviceTime() {
		propp.setVisibility(View.VISIBLE);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to send months 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		LogUtil.d("iii", "year--> " + year + " month--> " + month + " day--> "
				+ day + " hour--> " + hour + " minute--> " + minute
				+ " second--> " + second);

		// Packs two-digit year, month and day as decimal digits. For example, year % 100 = 31,
		// month 3 and day 7 give 31 * 10000 + 300 + 7 = 310307.
		int nIsSupportTimeZone = ((year % 100) * 10000) + month * 100 + day;
		// Packs the time of day the same way: hour 14, minute 5 and second 9 give 140509.
		int nGMTDiff = hour * 10000 + minute * 100 + second;

		// Locale.US keeps the digits ASCII whatever the phone's locale. Month 3, day 7, hour 14,
		// minute 5, year 2031 and second 9 format as "030714052031.09".
		byte[] szTimeZoneString = String.format(Locale.US, "%02d%02d%02d%02d%d.%02d",
				month, day, hour, minute, year, second).getBytes();
		// The time values are read on the UI thread when the user confirms, then captured by the
		// task, so the camera gets the time of confirmation.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				LogUtil.i("iii", "setTime--initCameraClient()--> "
						+ initCameraClient());
				// Reports success only when a channel is obtained and setTimeZone returns true.
				if (initCameraClient() >= 0) {
					boolean ret = false;
					int[] result = new int[1];
					result[0] = 945;
					ret = AV_Method.getTnstance().setTimeZone(
							camera.getAvChannel(),
							268,
							nIsSupportTimeZone, nGMTDiff, szTimeZoneString);
					if (ret) {
						return true;
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (propp != null) {
					propp.setVisibility(View.INVISIBLE);
				}
				if (result) {
					ToastUtil.showToast(R.string.operate_success);
				} else {
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
		}.execute();
	}
	
	//远程升级
	
	private void remoteUpdate(){
		// Confirmation dialog. On the left button, the spinner is shown and the update request
		// runs in the background.
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_alert);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_result);
		Button btn_left_button = (Button) dialog
				.findViewById(R.id.btn_left_button);
		Button btn_right_button = (Button) dialog
				.findViewById(R.id.btn_right_button);
		tv_result.setText(getResources().getString(R.string.remote_update_dialog));
		btn_left_button.setText(getResources().getString(R.string.ok));
		btn_right_button.setText(getResources().getString(R.string.cancel));
		btn_right_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		btn_left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				propp.setVisibility(View.VISIBLE);
				new AsyncTask<Void, Void, Boolean>(){
					@Override
					protected Boolean doInBackground(Void... paramArrayOfParams) {
						LogUtil.i("iii", "setRemmoteUpdate--initCameraClient()--> "
								+ initCameraClient());
						// Success needs both a channel and a true result from setRemoteUpdate for
						// this camera.
						if (initCameraClient() >= 0) {
							boolean ret = false;
							int[] result = new int[1];
							result[0] = 809;
							ret = AV_Method.getTnstance().setRemoteUpdate(camera);
							if (ret) {
								return true;
							}
						}
						return false;
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						if (propp != null) {
							propp.setVisibility(View.INVISIBLE);
						}
						if (result) {
							ToastUtil.showToast(R.string.operate_success);
						} else {
							ToastUtil.showToast(R.string.operate_failed);
						}
					}
				}.execute();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeDeviceName();
			DeviceSetActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
