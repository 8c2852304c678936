package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ScrollView;

import com.meltazo.host.Phone;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.fragment.FragmentDeviceListView;
import com.meltazo.ip116.fragment.FragmentMore;
import com.meltazo.ip116.fragment.FragmentMyFolder;
import com.tutk.IOTC.IOTCAPIs;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** The saved cameras connect, the pager moves between them, the side menu switches screens, exit closes the sessions. */
public class DeviceListTest extends Ip116TestBase {

	@Test
	public void savedCamerasConnectAndThePagerMovesBetweenThem() {
		final MainActivity main = open(camera(UID, "Front door"), camera(UID2, "Garden"));
		assertTrue(Phone.texts(main).containsAll(Arrays.asList("Front door", "Garden")));
		final ScrollView pager = main.findViewById(R.id.scrollView);
		final int height = page(main, 0).getHeight();

		pager.fling(3000);
		until(() -> pager.getScrollY() == height);
		pager.fling(-3000);
		until(() -> pager.getScrollY() == 0);
		assertTrue(main.findViewById(R.id.in_devicelist).isSelected());
		pager.fling(3000);
		pager.fling(3000);
		until(() -> pager.getScrollY() > height);
		assertTrue("past the last camera the menu marks add device", main.findViewById(R.id.in_add_device).isSelected());
	}

	@Test
	public void theSideMenuSwitchesScreensAndExitClosesTheSessions() {
		MainActivity main = open(camera(UID, "Front door"));
		int session = holder(main, 0).getCamera().getSessionId();
		AudioTrack speaker = holder(main, 0).audioTrack;

		menu(main, R.id.in_myfolder);
		assertTrue(content(main) instanceof FragmentMyFolder);
		assertEquals("the list's pages free their audio", AudioTrack.STATE_UNINITIALIZED, speaker.getState());
		menu(main, R.id.in_more);
		assertTrue(content(main) instanceof FragmentMore);
		menu(main, R.id.in_add_device);
		assertTrue(content(main) instanceof FragmentDeviceListView);
		until(() -> connected(main) == 1);
		menu(main, R.id.in_devicelist);
		until(() -> connected(main) == 1);
		assertEquals(0, ((ScrollView) main.findViewById(R.id.scrollView)).getScrollY());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Phone.back();
		assertEquals(string(R.string.click_back_again), toast());
		Phone.back();
		until(() -> Phone.top() != main);
		assertTrue(IOTCAPIs.IOTC_Session_Check(session, null) < 0);
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
