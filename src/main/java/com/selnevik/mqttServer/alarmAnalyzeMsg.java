/*
 * Turns IP116 alarm messages received over MQTT into a readable local time and a label, then
 * either posts an in-app alarm event or asks the service for a system notification. PushMsgService
 * creates one instance and calls AnalyzeMsg for "101" alarm topics. It then calls showNotification
 * from its OnNotificationPushMsgEvent handler, so the two methods meet through the event bus.
 * showNotification plays a per-device ringtone, and the shared formatter gets a new time zone on
 * each message.
 */
package com.selnevik.mqttServer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnNotificationPushMsgEvent;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class alarmAnalyzeMsg {

	private PushMsgService ctx;
	/**
	 * A stored ringtone choice from 1 to 5 maps to sound[choice-1]; for example, "3" selects
	 * R.raw.flow.
	 */
	private static Integer[] sound = new Integer[] { R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof };
	/**
	 * A single formatter is reused, and its time zone is set again for each message before
	 * formatting.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

	public alarmAnalyzeMsg(PushMsgService ps) {
		this.ctx = ps;
	}

	/**
	 * ip116 pushmsg alarm msg
	 */
	public void AnalyzeMsg(Account ac, String deviceId, String message) {
		// Accounts with auth 2 are dropped unless DateUtils.myChecAuthDate accepts them; a null
		// account skips this check.
		if (ac != null) {
			int auth = ac.getAuth();
			if (auth == 2) {
				if (!DateUtils.myChecAuthDate(ac)) {
					return;
				}
			}
		}
		String mMsg = message;
		try {
			if (SystemUtility.isIP116Device(deviceId)) {
				JSONObject reMsg = new JSONObject(mMsg);
				JSONObject jsonObj = reMsg.getJSONObject("message");
				String response = jsonObj.getString("response");
				JSONObject responseMsg = new JSONObject(response);
				Iterator<?> it1 = responseMsg.keys();
				String deviceID = null;
				String time = null;
				String name = null;
				String itemDef = null;
				String itemNameCode_str = "";
				long timeStamp = 0L;
				String timezone_str = "";
				String dst = null;
				// Only messages whose raw text contains "itemEvent" produce a time and name;
				// anything else posts nothing.
				if (mMsg.contains("itemEvent")) {
					// IP116
					// {"itemEvent":"A0","itemDef":"{\"desc\":\"Home
					// mode\",\"itemName\":\"Home Mode\",\"itemNameCode\":\"IP116\",\"plugInItemID\":\"Monitor50\",\"type\":\"music\"}","itemName":"Home
					// Mode","itemID":1,"alarmType":"Alarm","deviceID":"0000000000012229","timeStamp":1452762548063,"timeZone":"0000,UTC","dst":"0","itemNameCode":"IP116"}

					while (it1.hasNext()) {
						String key = it1.next().toString();
						String value = responseMsg.getString(key);
						if (key.equals("deviceID")) {
							deviceID = value;
						} else if (key.equals("itemDef")) {
							itemDef = value;
							JSONObject itemdef = new JSONObject(itemDef);
							// A missing itemNameCode throws JSONException, and the catch below
							// then drops the whole message.
							itemNameCode_str = itemdef.getString("itemNameCode");
							if (itemNameCode_str.equals("IP116")) {

							}
						} else if (key.equals("itemName")) {

						} else if (key.equals("itemID")) {

						} else if (key.equals("alarmType")) {

						} else if (key.equals("itemEvent")) {
							String itemEvent_str = responseMsg.getString(key);
							if (itemEvent_str.equals("A0")) {

							} else if (itemEvent_str.equals("A1")) {

							}
						} else if (key.equals("timeStamp")) {
							timeStamp = responseMsg.getLong(key);
						} else if (key.equals("timeZone")) {
							timezone_str = SystemUtility.timeZoneStr(value);
						} else if (key.equals("dst")) {
							dst = value;
						}
					}

					// Timestamps below 100000 ms are treated as missing, and no alert is raised.
					if (timeStamp < 100000) {
						return;
					}
					// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
					TimeZone tzone = TimeZone.getTimeZone(timezone_str);
					sdf.setTimeZone(tzone);
					if (dst != null && dst.equals("1")) {
						// DST adds one hour, 3,600,000 ms, before formatting.
						timeStamp += 3600 * 1000L;
					}
					Date date = new Date(timeStamp);
					String mTime = sdf.format(date);
					// For example, a formatted time of 14:02:28 becomes "14:02:28 " followed by
					// the zone string, with " DST" appended when dst is "1".
					time = mTime + " " + timezone_str;
					if (dst != null && dst.equals("1")) {
						time += " DST";
					}
					String NickName = ac != null ? ac.getNickName() : null;
					if (TextUtils.isEmpty(NickName)) {
						NickName = ctx.getString(R.string.ip116_name);
					}
					name = ctx.getResources().getString(R.string.activity_detected_by) + " " + NickName;

				}

				if (time != null && name != null) {
					// In the foreground the app shows its own alarm; otherwise PushMsgService
					// receives the notification event and calls showNotification.
					if (SystemUtility.isAppOnForeground(ctx)) {
						EventBusFactory.postEvent(new OnAlarmPushMsgEvent(deviceID, time, name));
					} else {
						EventBusFactory.postEvent(new OnNotificationPushMsgEvent(deviceID, time, name));
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	protected void showNotification(Context context, String alarmTime, String deviceName, String classname, String deviceID) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		// NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP with
		// SINGLE_TOP reuses an existing instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName(ctx.getPackageName(), classname);
		intent.putExtra("notificationGid", deviceID);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(R.drawable.icon_gcm);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		builder.setLargeIcon(bmp);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOngoing(true);

		builder.setContentTitle(deviceName);
		builder.setContentText(alarmTime);
		String uri = "android.resource://" + context.getPackageName() + "/";
		// The ringtone setting is per device; an empty or out-of-range value falls back to the
		// default sound.
		String soundStatus = NativeAgent.getCache().getPusMsgAW1Ringtone(deviceID);

		Notification note;
		if (soundStatus != null && !soundStatus.isEmpty()) {
			int num = Integer.valueOf(soundStatus);
			if (num > 0 && num < 6) {
				// Builds an android.resource URI from the package name and the raw resource ID.
				Uri no = Uri.parse(uri + sound[num - 1]);
				builder.setSound(no);

				note = builder.getNotification();
			} else {
				note = builder.getNotification();
				note.defaults |= Notification.DEFAULT_SOUND;
			}
		} else {
			note = builder.getNotification();
			note.defaults |= Notification.DEFAULT_SOUND;
		}
		// Shares its ID with PushMsgService's login notice, so only one of them is shown at a
		// time.
		manager.notify(R.string.app_name, note);
	}
}
