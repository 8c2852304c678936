package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltazo.host.Phone;
import com.meltazo.ip116plus.R;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.fragment.IP116sNotificationFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A camera's alarm shows the alarm dialog, or (app in the background) a notification that opens the camera's
 * history; a GCM push does the same while the app is closed; signing in on another phone shows its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends CloudTestBase {

	@Test
	public void alarmShowsTheDialogOrANotificationThatOpensTheHistory() throws Exception {
		MainActivity main = signIn();
		until(() -> NativeAgent.AccountManager.getAccount(GID).getOnline() == 1);
		String alarm = app().getString(R.string.activity_detected_by) + " " + app().getString(R.string.ip116_name);
		assertTrue(camera.motion(1700000123L));
		until(() -> Phone.dialogTexts().contains(alarm));
		assertTrue(Phone.dialogTexts().contains("22:15:23 GMT+00:00"));
		ShadowDialog.getLatestDialog().findViewById(R.id.wifi_other_dialog_CANCEL_1).performClick();

		Phone.home();
		assertTrue(camera.motion());
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(alarm, shadowOf(notification).getContentTitle().toString());
		notification.contentIntent.send();
		assertTrue(Phone.top() == main);
		assertTrue(content(main) instanceof IP116sNotificationFragment);
		assertEquals(GID, NativeAgent.getCache().getIP116DeviceId());
	}

	@Test
	public void pushWhileTheAppIsClosedOpensTheHistory() throws Exception {
		signIn();
		quit();
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("gcm.notification.deviceID", GID).putExtra("gcm.notification.itemEvent", "A0")
				.putExtra("gcm.notification.timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
				.putExtra("gcm.notification.timeZone", "+0000").putExtra("gcm.notification.dst", "0"));
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(manager).getAllNotifications().size() == 1);
		shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
		assertTrue(content(until(MainActivity.class)) instanceof IP116sNotificationFragment);
	}

	@Test
	public void signingInOnAnotherPhoneShowsTheDialog() throws Exception {
		signIn();
		String token = new JSONObject(get("/uac/reg?appID=" + SystemUtility.APP_ID + "&udid=other", null))
				.getJSONObject("uibReturn").getString("token");
		get("/uac/login?email=" + EMAIL + "&pwd=&udid=other&token=" + token, PASSWORD);
		until(() -> Phone.dialogTexts().contains(app().getString(R.string.selnevik_user_login)));
	}

	/** Another phone's request to the cloud (its password in the header dcsn). */
	private String get(String path, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
		if (password != null) {
			c.setRequestProperty("dcsn", password);
		}
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
