/*
 * Lists the Wi-Fi networks a camera reports and lets the user send it one network's name and
 * password. On creation it binds the views, reads the cached camera, shows the phone's own SSID
 * when it matches the device naming, then starts a background task that opens or reuses an AV
 * client channel, requests the list and polls for the reply. Parsed entries fill wifiList, which
 * backs the adapter set on the UI thread. Tapping a row opens a password dialog whose OK button
 * sends the choice in a second background task. The startThread flag is shared between the UI and
 * the polling loop, and back actions clear it to stop the loop.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IOTCAPIs;

import java.util.LinkedList;
import java.util.List;

public class DeviceWifiManageActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Polling condition for the list loop; back actions clear it so the loop ends after its
	 * current receive call, and the loop sets it again when it retries after a reconnect.
	 */
	private boolean startThread = true;
	private ProgressBar wifi_pro;
	/**
	 * Password visibility state for the dialog toggle; it lives on the activity, so it carries
	 * over between dialogs opened for different rows.
	 */
	private boolean check;
	private AddWifiListAdapter adapter;
	private Button iv_wifi_back;
	private TextView tv_current_wifi;
	private ListView lv_wifilist;
	/**
	 * AV channel used for I/O control; copied from the camera in initView and written back there
	 * by initCameraClient, with a negative value meaning no client yet.
	 */
	private int avclient = -1;
	private Camera camera;
	/**
	 * Access points parsed from the camera reply, with duplicate SSIDs skipped; the adapter is
	 * built on this same list.
	 */
	private List<SWifiAp> wifiList = new LinkedList<SWifiAp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_manage);
		initView();
		isApModule();
		getWifiList();
	}

	private void initView() {
		wifi_pro = (ProgressBar) this.findViewById(R.id.wifi_pro);
		iv_wifi_back = (Button) this.findViewById(R.id.iv_wifi_back);
		tv_current_wifi = (TextView) this.findViewById(R.id.tv_current_wifi);

		lv_wifilist = (ListView) this.findViewById(R.id.lv_wifilist);
		iv_wifi_back.setOnClickListener(this);
		lv_wifilist.setOnItemClickListener(this);

		wifiList.clear();

		// The camera must already be cached under this key, and its current AV channel seeds
		// avclient.
		camera = (Camera) Meltazo.getInstance().getCache("device_play", false);
		avclient = camera.getAvChannel();
	}

	@Override
	public void onClick(View v) {

		if (v == iv_wifi_back) {
			startThread = false;
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View v, int position, long id) {

		// Only opens the dialog when the list holds entries, so a tap on an empty list does
		// nothing.
		if (wifiList.size() > 0) {
			setWifi(position);
		}

	}

	/**
	 * Returns a usable AV channel or -1. With no channel it closes any old session, connects by
	 * the device UID and starts a client as admin with the device password and a 20000 timeout.
	 * With a channel it first checks that the session is alive and restarts the client only if the
	 * camera's channel is negative. A non-negative result is stored on the camera, so
	 * setDeviceWifi reuses it later.
	 */
	private int initCameraClient() {
		LogUtil.i("iii", "avclient-----00->" + avclient);
		if (avclient < 0) {
			LogUtil.i("iii", "camera.getSessionId()-----11->" + camera.getSessionId());
			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			int sessionId = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
			LogUtil.i("iii", "connectSession-----22->" + sessionId);
			if (sessionId >= 0) {
				camera.setSessionId(sessionId);
				avclient = AVAPIs.avClientStart2(sessionId, "admin", camera.getDevicePassword(), 20000, new long[1],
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
				avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000,
						new long[1], 0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----66->" + avclient);
		}
		if (avclient >= 0) {
			camera.setAvChannel(avclient);
			return avclient;
		}
		return -1;
	}

	/**
	 * Strips the quotes Android puts around SSIDs, then shows the phone's network as current only
	 * when it starts with "selnevik" and ends with "IP6"; otherwise the label stays empty and the
	 * list parser may fill it.
	 */
	private void isApModule() {
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String ssid = info.getSSID();
		if (ssid.contains("\"")) {
			ssid = ssid.replace("\"", "");
		}
		if (ssid.startsWith("selnevik") && ssid.endsWith("IP6")) {
			tv_current_wifi.setText(ssid);
		}
	}

	/**
	 * 搜索到的wifi
	 */
	private void getWifiList() {
		wifi_pro.setVisibility(View.VISIBLE);

		// Receive buffer for one reply; its first byte is read as the entry count, and the entries
		// follow from offset 4.
		final byte[] reserved = new byte[1024];
		final int[] type = new int[1];
		type[0] = 833;

		AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				// Failing to get a channel returns false, which shows the no-wifi toast.
				if (initCameraClient() < 0) {
					return false;
				}
				boolean bl = AV_Method.getTnstance().getWifiList(camera);
				if (bl) {
					// Each pass waits up to 10000 ms for a reply, and the return code picks the
					// branch.
					while (startThread) {
						int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), type, reserved, reserved.length, 10000);
						LogUtil.d("iii", "getwifi list ret--> " + ret);
						// On this code the loop sleeps 30 ms and polls again; an interrupt ends
						// the loop.
						if (ret == -20012) {
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						} else if (ret == -20014 || ret == -20013) {
							// keep waiting for the next response

						} else if (ret == -20015 || ret == -20016) {
							// Clears the flag while reconnecting; on success it is set again, the
							// list is emptied and the request is sent again, otherwise the loop
							// ends and the task returns false.
							startThread = false;
							bl = AV_Method.getTnstance().remoteDisconnect(camera);

							if (bl) {
								startThread = true;
								wifiList.clear();
								AV_Method.getTnstance().getWifiList(camera);
							} else {
								break;
							}
						} else if (ret == -20010 || ret == -20011) {
							break;
						} else if (ret >= 0) {
							// A non-negative return is the reply length; the flag is cleared and
							// the task returns from inside this branch.
							startThread = false;
							LogUtil.i("iii", "length--> " + ret);
							LogUtil.i("iii", "length---number-> " + reserved[0]);
							List<String> finalList = new LinkedList<String>();
							// each access point entry is 36 bytes, starting after a 4-byte header
							for (int i = 4; i < reserved[0] * 36 && i + 36 <= reserved.length;) {

								byte[] wifi = new byte[36];
								for (int j = 0; j < 36; j++, i++) {
									wifi[j] = reserved[i];
								}
								final SWifiAp wifiAp = new SWifiAp(wifi);
								if (finalList.contains(wifiAp.getSsid())) {
									continue;
								}
								finalList.add(wifiAp.getSsid());
								wifiList.add(wifiAp);
								// The first connected entry (status 1) fills the current-network
								// label when it is still empty, and it is left out of the
								// selectable list.
								if (wifiAp.getStatus() == 1 && TextUtils.isEmpty(tv_current_wifi.getText().toString())) {
									final String ssid = wifiAp.getSsid();
									context.runOnUiThread(new Runnable() {

										@Override
										public void run() {

											tv_current_wifi.setText(ssid);

										}
									});
									wifiList.remove(wifiAp);
								}
								LogUtil.i("iii", "wifiAp.ssid--->  " + wifiAp.getSsid() + "  ----wifiAp.status----> "
										+ wifiAp.getStatus());
							}
							// A list left empty after filtering counts as failure; otherwise the
							// adapter is built here and attached in onPostExecute.
							if (wifiList.size() == 0) {

								return false;
							} else {
								adapter = new AddWifiListAdapter(context, wifiList);
								return true;
							}

						} else {
							break;
						}
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (wifi_pro != null) {
					wifi_pro.setVisibility(View.INVISIBLE);
				}
				// A false result, including every loop exit through break, shows the no-wifi
				// toast.
				if (result) {
					if (adapter != null) {
						lv_wifilist.setAdapter(adapter);
					}
				} else {
					ToastUtil.showToast(R.string.nowifi);
				}

			}

		};
		async.execute();

	}

	private void setWifi(int position) {
		// Reads the row from the list view's adapter, so position maps to the filtered wifiList.
		final SWifiAp wap = (SWifiAp) lv_wifilist.getItemAtPosition(position);
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.setContentView(R.layout.wifi_set_dialog);
		if (dialog != null) {
			dialog.show();
		}
		View ly_btn_hide = dialog.findViewById(R.id.ly_btn_hide),
				tv_set_wifi = dialog.findViewById(R.id.tv_set_wifi);
		final EditText et_set_wifipass = (EditText) dialog.findViewById(R.id.et_set_wifipass);
		final ImageView iv_hide_pass = (ImageView) dialog.findViewById(R.id.iv_hide_pass);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		((TextView) tv_set_wifi).setText(wap.getSsid());

		// Flips password visibility and the checkbox image based on check, then puts the cursor
		// after the last character of the typed text.
		ly_btn_hide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check) {
					iv_hide_pass.setBackgroundResource(R.drawable.check_default);
					et_set_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					iv_hide_pass.setBackgroundResource(R.drawable.check_click);
					et_set_wifipass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				CharSequence text = et_set_wifipass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				check = !check;
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.dismiss();
				}
				// The password is sent as typed, even when empty, over the camera's current AV
				// channel.
				setDeviceWifi(camera.getAvChannel(), wap.getSsid(), et_set_wifipass.getText().toString());

			}
		});

	}

	/**
	 * Sends the chosen SSID and password off the UI thread and reports success or failure with a
	 * toast, showing the progress bar while the call runs.
	 */
	private void setDeviceWifi(final int channel, final String wifiName, final String passWord) {
		wifi_pro.setVisibility(View.VISIBLE);
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean bl = AV_Method.getTnstance().setCurrentWifi(channel, wifiName, passWord);
				return bl;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (wifi_pro != null) {
					wifi_pro.setVisibility(View.INVISIBLE);
				}
				if (result) {
					ToastUtil.showToast(R.string.operate_success);

				} else {
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
		};
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back stops the polling loop and finishes, and the key is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startThread = false;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
