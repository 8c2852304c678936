package com.meltazo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the phone the app runs on: its launcher starts the app, the activities the app starts are created
 * and the ones it finishes are destroyed as Android does, and SMS from other numbers arrive as the system broadcasts them.
 */
public class Phone {

	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app as the launcher does and returns the first screen that stays. */
	public static Activity launch() {
		stack.clear();
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return top();
	}

	/** Runs what the app posted, starts the activities it asked for, and returns the screen on top. */
	public static Activity top() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null) {
				below.pause();
			}
			stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
			if (below != null) {
				below.stop();
			}
			shadowOf(Looper.getMainLooper()).idle();
			dropFinished();
		}
		dropFinished();
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Presses the back key on the screen on top. */
	public static Activity back() {
		top().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		return top();
	}

	private static void dropFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					controller.pause();
				}
				controller.stop().destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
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

	/** An SMS from the number arrives, as the system's SMS_RECEIVED broadcast with its PDU. */
	public static void receiveSms(String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu(from, body)});
		intent.putExtra("format", "3gpp");
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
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
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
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
