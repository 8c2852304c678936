/*
 * Receives push messages from Google Cloud Messaging and turns them into status bar notifications.
 * onHandleIntent drops the message unless a password is cached, then passes only plain data
 * messages to sendNotification. There a message with a custom text is shown as is, and a device
 * event is turned into a formatted local time, an alarm title and a ringtone index before
 * showNotification posts it. Both notifications use the same ID and open the login activity.
 */
package com.selnevik.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.meltazo.ip116plus.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

public class GCMNotificationIntentService extends IntentService {

    /**
     * Set on each intent; sendNotification reads the fallback ringtone through it.
     */
    private NativeAgent mApp;
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    private static final Log LOG = Log.getLog();

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        mApp = NativeAgent.getInstance();
        String messageType = gcm.getMessageType(intent);
        // Messages that arrive while no password is cached are dropped before anything is parsed.
        String pwd = NativeAgent.getCache().getPassword();
        if (pwd == null || pwd.length() == 0) {
            return;
        }
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                 /*
                  * Filter messages based on message type. Since it is likely
                  * that GCM will be extended in the future with new message
                  * types, just ignore any message types you're not interested
                  * in, or that you don't recognize.
                  */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED_MESSAGES
                    .equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Post notification of received message.
                try {
                    // A notification is posted only while this static flag on NativeAgent is null.
                    if (NativeAgent.isSendGCMNotifiaction == null) {
                        sendNotification(extras);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle extras) throws JSONException {
        // Post notification of received message.
        String msg = extras.toString();
        if (msg != null) {
            // A message with this key takes the simple path: its text becomes the title and no
            // device fields are read.
            if(msg.contains("gcm.notification.cmsg")){
                String cmsg = extras.getString("gcm.notification.cmsg");
                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent();
                intent.setClassName(getPackageName(),"com.selnevik.activity.LoginActivity");
                // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating its
                // extras each time.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 100, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        this);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setSmallIcon(R.drawable.icon);
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                mBuilder.setLargeIcon(bmp);
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setAutoCancel(true);
                mBuilder.setOngoing(true);
                mBuilder.setContentTitle(cmsg);
                Notification note = mBuilder.getNotification();
                note.defaults |= Notification.DEFAULT_SOUND;
                // The same ID as showNotification, so each new notification replaces the one shown
                // before.
                mNotifyMgr.notify(R.string.app_name, note);
            }else {

                // Empty strings rather than null, so the contains and equals calls below work when
                // a key is absent.
                String mTime = "";
                String mTitile = "";
                String itemEvent = null;
                String timeStamp = null;
                String dst = "";
                String deviceID = "";
                String timeZone = "";
                String deviceAlias = "";
                String soundStatus = null;

                if(msg.contains("gcm.notification.deviceID")){
                    deviceID = extras.getString("gcm.notification.deviceID");
                }
                if(msg.contains("gcm.notification.itemEvent")){
                    itemEvent = extras.getString("gcm.notification.itemEvent");
                }
                if(msg.contains("gcm.notification.itemName")){
                    String itemName = extras.getString("gcm.notification.itemName");
                }
                if(msg.contains("gcm.notification.alarmType")){
                    int alarmType = extras.getInt("gcm.notification.alarmType");
                }
                if(msg.contains("gcm.notification.timeStamp")){
                    timeStamp = extras.getString("gcm.notification.timeStamp");
                }
                if(msg.contains("gcm.notification.dst")){
                    dst = extras.getString("gcm.notification.dst");
                }
                if(msg.contains("gcm.notification.timeZone")){
                    timeZone = extras.getString("gcm.notification.timeZone");
                }
                if(msg.contains("gcm.notification.deviceAlias")){
                    deviceAlias = extras.getString("gcm.notification.deviceAlias");
                }
                if(msg.contains("gcm.notification.tone")){
                    soundStatus = extras.getString("gcm.notification.tone");
                }
                // map the tone name to the index of a local ringtone
                if (soundStatus != null && soundStatus.length() != 0) {
                    String soundindex = soundStatus;
                    String[] prompt_value = new String[6];
                    prompt_value[0] = getString(R.string.ip116_set_Default);
                    prompt_value[1] = getString(R.string.ip116_set_classic);
                    prompt_value[2] = getString(R.string.ip116_set_bleep);
                    prompt_value[3] = getString(R.string.ip116_set_flow);
                    prompt_value[4] = getString(R.string.ip116_set_warning);
                    prompt_value[5] = getString(R.string.ip116_set_woof);
                    if (soundindex.equals(prompt_value[1])) {
                        soundStatus = "1";
                    } else if (soundindex.equals(prompt_value[2])) {
                        soundStatus = "2";
                    }else if (soundindex.equals(prompt_value[3])) {
                        soundStatus = "3";
                    }  else if (soundindex.equals(prompt_value[4])) {
                        soundStatus = "4";
                    }else if (soundindex.equals(prompt_value[5])) {
                        soundStatus = "5";
                    } else {
                        soundStatus = "0";
                    }
                }
                // For an account whose auth value is 2, the message is dropped when
                // DateUtils.myChecAuthDate returns false; unknown devices pass.
                Account aw1 = NativeAgent.AccountManager.getAccount(deviceID);
                if (aw1 != null) {
                    if (aw1.getAuth() == 2) {
                        if (!DateUtils.myChecAuthDate(aw1)){
                            return;
                        }
                    }
                }
                // Without a tone in the message, the ringtone stored in the cache for this device
                // is used.
                if(soundStatus == null || soundStatus.length() == 0) {
                    soundStatus = mApp.getInstance().getCache().getPusMsgAW1Ringtone(deviceID);
                }
                // Without a timestamp, no notification is posted for a device event.
                if(timeStamp != null){
                    // Derived from the raw value, before the "GMT" prefix is added below.
                    String timezone_str = SystemUtility.timeZoneStr(timeZone);
                    // For example, "+8" becomes "GMT+8", a form that TimeZone.getTimeZone accepts.
                    if(!timeZone.contains("GMT")){
                        timeZone = "GMT" + timeZone;
                    }
                    // The timestamp is in seconds; a non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    long time = Long.valueOf(timeStamp);
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss ");
                    TimeZone tzone = TimeZone.getTimeZone(timeZone);
                    formatter.setTimeZone(tzone);
                    if (dst != null) {
                        if (dst.equals("1")) {
                            // One hour in seconds, added before the conversion to milliseconds:
                            // timeStamp "1000" with dst "1" gives 4600 s, so the Date is built
                            // from 4,600,000 ms.
                            time += 3600;
                        }
                    }
                    Date date = new Date(time * 1000);
                    String timestr = formatter.format(date);
                    // The pattern already ends with a space, so the result reads like "14:05:09
                    // <zone>" with " DST" appended below when dst is "1".
                    mTime = timestr + " " + timezone_str;
                    if (dst != null) {
                        if (dst.equals("1")) {
                            mTime += " " + "DST";
                        }
                    }
                    // A missing alias is replaced by the device name only for IP116 devices;
                    // others keep an empty alias.
                    if(deviceAlias == null || deviceAlias.equals("")) {
                        // show a proper name before the device has been renamed
                        if (SystemUtility.isIP116Device(deviceID))
                            deviceAlias = getResources().getString(R.string.ip116_name);
                    }
                    boolean isAlarm = false;
                    if(itemEvent != null){
                        // Only events "A0" and "A1" set a title and mark the message as an alarm;
                        // other events keep the empty title and the default sound.
                        if(itemEvent.equals("A0") || itemEvent.equals("A1")){
                            mTitile = getResources().getString(R.string.activity_detected_by)+ " " + deviceAlias;
                            isAlarm = true;
                        }
                    }

                    showNotification(this,mTime,mTitile,deviceID,isAlarm,soundStatus);
                }
            }
        }
    }
    /**
     * Builds and posts the device notification; the device ID travels in the intent as
     * "notificationGid" so the login activity can tell which device sent it.
     */
    protected void showNotification(Context context, String alarmTime, String deviceName, String deviceID, boolean isAlarm,String soundStatus) {
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        // Needed because the activity is started from a notification, outside any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(getPackageName(),"com.selnevik.activity.LoginActivity");
        intent.putExtra("notificationGid", deviceID);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.icon_gcm);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        mBuilder.setLargeIcon(bmp);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(true);
        mBuilder.setContentTitle(deviceName);
        mBuilder.setContentText(alarmTime);

        Notification note;
        String uri = "android.resource://" + getPackageName() + "/";
        // A custom sound is used only for alarms with a tone index; everything else gets the
        // system default sound.
        if (soundStatus != null && !soundStatus.isEmpty() && isAlarm) {
            int num = Integer.valueOf(soundStatus);
            // Indexes 1 to 5 map to array positions 0 to 4, so "3" picks R.raw.flow; "0" and
            // out-of-range values fall back to the default sound.
            if (num > 0 && num < 6) {
                Integer[] sound = {R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof};
                // The raw resource is addressed by its numeric ID appended to the android.resource
                // URI of this package.
                Uri soundstr = Uri.parse(uri + sound[num-1]);
                mBuilder.setSound(soundstr);
                note = mBuilder.getNotification();
            }else{
                note = mBuilder.getNotification();
                note.defaults |= Notification.DEFAULT_SOUND;
            }
        }else{
            note = mBuilder.getNotification();
            note.defaults |= Notification.DEFAULT_SOUND;
        }
        mNotifyMgr.notify(R.string.app_name, note);
    }

}
