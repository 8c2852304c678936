package com.selnevik.ip116s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltazo.host.ShadowNativeAgent;
import com.meltazo.ip116plus.R;
import com.selnevik.SystemUtility;
import com.selnevik.utils.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends IP116sTestBase {

	@Test
	public void playShowsTheCameraMutedAndKeepsItsFirstFrame() {
		cloud.addDevice(EMAIL, "c1300000000000a2");
		live();
		play();
		View playing = page();
		assertFalse(playing.findViewById(R.id.ip116s_video_play_imgb).isShown());
		assertTrue(ShadowNativeAgent.isMuted());
		File first = new File(SystemUtility.getIP116sSnapshotPath(GID, "live.png"));
		until(() -> pngWidth(first) == 1280);
		swipeUp();
		assertTrue(page() != playing && playing.findViewById(R.id.ip116s_video_play_imgb).isShown());
	}

	@Test
	public void holdingTheMicTalksToTheCamera() {
		live();
		play();
		View mic = page().findViewById(R.id.ip116s_video_mic_imgv);
		touch(mic, MotionEvent.ACTION_DOWN);
		run(1);
		assertTrue(ShadowNativeAgent.isTalking());
		touch(mic, MotionEvent.ACTION_UP);
		run(1);
		assertFalse(ShadowNativeAgent.isTalking());
		assertFalse(ShadowNativeAgent.isMuted());
	}

	@Test
	public void theSoundButtonMutesAndUnmutes() {
		live();
		play();
		click(page(), R.id.ip116s_video_audio_imgv);
		assertFalse(ShadowNativeAgent.isMuted());
		click(page(), R.id.ip116s_video_audio_imgv);
		assertTrue(ShadowNativeAgent.isMuted());
	}

	@Test
	public void snapshotSavesTheFrameForTheAlbum() {
		live();
		play();
		click(page(), R.id.ip116s_video_snapshot_imgv);
		File dir = new File(SystemUtility.getIP116sSnapshotPath(GID));
		until(() -> dir.exists() && dir.list((d, name) -> name.startsWith(SystemUtility.PIC_FILE_NAME)).length == 1);
		File shot = dir.listFiles((d, name) -> name.startsWith(SystemUtility.PIC_FILE_NAME))[0];
		until(() -> pngWidth(shot) == 1280);
	}

	@Test
	public void recordingKeepsClipsOfFourSecondsAndMore() {
		live();
		play();
		File dir = new File(SystemUtility.getIP116sRecordPath(GID));
		click(page(), R.id.ip116s_video_record_imgv);
		click(page(), R.id.ip116s_video_record_imgv);
		assertEquals(0, dir.list().length);
		click(page(), R.id.ip116s_video_record_imgv);
		TextView timing = (TextView) page().findViewById(R.id.ip116s_video_rectiming_tv);
		until(() -> timing.getText().toString().equals(MyUtil.num2time(3)));
		click(page(), R.id.ip116s_video_record_imgv);
		File[] clip = dir.listFiles();
		assertEquals(2, clip.length);
		assertTrue(new File(clip[0].getPath().replace(".png", ".mp4")).length() > 24);
	}

	@Test
	public void privacyModeStopsTheCameraFilmingUntilTurnedOff() {
		cloud.addDevice(EMAIL, "c1300000000000a2");
		live();
		click(page(), R.id.ip116_live_priv_sbtn);
		click(dialog(), R.id.prv_dialog_ok);
		run(1);
		assertEquals("1", camera.setting("priv_mode"));
		assertEquals(View.VISIBLE, page().findViewById(R.id.ip116s_video_hint_tv).getVisibility());
		assertEquals(View.GONE, page().findViewById(R.id.ip116s_video_play_imgb).getVisibility());
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.ip116_vvpage);
		View other = pager.getChildAt(pager.getChildAt(0) == page() ? 1 : 0);
		assertEquals(View.VISIBLE, other.findViewById(R.id.ip116s_video_play_imgb).getVisibility());
		click(page(), R.id.ip116_live_priv_sbtn);
		run(1);
		assertEquals("0", camera.setting("priv_mode"));
		assertEquals(View.VISIBLE, page().findViewById(R.id.ip116s_video_play_imgb).getVisibility());
	}

	@Test
	public void pinchZoomsTheVideoAndDoubleTapResetsIt() {
		live();
		play();
		View video = page().findViewById(R.id.ip116s_video_fullvideo_rlt);
		TextView scale = (TextView) page().findViewById(R.id.ip116s_video_scale_tv);
		video.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
		video.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_2_DOWN, 100, 140));
		for (int d = 150; d <= 190; d += 10) {
			video.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, d));
		}
		video.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_2_UP, 100, 190));
		video.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 100));
		assertEquals("1.1x", scale.getText().toString());
		assertTrue(scale.isShown());
		video.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
		video.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 100));
		assertEquals("1x", scale.getText().toString());
		assertFalse(scale.isShown());
	}

	@Test
	public void aSharedCameraIsRefusedOutsideItsPeriod() {
		cloud.addAccount("bob@example.com", "secret2", "Bob");
		cloud.share(GID, "bob@example.com", SystemUtility.AM_AUTH_GENERAL, "20200101-20200131", "", "");
		live("bob@example.com", "secret2");
		click(page(), R.id.ip116s_video_play_imgb);
		run(2);
		assertEquals(main.getString(R.string.ip116_share_limit), text(dialog(), R.id.tips_tv));
		assertTrue(page().findViewById(R.id.ip116s_video_pic_rlt).isShown());
	}

	/** A finger drags the live view's pages up by most of a page, from below the video. */
	private void swipeUp() {
		View pager = main.findViewById(R.id.ip116_vvpage);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 10, pager.getHeight() - 70 - i * 60, 0));
		}
		step();
	}

	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	/** A touch of one or two fingers on a line, at these x. */
	private static MotionEvent fingers(int action, int... x) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = x[i];
			c[i].y = 50;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
