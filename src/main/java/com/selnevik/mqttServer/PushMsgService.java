/*
 * Runs as a background Android service that links the app's event bus to native MQTT clients. It
 * opens broker connections for devices and for the signed-in user, and it publishes outgoing
 * device messages. Incoming device and LAN messages both go through OnMessageCallback, which uses
 * the topic to choose between user-message handling, alarm analysis and account status updates.
 * Device list refreshes are fetched over HTTPS and handed to devicesAnalyzeMsg. State is shared
 * through static fields: the native agent, the account manager, the two dialogs and isAlive, which
 * onCreate and onDestroy set and clear.
 */
package com.selnevik.mqttServer;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.meltazo.ip116.Meltazo;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginMessage;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnLANMsg;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.event.OnNotificationPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.SendMessage;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgService extends Service {
	private final static Log LOG = Log.getLog();

	/**
	 * Both analyzers are built in onCreate; the alarm analyzer handles "101" alarm topics and the
	 * devices analyzer handles device-list replies.
	 */
	private devicesAnalyzeMsg mDevicesAnalyzeMsg;
	private alarmAnalyzeMsg mAlarmAnalyzeMsg;
	private static NativeAgent mApp;
	/**
	 * Assigned in onCreate and read by OnMessageCallback, parseResponseUserMsg and
	 * parseResponseMsg for every incoming message.
	 */
	private static AccountManager acMger = null;

	/**
	 * Prefix for device topics: the login handler appends gid + "/set/#" to subscribe, and the
	 * send handler appends deviceID + "/post/111" to publish.
	 */
	public static String TOPIC = "00s/01/x/300/";
	/**
	 * OnMessageCallback treats any topic containing this string as a user message, and
	 * onConnectUserMqtt subscribes to it plus the username.
	 */
	public static String USER_TOPIC = "/t0/s2c/";

	/**
	 * Each dialog field holds at most one shown dialog, because any previous dialog is dismissed
	 * before it is replaced.
	 */
	private static Dialog pushMsgBuild;
	private static Dialog build;
	/**
	 * True from onCreate until onDestroy, so other code can check whether the service is running.
	 */
	public static boolean isAlive = false;

	/**
	 * Bound clients get the running service instance itself, not a copy.
	 */
	public class MyBinder extends Binder {
		public PushMsgService getServiceInstance() {
			return PushMsgService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_REDELIVER_INTENT asks the system to restart the service after it is killed and to
		// deliver the last intent again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registration makes the onEvent and onEventMainThread methods below receive posted
		// events; onDestroy undoes it.
		EventBusFactory.getInstance().register(this);
		mApp = NativeAgent.getInstance();
		acMger = NativeAgent.AccountManager;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime,
		// so it is registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		mAlarmAnalyzeMsg = new alarmAnalyzeMsg(this);
		mDevicesAnalyzeMsg = new devicesAnalyzeMsg(this, acMger);
		isAlive = true;
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				EventBusFactory.postEvent(new UpdateTimeEvent());
			}
		}
	};

	/*** device connect **/
	public void onEventMainThread(LoginMessage e) {
		String gid = e.getDeviceId();
		String ip = e.getIP();
		if (gid != null) {
			// For example, gid "0000000000011118" subscribes to
			// "00s/01/x/300/0000000000011118/set/#".
			String topic = TOPIC + gid + "/set/#";
			onConnectMqttDIB(gid, topic, ip);
		}
	}

	/*** Connect mqtt for a device **/
	public static void onConnectMqttDIB(String deviceID, String mTopic, String ip) {
		if (ip != null && mTopic != null && ip != null) {
			// Gives a client ID between 0 and 99,999,999 on each call, so repeated connects for
			// the same device usually get distinct IDs.
			int rand = (int) (Math.random() * 100000000);
			int port = 8883;
			String pwd = SystemUtility.AMToken;
			String clientId = rand + "";
			String username = "and_" + deviceID;
			String topic = mTopic;
			// The device ID is the key of the native client, and NativePublishMessage later
			// addresses the same client by that key.
			NativeAgent.getInstance().NativeAddMqttClientDIB(deviceID, ip, port, username, pwd, clientId, topic);
		}
	}

	/*** Connect mqtt app user **/
	public static void onConnectUserMqtt() {
		int rand = (int) (Math.random() * 100000000);
		int port = 8883;
		String pwd = NativeAgent.getCache().getPassword();
		String clientId = rand + "";
		String username = NativeAgent.getCache().getUsername();
		// The user connection is keyed by the username and listens on USER_TOPIC followed by that
		// username.
		String topic = USER_TOPIC + username;
		String ip = "mqtt.broker.example";
		NativeAgent.getInstance().NativeAddMqttClientDIB(username, ip, port, username, pwd, clientId, topic);
	}

	/*** publish mqtt msg **/
	public void onEventMainThread(SendMessage msg) {
		String mMsg = msg.getBody();
		String deviceID = msg.getDeviceId();
		if (deviceID != null) {
			// The first four characters choose the topic; only IDs starting "c130" or "0001" get
			// one, and other IDs are published with a null topic.
			String mode = deviceID.substring(0, 4);
			String topic = null;
			if (mode.equals("c130") || deviceID.substring(0, 4).equals("0001")) {
				// For example, device "0001ABCD" publishes to "00s/01/x/300/0001ABCD/post/111".
				topic = TOPIC + deviceID + "/post/111";
			}
			NativeAgent.getInstance().NativePublishMessage(deviceID, topic, mMsg);
		}
	}

	/***** receive mqtt msg from devices **	*/
	public void onEvent(OnMessageCallbackDIB e) throws JSONException {
		String topic = e.getTopic();
		String msg = e.getMsg();
		OnMessageCallback(topic, msg);
	}

	/*** receive mqtt msg for LAN **/
	public void onEvent(OnLANMsg e) throws JSONException {
		String topic = e.getTopic();
		String msg = e.getMsg();
		OnMessageCallback(topic, msg);
	}

	private void OnMessageCallback(String topic, String msg) throws JSONException {
		String deviceId = "";
		String armtopic = "";
		// for app user
		if (topic.contains(USER_TOPIC)) {
			parseResponseUserMsg(msg);
		} else if (topic.contains("/")) {
			// Topic segments 4 and 6, as returned by SystemUtility.getTopicUID, give the device ID
			// and the segment that marks alarm messages.
			deviceId = SystemUtility.getTopicUID(topic, 4);
			armtopic = SystemUtility.getTopicUID(topic, 6);
		} else {
			deviceId = topic;
		}
		Account account = acMger.getAccount(deviceId);
		if (account != null) {
			// A "101" segment marks an alarm. It is analyzed only while a password is cached, that
			// is, while a user is signed in; every other message updates device state.
			if (armtopic.equals("101")) {
				// for ip116 msg push notification
				String pwd = NativeAgent.getCache().getPassword();
				if (pwd != null && pwd.length() != 0) {
					mAlarmAnalyzeMsg.AnalyzeMsg(account, deviceId, msg);
				}
			} else {
				parseResponseMsg(account, deviceId, msg);
			}
		}
	}

	/********** handle app user msg: "msg" holds the command, "param" its argument **/
	
	private void parseResponseUserMsg(String msg) throws JSONException {
		// "param" is either a nested JSON object carrying udid and deviceID, or a one-character
		// value such as "0" or "1". The length check keeps the short value from being parsed as
		// JSON and takes deviceID from the top level instead.
		JSONObject responseMsg = new JSONObject(msg);
		String userParam = responseMsg.getString("param");
		String udid = null;
		String deviceID = null;
		if (userParam != null && userParam.length() > 1) {
			JSONObject userParamMsg = new JSONObject(userParam);
			Iterator<?> it1 = userParamMsg.keys();
			while (it1.hasNext()) {
				String key = it1.next().toString();
				if (key.equals("udid")) {
					udid = userParamMsg.getString(key);
				} else if (key.equals("userEmail")) {
					userParamMsg.getString(key);
				} else if (key.equals("deviceID")) {
					deviceID = userParamMsg.getString(key);
				}
			}
		} else {
			deviceID = responseMsg.getString("deviceID");
		}
		String userMsg = responseMsg.getString("msg");
		if (userMsg.equals("acc_login")) {
			// The login notice is raised only when the udid comes from another installation. In
			// the foreground it is posted as an event; in the background it becomes a system
			// notification.
			if (udid != null && !udid.equals(SystemUtility.getMyUUID())) {
				if (SystemUtility.isAppOnForeground(PushMsgService.this)) {
					EventBusFactory.postEvent(new OnUserMsgEvent(userMsg));
				} else {
					showNotification(getString(R.string.selnevik_user_login));
				}
			}
		} else if (userMsg.equals("logout_acc")) {
			// nothing to do
		} else if (userMsg.equals("online")) {
			Account account = acMger.getAccount(deviceID);
			if (account != null) {
				// For example, {"msg":"online","param":"1","deviceID":"X"} marks account X online.
				// Any other param leaves the status unchanged but still saves the account and
				// posts the refresh.
				if (userParam.equals("0")) {
					account.setOnline(0);
				} else if (userParam.equals("1")) {
					account.setOnline(1);
				}
				acMger.setAccount(deviceID, account);
				EventBusFactory.postEvent(new DeviceListEvent());
			}
		} else if (userMsg.equals("devad") || userMsg.equals("devmv")) {
			// device added or removed, refresh the device list
			String email = NativeAgent.getCache().getUsername();
			String pwd = NativeAgent.getCache().getPassword();
			// The 200 ms delayed GetDeviceList is received by this service's own GetDeviceList
			// handler, which reloads the list over HTTPS.
			EventBusFactory.getInstance().postDelayed(new GetDeviceList(this,
					email, pwd), 200);
			
		}

	}

	/********* 
	 * receive example msg
	 * 
	 * -- off-line msg
	 * topic  00s/01/0000000000011118/300/
	 * msg:{"head":{"version":"0","timestamp":"1449817637232"},"message":{"id": "10608728","ack-timestamp": "1449817637123","response": "{\"offline\":\"0\",\"onSleep\":\"0\",\"msgTimestamp\":\"1449817484360\"}"}}
	
	  --- online msg
	   topic  00s/01/0000000000011118/300/
	   msg:{"head":{"version":"0","timestamp":"1449817637233"},"message":{"id": "10608728","ack-timestamp": "1449817637123","response": "{\"online\":\"1\",\"onSleep\":\"0\",\"msgTimestamp\":\"1449817484360\"}"}}
	
	 --- webapp login
	 topic 00s/01/0000000000011118/300/
	 msg:{"head":{"version":"0","timestamp":"1450251093506"},"msg":"70","param":"<token>"}

	 --- IP116speedState
	 topic 00s/01/0000000000011118/300/
	 msg:{"head":{"version":"0","timestamp":"1450251109603"},"message":{"id": "12091886","ack-timestamp": "1450251108516","response": "{\"upSpeed\":\"0.13 KB/s\",\"downSpeed\":\"0.08 KB/s\"}"}
	*/
	
	public void parseResponseMsg(Account account, String deviceId, String message) {
		try {
			String mMsg = message;
			if (mMsg.contains("message") || mMsg.contains("msg")) {
				JSONObject reMsg = new JSONObject(mMsg);
				String response = "";
				// The check runs on the raw text, so a message containing "message" anywhere takes
				// this branch before "msg" is tried.
				if (mMsg.contains("message")) {
					response = reMsg.getJSONObject("message").getString(
							"response");
				} else if (mMsg.contains("msg")) {
					response = reMsg.getString("msg");
				}
				JSONObject responseMsg = new JSONObject(response);
				Iterator<?> it1 = responseMsg.keys();
				while (it1.hasNext()) {
					String key = it1.next().toString();
					String value = responseMsg.getString(key);
					mApp.getMemoryCache().set(deviceId + key, value);
					// Only "offline":"1" changes the status, but the account is saved and the page
					// refreshed for any offline value; online changes go through updateAccount
					// instead.
					if (key.equals("offline")) {
						if (value.equals("1")) {
							account.setOnline(0);
						}

						acMger.setAccount(deviceId, account);
						EventBusFactory.postEvent(new ViewUpdatePageEvent(
								account));
					} else if (key.equals("online")) {
						if (value.equals("0")) {
							account.setOnline(0);
						} else if (value.equals("1")) {
							account.setOnline(1);
							// A device coming online that is an IP116 is also located again
							// through the native agent.
							if (SystemUtility.isIP116Device(deviceId)) {
								NativeAgent.getInstance().FindDevice(deviceId);
							}
						}
						acMger.updateAccount(deviceId, account);
						EventBusFactory.postEvent(new ViewUpdatePageEvent(
								account));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block, so even unparsable messages reach the IP116 listener when the
		// device matches the cached IP116 ID.
		String Ip116 = NativeAgent.getCache().getIP116DeviceId();
		if (Ip116 != null && Ip116.equals(deviceId)) {
			EventBusFactory.postEvent(new ResponseMessageIP116Event(deviceId,
					message));
		}
	}

	public void onEventMainThread(OnConnectCallbackDIB msg) {
	}

	public void onEventMainThread(GetDeviceList msg) {
		String email = NativeAgent.getCache().getUsername();
		String url = SystemUtility.getDevicelist2(email);
		MySSLSocketFactory sf = SystemUtility.getMySSLSocketFactory();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(sf);
		// The request runs asynchronously with the SSL factory from SystemUtility; only the "list"
		// field of a successful reply is analyzed.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					 String response = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String mresponse = jsonObject.getString("list");

						if (mresponse != null && mresponse.length() != 0) {
							mDevicesAnalyzeMsg.AnalyzeMsg(mresponse);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					 String response = new String(responseBody);
					 LOG.i("AM DeviceList"+response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String mresponse = jsonObject.getString("status");
						LOG.i("Push getDeviceList"+mresponse);
						// A failure body with status "467" clears every stored account and posts
						// DeviceListEvent so the views reload an empty list.
						if (mresponse != null && mresponse.length() != 0 &&mresponse.equals("467") ) {
							LOG.i("Push getDeviceList"+mresponse);
							NativeAgent.AccountManager.clearAccountList();
							EventBusFactory.getInstance().post(new DeviceListEvent());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * alarmAnalyzeMsg posts this event when the app is in the background; the notification opens
	 * MainActivity and carries the device ID.
	 */
	public void onEventMainThread(OnNotificationPushMsgEvent e) {
		String time = e.getTime();
		String name = e.getName();
		String deviceID = e.getDeviceId();
		String classname = "com.selnevik.activity.MainActivity";
		mAlarmAnalyzeMsg.showNotification(this, time, name, classname, deviceID);
	}

	public static void showBuild(String deviceid, String time, String name,
			Context mContext) {
		// Any earlier alarm dialog is dismissed first, so only the newest alarm stays on screen.
		if (pushMsgBuild != null) {
			pushMsgBuild.dismiss();
			pushMsgBuild = null;
		}
		pushMsgBuild = new Dialog(mContext, R.style.dialog);
		pushMsgBuild.show();
		final Window window = pushMsgBuild.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The content view must be set before the findViewById lookups below, or they would find
		// no views.
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		pushMsgBuild.setCanceledOnTouchOutside(true);
		TextView nameText = (TextView) pushMsgBuild
				.findViewById(R.id.pushmsg_name);
		TextView timeText = (TextView) pushMsgBuild
				.findViewById(R.id.pushmsg_time);
		nameText.setText(name);
		timeText.setText(time);
		Button buildButton = (Button) pushMsgBuild
				.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushMsgBuild != null) {
					pushMsgBuild.dismiss();
				}
			}
		});
	}

	/**
	 * Reuses the alarm dialog layout for the login reminder. It shows the reminder title and login
	 * line, hides the time, and cannot be dismissed by touching outside.
	 */
	public static void showUserBuild(Context mContext) {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(mContext, R.style.dialog);
		build.show();
		final Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		build.setCanceledOnTouchOutside(false);
		TextView user_login_name = (TextView) build
				.findViewById(R.id.user_login_name);
		TextView nameText = (TextView) build.findViewById(R.id.pushmsg_name);
		TextView timeText = (TextView) build.findViewById(R.id.pushmsg_time);
		nameText.setVisibility(View.VISIBLE);
		nameText.setText(R.string.selnevik_reminder);
		timeText.setVisibility(View.GONE);
		user_login_name.setText(R.string.selnevik_user_login);
		user_login_name.setVisibility(View.VISIBLE);
		Button buildButton = (Button) build
				.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	protected void showNotification(String cmsg) {
		String classname;
		// Opens MainActivity when Meltazo reports a current activity, otherwise LoginActivity.
		if (Meltazo.currentActivity() != null) {
			classname = "com.selnevik.activity.MainActivity";
		} else {
			classname = "com.selnevik.activity.LoginActivity";
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClassName(this.getPackageName(), classname);
		// Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its
		// target each time.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 100,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(R.drawable.icon);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		builder.setLargeIcon(bmp);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOngoing(true);
		builder.setContentTitle(cmsg);
		Notification note = builder.getNotification();
		note.defaults |= Notification.DEFAULT_SOUND;
		// The ID R.string.app_name is also used by alarmAnalyzeMsg, so a login notice and an alarm
		// notification replace each other.
		manager.notify(R.string.app_name, note);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
		// Unregistering mirrors onCreate; skipping it would leave the receiver and event
		// subscriptions pointing at a destroyed service.
		unregisterReceiver(receiver);
		isAlive = false;
	}

}
