package com.meltazo.g5w;

import static com.meltazo.g5w.Screens.db;
import static com.meltazo.g5w.Screens.ok;
import static com.meltazo.g5w.Screens.openHost;
import static com.meltazo.g5w.Screens.reply;
import static com.meltazo.g5w.Screens.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltazo.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arm/disarm screen sends each command to the host, keeps the arm state, and shows the host's reply. */
@RunWith(RobolectricTestRunner.class)
public class ArmTest {

	@Test
	public void commandsGoToTheHostAndItsReplyShows() {
		Activity panel = openHost();
		int[] buttons = {R.id.arm, R.id.disarm, R.id.athome, R.id.monitor, R.id.leavemess};
		String[] codes = {"1", "0", "2", "3", "4"};
		for (int i = 0; i < buttons.length; i++) {
			Phone.tap(panel.findViewById(buttons[i]));
			assertEquals("5551: " + codes[i], sent());
			if (i < 3) {
				assertEquals(codes[i], db(Constants.ARM, "Home"));
			}
			assertTrue(reply("reply " + codes[i]).contains("reply " + codes[i]));
			ok();
		}
	}
}
