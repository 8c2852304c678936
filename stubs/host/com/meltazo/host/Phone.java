package com.meltazo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Host stand-in for the phone the app runs on: its launcher starts the app, the activities the app starts are created
 * and the ones it finishes are destroyed (handing back their result) as Android does, a finger taps the screen and the keys, Home and the screen
 * go as a person works them, and SMS from other numbers arrive as the system broadcasts them.
 */
public class Phone {

	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<Intent> others = new ArrayList<Intent>();
	/** true while the home screen or another app covers the app (its top screen is stopped) */
	private static boolean covered;
	/** the threads that were running before the last tap */
	private static Set<Thread> seen = new HashSet<Thread>();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app afresh as the launcher does (the screens of an earlier start closed) and returns the first screen that stays. */
	public static Activity launch() {
		close();
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return top();
	}

	/** Starts this screen as the first of a new task (as a tile or a notification does) and returns the screen on top. */
	public static Activity start(Intent intent) {
		clear();
		app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return top();
	}

	/** The task is removed: every screen still there is destroyed, the top one first. */
	public static void close() {
		// the screens of an earlier test's app went with it
		if (!stack.isEmpty() && stack.get(0).get().getApplication() != app()) {
			clear();
		}
		home();
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).destroy();
		}
		clear();
	}

	private static void clear() {
		stack.clear();
		others.clear();
		covered = false;
	}

	/**
	 * Runs what the app posted, starts the activities it asked for (honouring FLAG_ACTIVITY_CLEAR_TOP and SINGLE_TOP as
	 * Android does; an intent naming no screen of the app goes to another app, which covers the app), and returns the
	 * screen on top.
	 */
	public static Activity top() {
		idle();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) {
				others.add(intent);
				home();
				continue;
			}
			ActivityController<? extends Activity> same = null;
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
					same = c;
				}
			}
			if (same != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = stack.indexOf(same) + 1; i < stack.size(); i++) {
					stack.get(i).get().finish();
				}
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
					same.get().finish();
				}
				dropFinished();
			}
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && below == same && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				if (covered) {
					below.restart();
				} else {
					below.pause();
				}
				below.newIntent(intent).resume();
			} else {
				if (below != null && !covered) {
					below.pause();
				}
				stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
				if (below != null && !covered) {
					below.stop();
				}
			}
			covered = false;
			idle();
			dropFinished();
		}
		dropFinished();
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The user leaves the app for the home screen (or another app comes over it): the screen on top is stopped. */
	public static void home() {
		if (!covered && !stack.isEmpty()) {
			stack.get(stack.size() - 1).userLeaving().pause().stop();
		}
		covered = true;
	}

	/** The user comes back to the app from the home screen or another app; returns the screen on top. */
	public static Activity comeBack() {
		if (covered && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().resume();
		}
		covered = false;
		return top();
	}

	/** The intents the app sent to other apps (naming no screen of its own), oldest first. */
	public static List<Intent> others() {
		return others;
	}

	/** Presses the back key on the screen on top. */
	public static Activity back() {
		Activity activity = top();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return top();
	}

	/**
	 * Lets the threads the app started since the last tap run for at most the given time (returning as soon as each has
	 * ended, or sits waiting if it is not the app's own), handling what they post, and returns the screen on top.
	 */
	public static Activity after(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end && busy()) {
			idle();
			SystemClock.sleep(10);
		}
		return top();
	}

	// a new thread of the app's own code that is still alive, or any new thread still running
	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!seen.contains(thread) && (thread.getState() == Thread.State.RUNNABLE || ownThread(thread))) {
				return true;
			}
		}
		return false;
	}

	private static boolean ownThread(Thread thread) {
		return thread.getClass().getName().startsWith(app().getPackageName().replaceAll("\\.[^.]*$", ""));
	}

	/** A finger taps the view (in an activity or a dialog) in the middle of its part that shows, scrolled into sight first. */
	public static void tap(View view) {
		press(view, 0);
	}

	/** A finger holds the view until it counts as a long press. */
	public static void longPress(View view) {
		press(view, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
	}

	private static void press(View view, long holdMillis) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		idle();
		touch(view, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		touch(view, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	// a touch in the middle of the part of the view that shows
	private static void touch(View view, int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			seen = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		}
		Rect shown = new Rect();
		if (!view.getGlobalVisibleRect(shown)) {
			throw new IllegalStateException(view + " does not show");
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** The screen goes off (power key or timeout). */
	public static Activity screenOff() {
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		return top();
	}

	/** The screen comes on again. */
	public static Activity screenOn() {
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		return top();
	}

	private static void dropFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop && !covered) {
					controller.pause().stop();
				}
				controller.destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty() && !covered) {
					result(controller.get(), stack.get(stack.size() - 1).get());
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
	}

	// a screen started for a result hands it (RESULT_CANCELED if it set none) to the screen below, which asked for it
	private static void result(Activity finished, Activity caller) {
		Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		Object asked = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
				ClassParameter.from(Intent.class, finished.getIntent()));
		if (ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
			shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The phone joins this Wi-Fi network, as its user does in the system settings. */
	public static void joinWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** An SMS from the number arrives, as the system's SMS_RECEIVED broadcast with its PDU. */
	public static void receiveSms(String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu(from, body)});
		intent.putExtra("format", "3gpp");
		// the system sends it, and the system holds BROADCAST_SMS
		shadowOf(app()).grantPermissions(android.Manifest.permission.BROADCAST_SMS);
		app().sendBroadcast(intent);
		idle();
	}

	// a GSM SMS-DELIVER PDU with a UCS-2 body
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		out.write(0);
		out.write(0x04);
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (digits.charAt(i) - '0'));
		}
		out.write(0);
		out.write(0x08);
		byte[] stamp = {0x62, 0x21, 0x01, 0x21, 0, 0, 0};
		out.write(stamp, 0, stamp.length);
		byte[] text = body.getBytes(Charset.forName("UTF-16BE"));
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog on top, or none if no dialog shows. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
