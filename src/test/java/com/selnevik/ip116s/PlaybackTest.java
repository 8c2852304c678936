package com.selnevik.ip116s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.meltazo.host.ShadowNativeAgent;
import com.meltazo.ip116plus.R;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.custom.view.TuneWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends IP116sTestBase {

	/** Today 10:00 on the phone's (and the camera's) clock, in epoch seconds. */
	private long ten;

	@Before
	public void cameraClock() {
		camera.set("timezone", TimeZone.getDefault().getID());
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		ten = c.getTimeInMillis() / 1000;
	}

	@Test
	public void aDaysRecordingsPlayFromTheChosenMinutePausedAndFaster() {
		for (int m = 0; m < 5; m++) {
			camera.record(ten + m * 60, m == 1);
		}
		live();
		View playback = menu(R.id.ip116_record_Rbtn);
		until(() -> playback.findViewById(R.id.ip116s_playback_play_imgb).isShown());
		TuneWheel wheel = (TuneWheel) playback.findViewById(R.id.ip116s_playback_seekbar_down_twh_c);
		float minute = 2 * main.getResources().getDisplayMetrics().density;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200 - 2.5f * minute, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 - 2.5f * minute, 10, 0));
		run(3);
		click(playback, R.id.ip116s_playback_play_imgb);
		run(1);
		long t = ShadowNativeAgent.playbackTime();
		assertTrue(t >= ten + 120 && t <= ten + 122);
		click(playback, R.id.ip116s_playback_play_down_imgv);
		t = ShadowNativeAgent.playbackTime();
		run(5);
		assertTrue(ShadowNativeAgent.isPlaybackPaused());
		assertEquals(t, ShadowNativeAgent.playbackTime());
		click(playback, R.id.ip116s_playback_play_down_imgv);
		click(playback, R.id.ip116s_playback_speed_down_imgv);
		assertEquals("x2", text(playback, R.id.ip116_playback_speed_tv));
		t = ShadowNativeAgent.playbackTime();
		run(5);
		assertTrue(ShadowNativeAgent.playbackTime() - t >= 8);
	}

	@Test
	public void theEventHistoryPagesAndKeepsToTheChosenDays() {
		for (int i = 0; i < 11; i++) {
			camera.motion(ten - 86400 + i * 60);
		}
		camera.motion(System.currentTimeMillis() / 1000);
		live();
		View history = menu(R.id.ip116_history_Rbtn);
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.ip116_PullToRefresh_lv);
		ListView list = pull.getRefreshableView();
		until(() -> rows(list) == 10);
		list.setSelection(list.getCount() - 2);
		step();
		float down = list.getHeight() - 10, up = down - 130 * main.getResources().getDisplayMetrics().density;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, down, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, down - 30, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, up, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, up, 0));
		until(() -> rows(list) == 12);
		click(main, R.id.ip116s_title_right_imgb);
		View calendar = popup();
		GridView month = (GridView) ((ViewGroup) calendar.findViewById(R.id.w120_calendar_viewpager)).findViewById(500);
		Calendar today = Calendar.getInstance();
		for (int i = 0; i < month.getCount(); i++) {
			Date day = (Date) month.getItemAtPosition(i);
			if (day.getDate() == today.get(Calendar.DATE) && day.getMonth() == today.get(Calendar.MONTH)) {
				month.performItemClick(month.getChildAt(i), i, i);
			}
		}
		click(calendar, R.id.w120_popwind_ok_btn);
		until(() -> rows(list) == 1);
	}

	@Test
	public void anEventsClipPlaysToItsEnd() {
		// mid-minute, so the clip's recorded minute lasts past the first seconds played
		long at = (System.currentTimeMillis() / 1000 - 120) / 60 * 60 + 30;
		camera.motion(at);
		live();
		View history = menu(R.id.ip116_history_Rbtn);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.ip116_PullToRefresh_lv)).getRefreshableView();
		until(() -> rows(list) == 1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		step();
		View clip = screen().getView();
		run(1);
		long t = ShadowNativeAgent.playbackTime();
		assertTrue(t >= at && t <= at + 2);
		run(40);
		assertEquals(-1, ShadowNativeAgent.playbackTime());
		assertTrue(clip.findViewById(R.id.clase_play_rl).isShown());
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
