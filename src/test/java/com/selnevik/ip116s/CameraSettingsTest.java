package com.selnevik.ip116s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.meltazo.host.StandInCamera;
import com.meltazo.ip116plus.R;
import com.selnevik.custom.wheelview.widget.WheelView;
import com.selnevik.ip116s.IP116sSSIDInfoSeri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest extends IP116sTestBase {

	@Test
	public void renameReachesTheCloudAndTheLiveView() {
		View settings = settings();
		click(settings, R.id.ip116_set_editName_imgv);
		((EditText) settings.findViewById(R.id.ip116s_home_et)).setText("Front door");
		back();
		until(() -> "Front door".equals(cloud.hold(EMAIL, GID)[4]));
		until(() -> text(page(), R.id.ip116_live_name_tv).equals("Front door"));
	}

	@Test
	public void videoSettingsGoToTheCameraAndShow() {
		View settings = settings();
		click(settings, R.id.ip116s_video_standard_rlt);
		click(popup(), R.id.ip116s_popwind_three_btn);
		click(settings, R.id.ip116s_video_quality_rlt);
		click(popup(), R.id.ip116s_popwind_three_btn);
		click(settings, R.id.ip116s_video_flip_rlt);
		click(popup(), R.id.ip116s_popwind_four_btn);
		run(1);
		assertEquals("1", camera.setting("video_freq"));
		assertEquals("0", camera.setting("video_mode"));
		assertEquals("1", camera.setting("mirror_state"));
		assertEquals("1", camera.setting("flip_state"));
		assertEquals(main.getString(R.string.ip116_frequency_60hz), text(settings, R.id.ip116s_video_standard_tv));
		assertEquals(main.getString(R.string.ip116_quality_low), text(settings, R.id.ip116s_video_quality_tv));
		assertEquals(main.getString(R.string.ip116_flip_tv_flip_mirror), text(settings, R.id.ip116s_video_flip_tv));
	}

	@Test
	public void aNewerFirmwareIsOfferedAndInstalled() {
		cloud.setFirmware("1.1.0", "fixes", false);
		View settings = settings();
		until(() -> settings.findViewById(R.id.ip116s_new_firmware_imgv).isShown());
		click(settings, R.id.ip116s_fireware_update_rlt);
		click(dialog(), R.id.custom_dialog_ok_1);
		run(70);
		assertEquals("1.1.0", camera.setting("fw_version"));
		assertEquals(main.getString(R.string.ip116_update_success), text(dialog(), R.id.login_wifi_others));
	}

	@Test
	public void deleteRemovesTheCameraFromTheAccount() {
		View settings = settings();
		click(settings, R.id.ip116s_delete_device_rlt);
		click(dialog(), R.id.custom_dialog_ok_1);
		until(() -> cloud.hold(EMAIL, GID) == null);
		until(() -> main.findViewById(R.id.ip116_no_camera_add_llt).isShown());
	}

	@Test
	public void theCameraJoinsAnotherWifi() {
		StandInCamera.addWifiAp("Home", "pass1234", 80);
		StandInCamera.addWifiAp("Cafe", "", 60);
		settings();
		View wifi = open(R.id.ip116s_network_config_rlt);
		ListView list = (ListView) wifi.findViewById(R.id.ip116s_listview_wifi);
		until(() -> list.getCount() == 2);
		assertTrue(list.getChildAt(0).findViewById(R.id.ip116_wifi_lock).isShown());
		assertFalse("an open network shows no lock", list.getChildAt(1).findViewById(R.id.ip116_wifi_lock).isShown());
		list.performItemClick(list.getChildAt(0), 0, 0);
		((EditText) dialog().findViewById(R.id.login_wifi_pass)).setText("pass1234");
		click(dialog(), R.id.wifi_login_dialog_ok_1);
		run(1);
		assertEquals("Home", camera.setting("ssid"));
		assertEquals(main.getString(R.string.selnevik_toast_net_swch_success), text(dialog(), R.id.login_wifi_others));
		assertEquals("Home", text(wifi, R.id.ip116s_wifi_tv));
	}

	@Test
	public void aBusyScanIsListedStrongestFirst() {
		for (int i = 0; i < 38; i++) {
			StandInCamera.addWifiAp("Flat " + i, "pass1234", i % 5 * 20);
		}
		settings();
		View wifi = open(R.id.ip116s_network_config_rlt);
		ListView list = (ListView) wifi.findViewById(R.id.ip116s_listview_wifi);
		until(() -> list.getCount() == 38);
		assertEquals(80, ((IP116sSSIDInfoSeri) list.getItemAtPosition(0)).getWifiSingnal());
		assertEquals(0, ((IP116sSSIDInfoSeri) list.getItemAtPosition(37)).getWifiSingnal());
	}

	@Test
	public void alarmEmailsAndToneAreSavedAfterTheEmailIsVerified() {
		settings();
		View push = open(R.id.ip116s_push_message_rlt);
		run(1);
		click(push, R.id.indicatorLightSwitchBtn);
		click(dialog(), R.id.ip116_push_mess_notify_bt);
		View verify = open(R.id.add_email_rl);
		((EditText) verify.findViewById(R.id.ip116s_email_verify_email)).setText("door@example.com");
		click(verify, R.id.ip116_email_verify_send);
		until(() -> cloud.code("door@example.com") != null);
		((EditText) verify.findViewById(R.id.ip116_email_verify_code)).setText(cloud.code("door@example.com"));
		click(verify, R.id.ip116s_email_verify_bt);
		until(() -> screen().getView() == push && ((ListView) push.findViewById(R.id.email_lv)).getCount() == 1);
		click(push, R.id.prompt_tone_rl);
		click(push, R.id.hello_rl);
		click(main, R.id.ip116s_title_right_imgb);
		until(() -> main.getString(R.string.selnevik_toast_status_success).equals(toast()));
		camera.motion();
		assertTrue(cloud.mails("door@example.com").get(1).startsWith("alarm: " + GID));
		run(2);
		View again = open(R.id.ip116s_push_message_rlt);
		run(1);
		assertEquals(main.getString(R.string.ip116_set_bleep), text(again, R.id.prompt_tone_tv));
	}

	@Test
	public void deviceDateFormatAndTimeZoneGoToTheCamera() {
		settings();
		View time = open(R.id.ip116s_time_setting_rlt);
		click(time, R.id.date_format_rl);
		((NumberPicker) ((ViewGroup) popup()).getChildAt(1)).setValue(2);
		((ViewGroup) ((ViewGroup) popup()).getChildAt(0)).getChildAt(1).performClick();
		click(time, R.id.timeZone);
		click(dialog(), R.id.custom_dialog_ok_1);
		until(() -> main.getString(R.string.ip116_time_set_success).equals(toast()));
		assertEquals("2", camera.setting("date_format"));
		assertEquals(TimeZone.getDefault().getID(), camera.setting("timezone"));
		assertTrue(text(time, R.id.date_format_tv).startsWith(main.getString(R.string.selnevik_day)));
	}

	@Test
	public void sdCardOverwriteTurnsOffAndFormatEmptiesTheCard() {
		camera.record(System.currentTimeMillis() / 1000, true);
		settings();
		View sd = open(R.id.ip116s_sd_card_rlt);
		click(sd, R.id.ip116s_ac_time_SwitchBtn);
		run(1);
		assertEquals("0", camera.setting("sd_record_round"));
		click(sd, R.id.ip116s_setting_format_sdcard_tv);
		click(dialog(), R.id.custom_dialog_ok_1);
		run(1);
		assertEquals(main.getString(R.string.sd_card_format_success), toast());
		assertEquals(android.text.format.Formatter.formatFileSize(main, 0), text(sd, R.id.ip116s_setting_usage_info_used_tv));
	}

	@Test
	public void motionDetectionTimesGoToTheCameraKeepingItsSensitivity() {
		camera.set("pir_sensitivity", "2");
		settings();
		View motion = open(R.id.ip116_motion_rlt);
		click(motion, R.id.MotionTimingSwitchBtn);
		click(motion, R.id.pir_set_star);
		((WheelView) popup().findViewById(R.id.share_ac_set_week_wheel_hour)).setCurrentItem(22);
		click(popup(), R.id.share_ac_set_week_wheel_ok);
		click(motion, R.id.pir_set_end);
		((WheelView) popup().findViewById(R.id.share_ac_set_week_wheel_hour)).setCurrentItem(6);
		((WheelView) popup().findViewById(R.id.share_ac_set_week_wheel_minute)).setCurrentItem(30);
		click(popup(), R.id.share_ac_set_week_wheel_ok);
		back();
		run(1);
		assertEquals("1", camera.setting("pir_tm_state"));
		assertEquals("2200", camera.setting("pir_start_tm"));
		assertEquals("630", camera.setting("pir_end_tm"));
		assertEquals("2", camera.setting("pir_sensitivity"));
	}

	@Test
	public void aMotionZoneDrawnOverTheVideoGoesToTheCamera() {
		settings();
		open(R.id.ip116_motion_rlt);
		View zones = open(R.id.Distance_rl);
		run(1);
		((ViewGroup) main.findViewById(R.id.ip116_motion_guidePagers)).getChildAt(2).performClick();
		click(zones, R.id.ip116_add_sensor_zone);
		View cut = zones.findViewById(R.id.mo_zone);
		cut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 125, 0));
		cut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 192, 125, 0));
		cut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 192, 125, 0));
		back();
		run(1);
		String zone = "[{\"start_x\":45,\"end_x\":75,\"start_y\":35,\"end_y\":65}]";
		assertEquals(zone, camera.setting("motion_region_array"));

		// left before the video shows the zones (the camera is private), the screen keeps the camera's
		camera.set("priv_mode", "1");
		open(R.id.Distance_rl);
		back();
		run(1);
		assertEquals(zone, camera.setting("motion_region_array"));
	}
}
