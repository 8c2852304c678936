/*
 * When the phone is joined to the device's own access point (SSID equal to Constant.AP_NAME), this
 * screen finds one device by LAN search, asks it for the Wi-Fi networks it can see, and lets the
 * user pick one. It then sends the chosen SSID and password to the device and records the device
 * in the saved camera list. onResume checks the SSID and starts searchCamera. The list button
 * opens an AV client through initCameraClient and polls replies in SearchApWifi. The OK button
 * closes that client, opens a fresh session in addDevice, calls setDeviceWifi and then saveDevice.
 * The shared camera object, avclient, startThread and deviceId link these steps; deviceId is only
 * assigned by a search that returns exactly one device.
 */
package com.meltazo.ip116.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.AddWifiListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.PatternMatchUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IOTCAPIs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 热点模式下添加设备：搜索设备、获取WiFi列表并配置设备联网
 */
public class AddFinalActivity extends BaseActivity implements OnClickListener,
		OnTouchListener {
	private ImageView iv_up_four;

	private TextView tv_deviceId;
	private EditText et_device_name;
	private EditText et_device_pass;
	private EditText et_device_wifiname;
	private EditText et_device_wifipass;
	private Button btn_hide_pass;
	private Button btn_add_ok;

	private ProgressBar pro_add;

	private String deviceName;
	private String wifiname;
	private String deviceId;
	private View view_four;
	private View ly_show_pass;
	/**
	 * Flips on every tap of the show/hide control; false on entry, so the first tap takes the
	 * masking branch in onClick and the second tap shows the text.
	 */
	private boolean check; // 是否选中，默认密码是隐藏的

	private float scroolYStart;
	private float scroolYEnd;
	private ArrayList<Camera> localCamera = new ArrayList<Camera>();
	private List<Camera> deviceList;

	/**
	 * Session and channel kept open after a successful Wi-Fi setup, released only when the user
	 * taps OK on the success dialog.
	 */
	private int deviceSession = -1;
	private int deviceChannel = -1;
	/**
	 * Set by saveDevice; true when the device id was already saved, which stops the new camera
	 * being put in the cache on success.
	 */
	private boolean duplicate;

	private Camera addcamera;
	/**
	 * True when the phone is not on the device's access point; addDevice does nothing while it is
	 * set.
	 */
	private boolean noWifiID;

	private TextView Sure;

	private AddWifiListAdapter adapter;

	private Button getwifi;

	private Camera camera = new Camera();

	/**
	 * Loop flag for the reply poll in SearchApWifi; cleared when a list arrives or the back key is
	 * pressed.
	 */
	private boolean startThread = true;

	/**
	 * True once the list button has been pressed, so the back key knows the camera's session and
	 * channel may be open; the OK button resets it.
	 */
	private boolean IsAdd = false;

	/**
	 * AV client index reused by initCameraClient; -1 means none yet, and addDevice resets it so
	 * the next list fetch connects again.
	 */
	private int avclient = -1;

	private List<SWifiAp> wifiList = new LinkedList<SWifiAp>();

	private LinearLayout wifilayout;

	private ListView lv_wifilist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_four_final);

		pro_add = (ProgressBar) findViewById(R.id.pro_add);
		iv_up_four = (ImageView) findViewById(R.id.iv_up_four);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		et_device_name = (EditText) findViewById(R.id.et_device_name);
		et_device_pass = (EditText) findViewById(R.id.et_device_pass);
		et_device_wifiname = (EditText) findViewById(R.id.et_device_wifiname);
		et_device_wifipass = (EditText) findViewById(R.id.et_device_wifipass);
		btn_hide_pass = (Button) findViewById(R.id.btn_hide_pass);
		btn_add_ok = (Button) findViewById(R.id.btn_add_ok);
		view_four = (View) findViewById(R.id.view_four);
		ly_show_pass = (View) findViewById(R.id.ly_show_pass);

		Sure = (TextView) findViewById(R.id.sure);
		getwifi = (Button) findViewById(R.id.getlistbutton);
		wifilayout = (LinearLayout) findViewById(R.id.wifilayout);
		view_four = (View) findViewById(R.id.view_four);
		ly_show_pass = (View) findViewById(R.id.ly_show_pass);
		lv_wifilist = (ListView) findViewById(R.id.lv_wifilist);

		iv_up_four.setOnClickListener(this);
		view_four.setOnTouchListener(this);
		btn_add_ok.setOnClickListener(this);
		ly_show_pass.setOnClickListener(this);
		btn_hide_pass.setOnClickListener(this);
		// Checks the device password format first; only then does it clear any earlier list, reset
		// the poll flag and start a new fetch.
		getwifi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IsAdd = true;
				if (!PatternMatchUtil.passwordMatch(et_device_pass.getText()
						.toString().trim())) {
					dialogPassWrong();// 显示密码不符合规定的提示
				} else {
					startThread = true;
					wifiList.clear();
					pro_add.setVisibility(View.VISIBLE);
					SearchApWifi();
				}
			}
		});
	}

	// 判断模块是不是热点模式
	private void isApModule() {
		noWifiID = false;
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// WifiInfo.getSSID returns a UTF-8 SSID wrapped in double quotes, so the quotes are
		// stripped before the comparison.
		String ssid = info.getSSID();
		if (ssid.contains("\"")) {
			ssid = ssid.replace("\"", "");
		}
		if (ssid.equals(Constant.AP_NAME)) {
			searchCamera();
		} else {
			// Not on the access point: a single-button dialog is shown, and its button closes this
			// screen.
			final Dialog dialog = new Dialog(AddFinalActivity.this,
					R.style.myDialog);
			dialog.setContentView(R.layout.add_device_result);
			dialog.setCanceledOnTouchOutside(false);
			if (dialog != null) {
				dialog.show();
			}
			TextView tv_add_result = (TextView) dialog
					.findViewById(R.id.tv_add_result);
			Button btn_left_button = (Button) dialog
					.findViewById(R.id.btn_left_button);
			Button btn_right_button = (Button) dialog
					.findViewById(R.id.btn_right_button);
			View view_middle = (View) dialog.findViewById(R.id.view_middle);

			btn_right_button.setVisibility(View.GONE);
			view_middle.setVisibility(View.GONE);
			tv_add_result.setText(getResources().getString(
					R.string.set_ap_module));
			btn_left_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dialog != null) {
						dialog.dismiss();
					}
					AddFinalActivity.this.finish();
					
					AddFinalActivity.this.overridePendingTransition(R.anim.slide_back_from_down,
							R.anim.slide_back_to_up);
				}
			});
			// Set after the dialog so a later tap on the add button is ignored.
			noWifiID = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so joining the access point in settings and coming back starts the
		// device search.
		isApModule();
	}

	/**
	 * 搜索局域网内的设备
	 */
	private void searchCamera() {
		pro_add.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, ArrayList<Camera>>() {
			@Override
			protected ArrayList<Camera> doInBackground(Void... params) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The result is also kept in localCamera, which onPostExecute reads for the id and
				// name.
				localCamera = (ArrayList<Camera>) IOTC_Method.getInstance()
						.mLanSearch();
				return localCamera;
			}

			protected void onPostExecute(ArrayList<Camera> result) {
				pro_add.setVisibility(View.INVISIBLE);
				if (result != null) {
					LogUtil.i("iii", "localCamera  size   "
							+ localCamera.size());
					// Exactly one device must be found; with zero or several a failure toast
					// appears and deviceId keeps its previous value. A null result shows nothing.
					if (result.size() == 1) {// 只能搜索到刚刚添加的设备
						deviceName = localCamera.get(0).getDeviceName();
						deviceId = localCamera.get(0).getDeviceId();
						tv_deviceId.setText(getResources().getString(
								R.string.device_id)
								+ " " + deviceId);
					} else {
						pro_add.setVisibility(View.INVISIBLE);
						ToastUtil.showToast(R.string.operate_failed);
					}
				}
			};
		}.execute();

	}

	private int initCameraClient() {
		LogUtil.i("iii", "avclient-----00->" + avclient);
		// Id and password are refreshed on each call, so a password edited in the field is used by
		// the next connection.
		camera.setDeviceId(deviceId);
		camera.setDevicePassword(et_device_pass.getText().toString());
		// No client yet: any stale session is closed, a new one is opened by UID, and an AV client
		// is started as "admin" with a 20000 timeout. If the connect fails, avclient stays
		// negative.
		if (avclient < 0) {
			LogUtil.i("iii",
					"camera.getSessionId()-----11->" + camera.getSessionId());
			if (camera.getSessionId() >= 0) {
				LogUtil.i("iii", "Is Closing....");
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			int connectSession = IOTCAPIs.IOTC_Connect_ByUID(camera
					.getDeviceId());
			LogUtil.i("iii", "connectSession-----22 --->" + connectSession
					+ " --- >" + camera.getDeviceId());
			if (connectSession >= 0) {
				camera.setSessionId(connectSession);
				avclient = AVAPIs
						.avClientStart2(connectSession, "admin",
								camera.getDevicePassword(), 20000, new long[1],
								0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----33->" + avclient);
		} else {
			LogUtil.i("iii", "avclient-----44-");
			if (!IOTC_Method.getInstance().CheckSessionAlive(camera)) {
				return -1;
			}
			LogUtil.i("iii", "avclient-----55->" + camera.getAvChannel());
			if (camera.getAvChannel() < 0) {
				avclient = AVAPIs.avClientStart2(camera.getSessionId(),
						"admin", camera.getDevicePassword(), 20000,
						new long[1], 0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----66->" + avclient);
		}
		// The index is stored as the camera's AV channel so the request and receive calls in
		// SearchApWifi use it; a negative result returns -1.
		if (avclient >= 0) {
			camera.setAvChannel(avclient);
			return avclient;
		} else {
			return -1;
		}
	}

	public void SearchApWifi() {
		// One 2048-byte buffer is reused for every reply.
		final byte[] reserved = new byte[2048];
		final int[] type = new int[] { 833 };
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg) {
				// Nothing is requested unless a client could be opened; otherwise the task returns
				// false and a toast is shown.
				if (initCameraClient() >= 0) {
					System.out.println("ioCtrl ---- >  ");
					boolean ioCtrl = AV_Method.getTnstance().getWifiList(
							camera);
					if (ioCtrl) {
						// Each pass waits up to 10000 for one reply; the back key ends the loop by
						// clearing startThread.
						while (startThread) {
							int ret = AVAPIs.avRecvIOCtrl(
									camera.getAvChannel(), type, reserved,
									reserved.length, 10000);
							LogUtil.d("iii", "getwifi list ret--> " + ret);
							if (ret == -20012) {// 暂无数据，稍后重试
								try {
									Thread.sleep(30);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							} else if (ret == -20014 || ret == -20013) {
								continue;
							} else if (ret == -20015 || ret == -20016) {// 连接断开，尝试重连

								// The flag is cleared during remoteDisconnect and set again only
								// if it succeeds; the stale list is then cleared and the request
								// is sent again.
								startThread = false;// 分开断开连接与再次连接
								if (AV_Method.getTnstance().remoteDisconnect(
										camera)) {
									startThread = true;// 可以再次连接
									wifiList.clear();
									AV_Method.getTnstance().getWifiList(camera);
								} else {
									break;
								}
							} else if (ret == -20010 || ret == -20011) {
								break;
							} else if (ret >= 0) {
								startThread = false;
								LogUtil.i("iii", "length--> " + ret);
								LogUtil.i("iii", "length---number-> "
										+ reserved[0]);
								List<String> finalList = new LinkedList<String>();
								// 每个热点占36字节，数据从第4字节开始
								int dataLength = Math.min(ret, reserved.length);
								for (int i = 4; i < reserved[0] * 36
										&& i + 36 <= dataLength;) {
									byte[] wifi = new byte[36];
									for (int j = 0; j < 36; j++, i++) {
										wifi[j] = reserved[i];
									}
									SWifiAp wifiAp = new SWifiAp(wifi);
									// SSIDs already seen are skipped, so only the first entry for
									// each name reaches wifiList.
									if (!finalList.contains(wifiAp.getSsid())) {
										finalList.add(wifiAp.getSsid());
										wifiList.add(wifiAp);
										System.out.println(wifiAp.getSsid()
												+ "  --wifiAp.signal--> "
												+ wifiAp.getSignal());
									}
								}
								// A reply with no usable entries counts as failure and shows the
								// no-Wi-Fi toast.
								if (wifiList.size() == 0) {
									return false;
								}
								// The adapter is built here but attached to the list view only in
								// onPostExecute on the UI thread.
								adapter = new AddWifiListAdapter(context,
										wifiList);
								return true;
							} else {
								break;
							}
						}
					}
				}
				return false;
			}

		

			// On success the list panel is shown and the row click handler attached; on any
			// failure only the toast appears.
			protected void onPostExecute(Boolean result) {
				if (pro_add != null) {
					pro_add.setVisibility(View.INVISIBLE);
				}
				if (result) {
					if (adapter != null) {
						wifilayout.setVisibility(View.VISIBLE);
						lv_wifilist.setAdapter(adapter);
						Listenrs();
					}
				} else {
					ToastUtil.showToast(R.string.nowifi);
				}
			};
		}.execute();
	}

	public void Listenrs() {
		lv_wifilist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The SSID is taken from the tapped row's text view, not from wifiList; picking
				// one hides the panel and fills the Wi-Fi name field.
				TextView views = (TextView) arg1.findViewById(R.id.wifi_name);
				wifiname = views.getText().toString();
				wifilayout.setVisibility(View.GONE);
				et_device_wifiname.setText(wifiname);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == iv_up_four) {
			this.finish();
			AddFinalActivity.this.overridePendingTransition(
					R.anim.slide_back_from_down, R.anim.slide_back_to_up);
		} else if (v == btn_hide_pass || v == ly_show_pass) {
			// The visible variant is used when check is true; otherwise both password fields are
			// masked.
			if (check) { // 显示
				btn_hide_pass.setBackgroundResource(R.drawable.check_default);
				et_device_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_device_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else { // 隐藏
				btn_hide_pass.setBackgroundResource(R.drawable.check_click);
				et_device_wifipass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_device_pass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Keeps the cursor at the end of the Wi-Fi password text after its input type changes.
			CharSequence text = et_device_wifipass.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			check = !check;
		} else if (v == btn_add_ok) {
			// Ignored while the progress bar is showing, so a second tap cannot start another add
			// while a search, fetch or add runs.
			if (!pro_add.isShown()) {
				IsAdd = false;
				addDevice();
			}
		}
	}

	/**
	 * 配置设备联网并添加设备
	 */
	private void addDevice() {
		if (!noWifiID) {
		// Checks run in order: device password format, then Wi-Fi name, then Wi-Fi password; the
		// first failure is reported and nothing is sent.
		if (!PatternMatchUtil.passwordMatch(et_device_pass.getText().toString()
				.trim())) {
			dialogPassWrong();// 显示密码不符合规定的提示
		} else if (TextUtils.isEmpty(et_device_wifiname.getText().toString())) {
			ToastUtil.showToast(R.string.device_wifi_name);
		} else if (TextUtils
				.isEmpty(et_device_wifipass.getText().toString())) {
			ToastUtil.showToast(R.string.device_wifi_password);
		} else {
			pro_add.setVisibility(View.VISIBLE);
			// The session and AV client left open by the list fetch are closed before a new
			// session is opened for the setup.
			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
				camera.setSessionId(-1);
			}
			if (camera.getAvChannel() >= 0) {
				AVAPIs.avClientStop(camera.getAvChannel());
				camera.setAvChannel(-1);
			}
			avclient = -1;
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... arg) {
					int channel = -1;
					int session = -1;
					// If this device id is already saved, the channel and session stored for it in
					// preferences are looked up and closed before reconnecting.
					List<Camera> deviceList = FileUtils.getCameraList();
					if (deviceList != null && deviceList.size() > 0) {
						for (int i = 0; i < deviceList.size(); i++) {
							if (deviceList.get(i).getDeviceId()
									.equals(deviceId)) {
								channel = GlobalPrefs.getPreferences(context)
										.getDeviceChannel(deviceId);
								session = GlobalPrefs.getPreferences(context)
										.getDeviceSession(deviceId);
							}
						}
					}
					LogUtil.i("iii", "配网开始 session  " + session + "  channel :  "
							+ channel);
					if (channel >= 0) {
						AVAPIs.avClientStop(channel);
					}
					if (session >= 0) {
						IOTCAPIs.IOTC_Session_Close(session);
					}
					LogUtil.i("iii", "配网开始 session  deviceId      " + deviceId);
					// A new session id from IOTC_Get_SessionID is passed to the parallel connect.
					int sess = IOTCAPIs.IOTC_Connect_ByUID_Parallel(deviceId,
							IOTCAPIs.IOTC_Get_SessionID());

					LogUtil.i("iii",
							"addDevice sess  " + sess + "   id:    "
									+ tv_deviceId.getText().toString().trim());
					if (sess >= 0) {
						channel = AVAPIs.avClientStart2(sess, "admin",
								et_device_pass.getText().toString().trim(),
								20000, new long[1], 0, new int[1]);
						LogUtil.i("iii", "addDevice channel  :    " + channel);
						if (channel >= 0) {
							// setDeviceWifi returns "0" when the request was sent; any other value
							// releases the session and reports failure.
							String setwifi_result = setDeviceWifi(
									channel,
									et_device_wifiname.getText().toString()
											.trim(), et_device_wifipass
											.getText().toString().trim());
							if (!"0".equals(setwifi_result)) {
								releaseSource(channel, sess);// 释放资源
								return false;
							} else {
								// On success the handles are kept in fields instead of released,
								// and the OK handler on the success dialog releases them.
								deviceSession = sess;
								deviceChannel = channel;
								return true;
							}
						} else {
							LogUtil.i("iii", "addDevice channel fail ");
							releaseSource(channel, sess);// 释放资源
							return false;
						}
					} else {
						// Session failed: releaseSource still writes the stored channel value and
						// is called with the current channel and session values.
						releaseSource(channel, sess);// 释放资源
						return false;
					}
				}

				// Both outcomes show one right-hand OK button; every failure path shows the
				// device-password-wrong message.
				protected void onPostExecute(final Boolean result) {
					if (pro_add != null) {
						pro_add.setVisibility(View.INVISIBLE);
					}
					final Dialog dialog = new Dialog(AddFinalActivity.this,
							R.style.myDialog);
					dialog.setContentView(R.layout.add_device_result);
					if (dialog != null) {
						dialog.show();
					}
					TextView tv_add_result = (TextView) dialog
							.findViewById(R.id.tv_add_result);
					Button btn_left_button = (Button) dialog
							.findViewById(R.id.btn_left_button);
					Button btn_right_button = (Button) dialog
							.findViewById(R.id.btn_right_button);
					View ViewLine = (View) dialog.findViewById(R.id.view_middle);
					if (result) {
						tv_add_result.setText(getResources().getString(
								R.string.add_success));
						ViewLine.setVisibility(View.GONE);
						btn_left_button.setVisibility(View.GONE);
						btn_right_button.setText(getResources().getString(
								R.string.ok));
						// saveDevice runs as soon as the success dialog appears, before the user
						// taps OK.
						saveDevice();
					} else {
						tv_add_result.setText(getResources().getString(
								R.string.device_password_wrong));
						ViewLine.setVisibility(View.GONE);
						btn_left_button.setVisibility(View.GONE);
						btn_right_button.setText(getResources().getString(
								R.string.ok));
					}
					// On success, OK releases the kept handles, sets the global flags, caches the
					// new camera unless it was a duplicate, sets result 10 and closes. On failure
					// it only dismisses the dialog.
					btn_right_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							if (result) {
								releaseSource(deviceChannel, deviceSession);
								Constant.SCROLLBOTTOM = false;// 返回后不自到底部，只到上次的位置

								Constant.ADD_NEW_DEVICE_SUCCESS = true;
								if (duplicate == false) {// 不重复添加
									Meltazo.getInstance().putCache(
											"device_add_new", addcamera);
								}
								AddFinalActivity.this.setResult(10);
								AddFinalActivity.this.finish();
							}
						}
					});
				}
			}.execute();
		}}
	}

	/**
	 * 密码位数不对
	 */
	public void dialogPassWrong() {
		final Dialog dialog = new Dialog(AddFinalActivity.this,
				R.style.myDialog);
		dialog.setContentView(R.layout.dialog_result_justok);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_add_result = (TextView) dialog
				.findViewById(R.id.tv_add_result);
		tv_add_result.setText(getResources().getString(R.string.pass_length));
		View btn_ok = dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * Stores -51 as the device's channel in preferences, then stops the AV client and closes the
	 * session with the given values.
	 */
	private void releaseSource(int channel, int session) {
		GlobalPrefs.getPreferences(Meltazo.getInstance()).putDeviceChannel(
				deviceId, -51);
		AVAPIs.avClientStop(channel);
		IOTCAPIs.IOTC_Session_Close(session);
	}

	/**
	 * 设备名称为空时， 则给一个默认名称
	 */
	private String setDeviceDefaultName(List<Camera> deviceList) {
		// Slots for names that do not match stay 0. The list is read here before the null check
		// below; saveDevice always passes a non-null list.
		int[] arr = new int[deviceList.size()];
		String numTi = "";
		String defaultName;
		if (TextUtils.isEmpty(et_device_name.getText().toString().trim())) {
			if (deviceList != null) {

				for (int i = 0; i < deviceList.size(); i++) {
					String name = deviceList.get(i).getDeviceName();
					// Only five-character names that start with the default name and end in a
					// two-digit number count.
					if (name.length() == 5
							&& name.startsWith(getResources().getString(
									R.string.device_default_name))
							&& PatternMatchUtil.isNumber(name.substring(3), 2)) {
						arr[i] = Integer.parseInt(name.substring(3));
					}
				}
				Arrays.sort(arr); // 按值升序排列
			}
			int count = 0;
			if (arr.length > 0) {
				// With existing numbers 03 and 07, the sorted maximum is 7, count is 8 and the
				// name gets "08". With a maximum of 12 the name ends in "13". An empty list gives
				// count 0 and no padding, so the name is the default name followed by "0".
				count = arr[arr.length - 1] + 1; // 最后一位是最大的值
				if (count < 10) {
					numTi = "0";
				}
			}
			defaultName = getResources().getString(
					R.string.device_default_name)
					+ numTi + count;
		} else {
			// A name typed by the user is used as given, trimmed.
			defaultName = et_device_name.getText().toString().trim();
		}
		return defaultName;
	}

	/**
	 * 保存设备
	 */
	private void saveDevice() {
		// Reloads the saved list; if the device id is already there, duplicate is set and nothing
		// is written.
		deviceList = FileUtils.getCameraList();
		if (deviceList != null) {
			LogUtil.i("iii", "add device final----------  " + deviceList.size());
			if (deviceList.size() > 0) {
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDeviceId().equals(deviceId)) {
						duplicate = true;
						return;
					}
				}
			}
		} else {
			deviceList = new LinkedList<Camera>();
		}
		duplicate = false;
		// The new camera, with session -51, the typed or default name, the trimmed password and
		// authority set, is appended and the list is saved on a background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				addcamera = new Camera();
				addcamera.setSessionId(-51);
				addcamera.setDeviceId(deviceId);
				addcamera.setDeviceName(setDeviceDefaultName(deviceList));
				addcamera.setDevicePassword(et_device_pass.getText().toString()
						.trim());
				addcamera.setAuthority(true);
				deviceList.add(addcamera);
				FileUtils.saveCameraList(deviceList);
			}
		}).start();
	}

	/**
	 * 通知设备联网
	 * 
	 * @param wifiname
	 *            wifi 名称
	 * @param wifipassword
	 *            wifi 密码
	 */
	private String setDeviceWifi(int channel, final String wifiname,
			final String wifipassword) {
		final int[] type = new int[] { 835 };
		// The result is turned into the "0"/"1" string that addDevice compares against "0".
		boolean ioCtrl = AV_Method.getTnstance().setCurrentWifi(channel,
				wifiname, wifipassword);
		return ioCtrl ? "0" : "1";
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean b = true;
		// ACTION_DOWN has no break and falls into ACTION_UP, so on down the start and end values
		// are equal. On up, a downward drag of over 200 px closes the screen: down at 300 and up
		// at 560 gives 260.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawY();
		case MotionEvent.ACTION_UP:
			b = true;
			scroolYEnd = event.getRawY();
			if (scroolYEnd - scroolYStart > 200) {
				AddFinalActivity.this.finish();
				AddFinalActivity.this.overridePendingTransition(
						R.anim.slide_back_from_down, R.anim.slide_back_to_up);
			}
			break;
		default:
			b = false;
		}
		// Returning true for ACTION_DOWN is what lets this view receive the matching ACTION_UP.
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 2, stops the reply poll and closes the screen. If a list fetch was
		// started, it also closes the camera's session and AV channel. Other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(2);
			this.startThread = false;
			this.finish();
			if (IsAdd) {
				if (camera.getSessionId() >= 0) {
					IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
				}
				if (camera.getAvChannel() >= 0) {
					AVAPIs.avClientStop(camera.getAvChannel());
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
