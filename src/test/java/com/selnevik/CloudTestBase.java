package com.selnevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meltazo.host.CloudServer;
import com.meltazo.host.Phone;
import com.meltazo.host.StandInCamera;
import com.meltazo.ip116plus.R;
import com.selnevik.activity.LoginActivity;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.SelnevikManager;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.MemoryCache;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.StartLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * IP116 Plus tests: the cloud stand-in on loopback with one account owning one camera, the app opened at LoginActivity
 * as its IP116 Plus tile does, the services the app starts run as Android would (PushMsgService kept), sound clips the phone plays taken as 1 s
 * long, and the app's statics reset around each test.
 */
public abstract class CloudTestBase {

	protected static final String EMAIL = "ann@example.com";
	protected static final String PASSWORD = "secret1";
	protected static final String GID = "c1300000000000a1";

	protected CloudServer cloud;
	protected StandInCamera camera;
	protected ServiceController<PushMsgService> service;

	@Before
	public void startCloud() throws Exception {
		reset();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		cloud = new CloudServer();
		cloud.start();
		cloud.addAccount(EMAIL, PASSWORD, "Ann");
		camera = cloud.addDevice(EMAIL, GID);
	}

	@After
	public void stopCloud() {
		quit();
		cloud.stop();
	}

	/** The app's process ends (screens and service gone, statics lost; its files and preferences stay). */
	protected void quit() {
		Phone.close();
		if (service != null) {
			service.destroy();
			service = null;
		}
		reset();
	}

	private static void reset() {
		ReflectionHelpers.setStaticField(NativeAgent.class, "instance", null);
		ReflectionHelpers.setStaticField(NativeAgent.class, "mCache", null);
		ReflectionHelpers.setStaticField(SelnevikManager.class, "accountManager", null);
		ReflectionHelpers.setStaticField(EventBusFactory.class, "instance", null);
		ReflectionHelpers.setStaticField(StartLogin.class, "startLogin", null);
		NativeAgent.AccountManager = null;
		NativeAgent.isSendGCMNotifiaction = null;
		NativeAgent.destroyAllMqtt();
		NativeAgent.avDisConnect();
		MemoryCache.getInstance().clearMemoryCache();
		if (SelnevikDialog.showUploading.thread != null) {
			SelnevikDialog.showUploading.thread.cancel(true);
		}
		SystemUtility.isLogin = false;
		SystemUtility.AMToken = null;
		SystemUtility.AMuacIP = null;
		SystemUtility.AMpsbIP = null;
		SystemUtility.activity = null;
		PushMsgService.isAlive = false;
		LoginActivity.isLoginActivityExist = false;
		MainActivity.deviceIDNotif = null;
		MainActivity.isApSetting = false;
		StandInCamera.reset();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the login screen as the IP116 Plus tile does (the app not signed in). */
	protected LoginActivity openLogin() {
		Phone.start(new Intent(app(), LoginActivity.class));
		return (LoginActivity) step();
	}

	/** Signs in through the login screen with "remember" on and returns the main screen once the device list is in. */
	protected MainActivity signIn() {
		return signIn(EMAIL, PASSWORD);
	}

	protected MainActivity signIn(String email, String password) {
		return signIn(email, password, true);
	}

	/** Signs in through the login screen, with "remember" on or off, and returns the main screen. */
	protected MainActivity signIn(String email, String password, boolean remember) {
		LoginActivity login = openLogin();
		type(login, R.id.loginEditEmail, email);
		type(login, R.id.loginEditPass, password);
		if (remember) {
			login.findViewById(R.id.loginSaveCheckbox).performClick();
		}
		login.findViewById(R.id.loginBtnLogin).performClick();
		return until(MainActivity.class);
	}

	/** Steps the app until this screen is on top and returns it. */
	protected <T extends Activity> T until(final Class<T> screen) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(Phone.top());
			}
		});
		return screen.cast(Phone.top());
	}

	/** The fragment the main screen shows. */
	protected static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** Clicks the view with this id in the given view (a screen, a page, a dialog's window, a popup). */
	protected void click(View root, int id) {
		View v = root.findViewById(id);
		assertTrue("not shown: " + root.getResources().getResourceEntryName(id), v != null && v.isShown());
		v.performClick();
		step();
	}

	/** Runs what the app posted and the activities and services it started; returns the screen on top. */
	protected Activity step() {
		Activity top = Phone.top();
		Intent started;
		while ((started = shadowOf(app()).getNextStartedService()) != null) {
			if (!started.getComponent().getClassName().equals(PushMsgService.class.getName())) {
				Robolectric.buildService(serviceClass(started), started).create().startCommand(0, 0);
			} else if (service == null) {
				service = Robolectric.buildService(PushMsgService.class, started).create().startCommand(0, 0);
			} else {
				service.withIntent(started).startCommand(0, 0);
			}
			top = Phone.top();
		}
		return top;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(Intent intent) {
		try {
			return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Steps the app, its clock 10 ms a round, until the condition holds, while its HTTP requests to the cloud stand-in
	 * and its background threads answer (at most 30 s).
	 */
	protected void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(1);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				step();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
