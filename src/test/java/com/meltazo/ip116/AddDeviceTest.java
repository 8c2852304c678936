package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.host.Phone;
import com.meltazo.ip116.activity.AddFinalActivity;
import com.meltazo.ip116.activity.AddOne;
import com.meltazo.ip116.activity.AddThree;
import com.meltazo.ip116.activity.AddTwo;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.activity.QRCodeCaptureActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AES;
import com.meltazo.ip116.utils.FileUtils;
import com.tutk.IOTC.IOTCAPIs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A camera is added through the hotspot wizard, or by the QR code another phone shares. */
public class AddDeviceTest extends Ip116TestBase {

	@Test
	public void theHotspotWizardAddsTheCameraOnTheHomeWifi() {
		IOTCAPIs.addWifiAp("Home", "homepass1", 80);
		// two new cameras powered at once: the phone on the first one's hotspot finds that one
		IOTCAPIs.addCamera(UID, PASSWORD);
		IOTCAPIs.addCamera(UID2, "xyz789");
		MainActivity main = (MainActivity) Phone.start(new Intent(app(), MainActivity.class));
		add(main, R.id.lay_temp_add_new, UID, PASSWORD);
		until(() -> connected(main) == 1);
		Camera added = FileUtils.getCameraList().get(0);
		assertEquals(UID, added.getDeviceId());
		assertEquals(PASSWORD, added.getDevicePassword());
		assertTrue(Phone.texts(main).contains(added.getDeviceName()));

		// a second camera, with a password of its own: each page plays its own camera
		add(main, R.id.lay_add_new, UID2, "xyz789");
		until(() -> connected(main) == 2);
		for (int place = 0; place < 2; place++) {
			Camera camera = holder(main, place).getCamera();
			click(page(main, place).findViewById(R.id.btn_play));
			until(() -> camera.getVideoState() == 111);
		}
	}

	/** Adds the camera, on line in hotspot mode, with the wizard from this add button, on to the home Wi-Fi. */
	private static void add(MainActivity main, int button, String uid, String password) {
		Phone.joinWifi("HD WiFi Cam");
		Activity last = click(wizard(main, button), R.id.iv_down_three);
		assertTrue(last instanceof AddFinalActivity);
		until(() -> Phone.texts(last).contains(string(R.string.device_id) + " " + uid));

		type(last, R.id.et_device_pass, password);
		click(last, R.id.getlistbutton);
		ListView aps = last.findViewById(R.id.lv_wifilist);
		until(() -> aps.isShown() && aps.getChildCount() == 1);
		aps.performItemClick(aps.getChildAt(0), 0, 0);
		assertEquals("Home", ((TextView) last.findViewById(R.id.et_device_wifiname)).getText().toString());
		type(last, R.id.et_device_wifipass, "homepass1");
		Phone.tap(last.findViewById(R.id.btn_add_ok));
		until(() -> Phone.dialogTexts().contains(string(R.string.add_success)) && FileUtils.getCameraList() != null
				&& uid.equals(FileUtils.getCameraList().get(FileUtils.getCameraList().size() - 1).getDeviceId()));
		assertEquals("Home", IOTCAPIs.joinedWifi(uid));
		assertTrue(clickInDialog(R.id.btn_right_button) instanceof MainActivity);
	}

	@Test
	public void theWizardWantsTheCameraHotspotAndTheCameraPassword() {
		IOTCAPIs.addCamera(UID, PASSWORD);
		IOTCAPIs.addWifiAp("Home", "homepass1", 80);
		MainActivity main = (MainActivity) Phone.start(new Intent(app(), MainActivity.class));
		Activity three = wizard(main, R.id.lay_temp_add_new);
		click(three, R.id.iv_down_three);
		assertTrue(Phone.dialogTexts().contains(string(R.string.set_ap_module)));
		assertTrue(clickInDialog(R.id.btn_left_button) instanceof AddThree);

		Phone.joinWifi("HD WiFi Cam");
		Activity last = click(three, R.id.iv_down_three);
		until(() -> Phone.texts(last).contains(string(R.string.device_id) + " " + UID));
		type(last, R.id.et_device_pass, "wrong1");
		type(last, R.id.et_device_wifiname, "Home");
		type(last, R.id.et_device_wifipass, "homepass1");
		Phone.tap(last.findViewById(R.id.btn_add_ok));
		until(() -> Phone.dialogTexts().contains(string(R.string.device_password_wrong)));
		assertEquals("", IOTCAPIs.joinedWifi(UID));
		assertEquals(null, FileUtils.getCameraList());
	}

	/** From this add button of the list through the wizard's first pages; returns its third. */
	private static Activity wizard(MainActivity main, int button) {
		Activity one = click(main, button);
		assertTrue(one instanceof AddOne);
		Activity two = click(one, R.id.iv_down_one);
		assertTrue(two instanceof AddTwo);
		Activity three = click(two, R.id.iv_down_two);
		assertTrue(three instanceof AddThree);
		return three;
	}

	@Test
	public void aScannedShareCodeAddsTheCamera() throws Exception {
		IOTCAPIs.addCamera(UID2, PASSWORD);
		MainActivity main = (MainActivity) Phone.start(new Intent(app(), MainActivity.class));
		Activity scanner = click(main, R.id.lay_temp_qr_add);
		assertTrue(scanner instanceof QRCodeCaptureActivity);

		// the preview shows, and the phone's camera films (NV21 frames of 640x480) the code another phone shares for its camera
		FakeSurfaceHolder surface = shadowOf((SurfaceView) scanner.findViewById(R.id.qr_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		BitMatrix code = new MultiFormatWriter().encode(AES.encrypt("CG_" + UID2 + "_" + PASSWORD + "_Garden"), BarcodeFormat.QR_CODE, 400, 400);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				frame[y * 640 + x] = (byte) (x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40) ? 0 : 255);
			}
		}
		shadowOf(ReflectionHelpers.<android.hardware.Camera>getField(scanner, "mCamera")).invokePreviewCallback(frame);

		until(() -> connected(main) == 1);
		Camera added = FileUtils.getCameraList().get(0);
		assertEquals("Garden", added.getDeviceName());
		assertFalse("a shared camera is not the user's own", added.getAuthority());
	}
}
