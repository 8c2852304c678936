package com.selnevik.ip116s;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.CloudTestBase;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.view.VerticalViewPager;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

/** The IP116 Plus camera screens: signed in with the camera on line and its status in, and small screen helpers. */
public abstract class IP116sTestBase extends CloudTestBase {

	protected MainActivity main;

	/**
	 * The phone's animations are off (as on a test phone), so the screens' animations take no frames; the app's folder
	 * is on this test's storage (the static keeps the first test's).
	 */
	@Before
	public void phone() {
		ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
		SystemUtility.SD_SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/B11";
	}

	/** Signs in and waits until the camera's status has come in over MQTT; returns the live view. */
	protected MainActivity live() {
		return live(EMAIL, PASSWORD);
	}

	protected MainActivity live(String email, String password) {
		main = signIn(email, password, false);
		until(() -> NativeAgent.getInstance().getMemoryCache().get(GID + "fw_version").length() > 0);
		return main;
	}

	/** Plays the camera shown in the live view until its video comes. */
	protected void play() {
		click(page(), R.id.ip116s_video_play_imgb);
		until(() -> page().findViewById(R.id.ip116s_video_buffing_pBar).getVisibility() == View.GONE);
	}

	/** Opens the settings of the camera shown in the live view; returns the settings screen. */
	protected View settings() {
		live();
		click(page(), R.id.ip116s_video_set_imgv);
		return screen().getView();
	}

	/** Opens a screen from the one shown by clicking this row; returns the new screen. */
	protected View open(int row) {
		click(screen().getView(), row);
		return screen().getView();
	}

	/** Opens the left menu with the title bar's button and picks this entry; returns the screen shown. */
	protected View menu(int entry) {
		click(main, R.id.ip116s_title_left_imgb);
		click(main, entry);
		return screen().getView();
	}

	/** The title bar's back button. */
	protected void back() {
		click(main, R.id.ip116s_title_left_imgb);
	}

	/** The camera's page shown in the live view. */
	protected View page() {
		VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.ip116_vvpage);
		for (int i = 0; ; i++) {
			if (pager.getChildAt(i).getTop() == pager.getCurrentItem() * pager.getHeight()) {
				return pager.getChildAt(i);
			}
		}
	}

	/** The screen shown in the main screen's content frame (the newest one). */
	protected Fragment screen() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The dialog on top. */
	protected View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	/** The popup window on top. */
	protected View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The width of a PNG file as its header gives it (0: not a PNG). */
	protected static int pngWidth(File file) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				return in.readLong() == 0x89504E470D0A1A0AL && in.skipBytes(8) == 8 ? in.readInt() : 0;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Lets the given seconds of the phone's clock pass, while the cloud and the app's threads answer. */
	protected void run(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			step();
		}
	}
}
