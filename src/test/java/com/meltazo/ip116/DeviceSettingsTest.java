package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.host.Phone;
import com.meltazo.ip116.activity.DeviceChangePassActivity;
import com.meltazo.ip116.activity.DeviceSetActivity;
import com.meltazo.ip116.activity.DeviceVideoSetActivity;
import com.meltazo.ip116.activity.DeviceWifiManageActivity;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.FileUtils;
import com.tutk.IOTC.IOTCAPIs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The settings of a camera on its list page. */
public class DeviceSettingsTest extends Ip116TestBase {

	@Test
	public void renameShareSyncTimeUpdateAndDelete() {
		MainActivity main = open(camera(UID, "Front door"), camera(UID2, "Garden"));
		int place = onSessionOne(main);
		Camera camera = holder(main, place).getCamera();

		Activity set = settings(main, place);
		type(set, R.id.et_camera_name, "Porch");
		assertTrue(Phone.back() instanceof MainActivity);
		assertEquals("Porch", saved(camera.getDeviceId()).getDeviceName());
		until(() -> Phone.texts(main).contains("Porch"));

		set = settings(main, place);
		click(set, R.id.btn_device_qr);
		assertEquals("Porch", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_qr_devicename)).getText().toString());
		ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_pic);
		assertEquals(512, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		clickInDialog(R.id.iv_qr_save_local);
		assertTrue(new File(FileUtils.getLocalFile(), "IP116_" + camera.getDeviceId() + "_QR.jpg").exists());

		click(set, R.id.ly_syn_time);
		clickInDialog(R.id.btn_left_button);
		awaitToast(R.string.operate_success);
		assertTrue("MMDDhhmmYYYY.ss", IOTCAPIs.timeSet(camera.getDeviceId()).matches("\\d{8}20\\d\\d\\.\\d\\d"));
		click(set, R.id.ly_remote_update);
		clickInDialog(R.id.btn_left_button);
		awaitToast(R.string.operate_success);
		assertTrue(IOTCAPIs.updateAsked(camera.getDeviceId()));

		int session = camera.getSessionId();
		Phone.tap(set.findViewById(R.id.ly_delete_camera));
		assertTrue(clickInDialog(R.id.btn_left_button) instanceof MainActivity);
		assertEquals(1, FileUtils.getCameraList().size());
		assertEquals(null, saved(camera.getDeviceId()));
		until(() -> IOTCAPIs.IOTC_Session_Check(session, null) < 0 && !Phone.texts(main).contains("Porch"));
	}

	@Test
	public void wifiListAndSet() {
		IOTCAPIs.addWifiAp("Home", "homepass1", 80);
		IOTCAPIs.addWifiAp("Office", "officepass", 60);
		MainActivity main = open(camera(UID, "Front door"), camera(UID2, "Garden"));
		Activity set = settings(main, onSessionOne(main));
		Activity wifi = click(set, R.id.ly_wifi_manage);
		assertTrue(wifi instanceof DeviceWifiManageActivity);
		ListView list = wifi.findViewById(R.id.lv_wifilist);
		until(() -> list.getAdapter() != null && Phone.texts(wifi).containsAll(Arrays.asList("Home", "Office")));

		list.performItemClick(list.getChildAt(0), 0, 0);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_set_wifipass)).setText("homepass1");
		clickInDialog(R.id.btn_ok);
		awaitToast(R.string.operate_success);

		Phone.back();
		Activity again = click(set, R.id.ly_wifi_manage);
		until(() -> ((ListView) again.findViewById(R.id.lv_wifilist)).getAdapter() != null);
		assertEquals("Home", ((TextView) again.findViewById(R.id.tv_current_wifi)).getText().toString());
		assertEquals(1, ((ListView) again.findViewById(R.id.lv_wifilist)).getCount());
	}

	@Test
	public void videoQualityAndFlip() {
		MainActivity main = open(camera(UID, "Front door"), camera(UID2, "Garden"));
		int place = onSessionOne(main);
		String uid = holder(main, place).getCamera().getDeviceId();
		Activity video = click(settings(main, place), R.id.ly_video_set);
		assertTrue(video instanceof DeviceVideoSetActivity);
		until(() -> !video.findViewById(R.id.video_pro).isShown());
		assertTrue(Phone.texts(video).containsAll(Arrays.asList(string(R.string.middle), string(R.string.defaulted))));

		click(video, R.id.ly_video_quality);
		drag(video.findViewById(R.id.view_wheel), 1000);
		click(video, R.id.ly_video_flip);
		drag(video.findViewById(R.id.view_wheel), -1000);
		click(video, R.id.big_view);
		GlobalPrefs prefs = GlobalPrefs.getPreferences(app());
		until(() -> prefs.getDeviceQuality(uid) == 1 && prefs.getDeviceOrien(uid) == 4);
		assertEquals(string(R.string.operate_success), toast());
		// a second change in the same visit waits for its own answer
		click(video, R.id.ly_video_flip);
		drag(video.findViewById(R.id.view_wheel), 1000);
		click(video, R.id.big_view);
		until(() -> prefs.getDeviceOrien(uid) == 1);

		Activity again = click(click(video, R.id.iv_video_quality_back), R.id.ly_video_set);
		until(() -> !again.findViewById(R.id.video_pro).isShown());
		assertTrue(Phone.texts(again).containsAll(Arrays.asList(string(R.string.high), string(R.string.defaulted))));
	}

	@Test
	public void passwordChangeWithItsChecks() {
		MainActivity main = open(camera(UID, "Front door"));
		Activity pass = click(settings(main, 0), R.id.ly_change_pass);
		assertTrue(pass instanceof DeviceChangePassActivity);

		change(pass, "wrong1", "newpw1", "newpw1");
		assertEquals(string(R.string.old_pass_wrong), toast());
		change(pass, PASSWORD, "short", "short");
		assertEquals(string(R.string.pass_length), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_result)).getText().toString());
		clickInDialog(R.id.btn_ok);
		change(pass, PASSWORD, "newpw1", "newpw2");
		assertEquals(string(R.string.pass_not_equal), toast());

		change(pass, PASSWORD, "newpw1", "newpw1");
		until(() -> Phone.top() != pass);
		assertEquals(string(R.string.operate_success), toast());
		assertEquals("newpw1", FileUtils.getCameraList().get(0).getDevicePassword());
		Phone.back();
		until(() -> connected(main) == 1);
		click(page(main, 0).findViewById(R.id.btn_play));
		until(() -> holder(main, 0).getCamera().getVideoState() == 111);
	}

	private static void change(Activity pass, String old, String now, String again) {
		type(pass, R.id.et_input_old_pass, old);
		type(pass, R.id.et_input_new_pass, now);
		type(pass, R.id.et_confirm_new_pass, again);
		click(pass, R.id.btn_change_ok);
	}

	/** A finger drags the wheel down (dy > 0) or up. */
	private static void drag(View wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** The place of the camera on session 1 (the other has session 0): a screen that opens its session again must not count on 0. */
	private static int onSessionOne(MainActivity main) {
		return holder(main, 0).getCamera().getSessionId() == 1 ? 0 : 1;
	}

	private static Camera saved(String uid) {
		for (Camera camera : FileUtils.getCameraList()) {
			if (camera.getDeviceId().equals(uid)) {
				return camera;
			}
		}
		return null;
	}

	private static Activity settings(MainActivity main, int place) {
		Activity set = click(page(main, place).findViewById(R.id.iv_device_set));
		assertTrue(set instanceof DeviceSetActivity);
		return set;
	}
}
