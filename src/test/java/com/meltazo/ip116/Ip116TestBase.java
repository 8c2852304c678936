package com.meltazo.ip116;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.host.Phone;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.activity.VideoView;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;
import java.util.concurrent.Callable;

/**
 * IP116 tests: stand-in cameras on the network, the app opened at its MainActivity as the G5W tile does, the phone
 * worked by touch (touch mode), sound clips it plays taken as half a second long, and the app's statics and the stand-in
 * SDK reset around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Ip116TestBase {

	protected static final String UID = "TESTCAMUID0000000001";
	protected static final String UID2 = "TESTCAMUID0000000002";
	protected static final String PASSWORD = "abc123";

	@Before
	public void resetApp() {
		reset();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void closeApp() {
		Phone.close();
		reset();
	}

	private static void reset() {
		VideoView video = VideoView.getTnstance();
		video.stopTask();
		video.stopVideoThread(null);
		video.stopAudioThread();
		video.stopTalkThread();
		ReflectionHelpers.setStaticField(VideoView.class, "videoView", null);
		ReflectionHelpers.setStaticField(VideoView.class, "decPort", -1);
		ReflectionHelpers.<Stack<?>>getStaticField(Meltazo.class, "activityStack").clear();
		AVAPIs.avDeInitialize();
		IOTCAPIs.reset();
		Constant.ADD_NEW_DEVICE_SUCCESS = false;
		Constant.DELETE_DEVICE = false;
		Constant.CHANGE_PASSWORD_SUCCESSED = false;
		Constant.SCROLLBOTTOM = false;
		Constant.GOTONEXT = false;
		Constant.VIDEO_TIME_OUT = false;
		Constant.CICLE_START = true;
		Constant.list = -1;
		Meltazo.bool = false;
		BaseActivity.isScreen = false;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A camera as the add screens save it, not connected yet; it is put on the network with PASSWORD. */
	protected static Camera camera(String uid, String name) {
		Camera camera = new Camera();
		camera.setSessionId(-51);
		camera.setDeviceId(uid);
		camera.setDeviceName(name);
		camera.setDevicePassword(PASSWORD);
		camera.setAuthority(true);
		IOTCAPIs.addCamera(uid, PASSWORD);
		return camera;
	}

	/** Saves the cameras in the app's list, opens the app and waits until each camera is connected. */
	protected static MainActivity open(Camera... cameras) {
		FileUtils.saveCameraList(new LinkedList<Camera>(Arrays.asList(cameras)));
		final MainActivity main = (MainActivity) Phone.start(new Intent(app(), MainActivity.class));
		until(() -> connected(main) == cameras.length);
		return main;
	}

	/** Opens the side menu and picks the item; the menu closes. */
	protected static void menu(MainActivity main, int item) {
		main.getSlidingMenu().showMenu();
		click(main, item);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	/** The number of camera pages whose camera has a live session at the stand-in. */
	protected static int connected(MainActivity main) {
		int n = 0;
		ListView list = main.findViewById(R.id.lv_devicelist_ll);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			Object tag = list.getChildAt(i).getTag();
			if (tag != null) {
				Camera c = ((DeviceListHolder) tag).getCamera();
				n += c.getVideoState() == 118 && IOTCAPIs.IOTC_Session_Check(c.getSessionId(), null) == 0 ? 1 : 0;
			}
		}
		return n;
	}

	/** The page of the camera at this place in the list. */
	protected static View page(Activity main, int place) {
		return ((ListView) main.findViewById(R.id.lv_devicelist_ll)).getChildAt(place + 1);
	}

	protected static DeviceListHolder holder(Activity main, int place) {
		return (DeviceListHolder) page(main, place).getTag();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the screen on top once the app ran what it posted. */
	protected static Activity click(View v) {
		assertTrue("not shown: " + v, v.isShown());
		v.performClick();
		return Phone.top();
	}

	protected static Activity click(Activity a, int id) {
		return click(a.findViewById(id));
	}

	/** Clicks the view of this id in the dialog shown last. */
	protected static Activity clickInDialog(int id) {
		return click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast of this string and takes it off the phone's record. */
	protected static void awaitToast(int id) {
		until(() -> string(id).equals(toast()));
		ShadowToast.reset();
	}

	protected static String string(int id) {
		return app().getString(id);
	}

	/** Steps the app, its clock 10 ms a round, while its threads talk to the stand-ins, until the condition holds (at most 10 s). */
	protected static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(1);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Phone.top();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
