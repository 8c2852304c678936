package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.g711;
import com.meltazo.ip116.utils.FileUtils;
import com.tutk.IOTC.IOTCAPIs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/** Live view, snapshot, record, listen and talk on a connected camera, paging away stops it; a wrong camera password. */
public class LiveViewTest extends Ip116TestBase {

	@Test
	public void liveViewSnapshotRecordListenAndTalk() {
		MainActivity main = open(camera(UID, "Front door"));
		View page = page(main, 0);
		Camera camera = holder(main, 0).getCamera();
		View buttons = page.findViewById(R.id.ly_button);
		Rect shown = new Rect();
		assertTrue("the buttons are on screen", buttons.getGlobalVisibleRect(shown) && shown.height() == buttons.getHeight());

		click(page.findViewById(R.id.btn_play));
		until(() -> camera.getVideoState() == 111 && page.findViewById(R.id.btn_audio).isShown());
		assertTrue(page.findViewById(R.id.surface).isShown());

		click(page.findViewById(R.id.btn_snap));
		until(() -> FileUtils.getSnapshotDir().list().length == 1);
		File snap = FileUtils.getSnapshotDir().listFiles()[0];
		assertTrue(snap.getName().startsWith(UID + "("));
		until(() -> string(R.string.snap_ok).equals(toast()));
		Bitmap picture = BitmapFactory.decodeFile(snap.getPath());
		assertEquals(480, picture.getHeight());
		assertTrue("the camera's picture, not black", picture.getPixel(0, 0) != Color.BLACK || picture.getPixel(639, 479) != Color.BLACK);

		click(page.findViewById(R.id.btn_recode));
		assertTrue(page.findViewById(R.id.record_show_layout).isShown());
		File video = new File(FileUtils.getRecodeDir().listFiles((dir, name) -> name.endsWith(".mp4"))[0].getPath());
		until(() -> video.length() > 0);
		click(page.findViewById(R.id.btn_recode));
		assertEquals(string(R.string.recode_ok), toast());
		assertEquals(240, BitmapFactory.decodeFile(video.getPath().replace(".mp4", ".jpg")).getHeight());

		// a sound at the camera reaches the phone's speaker, the phone's microphone the camera's speaker
		ByteArrayOutputStream heard = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.write(data, 0, data.length));
		byte[] sound = new byte[800];
		Arrays.fill(sound, (byte) 0xAA);
		IOTCAPIs.microphone(UID, sound);
		click(page.findViewById(R.id.btn_audio));
		until(() -> camera.getAudioState() == 111);
		until(() -> string(R.string.operate_success).equals(toast()));
		until(() -> loud(heard.toByteArray()));

		ShadowAudioRecord.setSource(new AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				Arrays.fill(buf, offset, offset + size, (byte) 0x40);
				return size;
			}
		});
		View talk = page.findViewById(R.id.btn_talk);
		touch(talk, MotionEvent.ACTION_DOWN);
		until(() -> camera.getTalkState() == 111 && page.findViewById(R.id.iv_talk_middle).isShown());
		until(() -> IOTCAPIs.speaker(UID).length > 0);
		touch(talk, MotionEvent.ACTION_UP);
		until(() -> camera.getTalkState() == -1 && camera.getAudioState() == 111);
		byte[] spoken = IOTCAPIs.speaker(UID);
		short[] pcm = new short[spoken.length];
		g711.alaw2linear(spoken, pcm, spoken.length);
		assertTrue(loud(g711.Shorts2Bytes(pcm)));

		click(page.findViewById(R.id.btn_audio));
		until(() -> camera.getAudioState() == -1);

		// paging away stops the camera; its last picture stays on its page
		((ScrollView) main.findViewById(R.id.scrollView)).fling(3000);
		File thumb = new File(FileUtils.getSaveDir("ThumbDir"), UID);
		until(() -> camera.getVideoState() == -1 && thumb.exists());
	}

	@Test
	public void aWrongCameraPasswordShowsItsMessage() {
		Camera saved = camera(UID, "Front door");
		IOTCAPIs.addCamera(UID, "other1");
		MainActivity main = open(saved);

		click(page(main, 0).findViewById(R.id.btn_play));
		until(() -> string(R.string.password_wrong).equals(toast()));
		until(() -> holder(main, 0).getCamera().getVideoState() == -1);
	}

	/** Whether the 16-bit PCM holds a sample louder than a whisper. */
	private static boolean loud(byte[] pcm) {
		for (short sample : g711.Bytes2Shorts(pcm)) {
			if (Math.abs(sample) > 1000) {
				return true;
			}
		}
		return false;
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}
}
