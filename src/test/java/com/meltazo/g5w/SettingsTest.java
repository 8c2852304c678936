package com.meltazo.g5w;

import static com.meltazo.g5w.Screens.app;
import static com.meltazo.g5w.Screens.db;
import static com.meltazo.g5w.Screens.open;
import static com.meltazo.g5w.Screens.reply;
import static com.meltazo.g5w.Screens.sent;
import static com.meltazo.g5w.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltazo.entity.GShare;
import com.meltazo.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's settings: each screen sends the SMS its code builds from the input, stores it, and shows the reply. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	// types into the i-th name field of the UserName or Zone1 list
	static void name(Activity screen, int list, int i, String text) {
		((EditText) ((ViewGroup) screen.findViewById(list)).getChildAt(i).findViewById(R.id.zText)).setText(text);
	}

	// taps Done: the SMS goes to the open host, the value is stored for it, and the host's reply shows
	static void done(Activity screen, String sms, String column, String stored) {
		Phone.tap(screen.findViewById(R.id.done));
		assertEquals("5551: " + sms, sent());
		if (column != null) {
			assertEquals(stored, db(column, Screens.prefs().getString("name", "")));
		}
		assertTrue(reply("ok " + sms).contains("ok " + sms));
	}

	@Test
	public void statusQueryAndSwitch() {
		Activity settings = open(0);
		Phone.tap(settings.findViewById(R.id.info2));
		assertEquals("5551: 00", sent());
		assertTrue(reply("Armed").contains("Armed"));
		Screens.ok();
		Phone.tap(settings.findViewById(R.id.main_myslipswitchon));
		assertEquals("5551: 63701", sent());
		assertEquals("1", db(Constants.DIALOG, "Home"));
		Phone.tap(settings.findViewById(R.id.main_myslipswitchon));
		assertEquals("5551: 63700", sent());
		assertEquals("0", db(Constants.DIALOG, "Home"));
	}

	@Test
	public void textSettings() {
		Activity screen = open(R.id.reminder);
		type(screen, R.id.edittext, "5559");
		done(screen, MESSAGE.CRFIDCardPhoneSMS_en + "5559", Constants.RFIDNUM, "5559");

		screen = open(R.id.onecard);
		type(screen, R.id.edittext, "5558");
		done(screen, MESSAGE.COneKeyOpenPhoneSMS_en + "5558", Constants.ONECRAD, "5558");

		screen = open(R.id.password);
		type(screen, R.id.edittext, "4321");
		done(screen, MESSAGE.CPasswordSMS + "4321", Constants.PASSWORD, "4321");
		Screens.ok();
		assertTrue(Phone.top() instanceof SettingLayout);

		screen = open(R.id.statuealert);
		type(screen, R.id.phone1, "Door open");
		type(screen, R.id.phone5, "Gas");
		done(screen, "SMS2:\r\n1.Door open \r\n2. \r\n3. \r\n4. \r\n5.Gas", Constants.STATUEALERT5, "Gas");

		screen = open(R.id.storeno);
		type(screen, R.id.phone1, "5557");
		type(screen, R.id.phone2, "5556");
		Phone.tap(screen.findViewById(R.id.selete1));
		Phone.tap(screen.findViewById(R.id.selete22));
		Phone.tap(screen.findViewById(R.id.done));
		assertEquals("5551: TEL: \r\n1.5557 \r\n2. \r\n3. \r\n4. \r\n5.", sent());
		assertEquals("5556", db("number2", "Home"));
		assertEquals("1", db(Constants.ISNUM1, "Home"));
		assertEquals("1", db(Constants.ISMES2, "Home"));
	}

	@Test
	public void wheelSettings() {
		Activity screen = open(R.id.delaytime);
		((WheelView) screen.findViewById(R.id.second)).setCurrentItem(45);
		done(screen, MESSAGE.CDelayTimeSMS_en + "45", Constants.DELAYTIME, "45");

		screen = open(R.id.alonedelay);
		((WheelView) screen.findViewById(R.id.second)).setCurrentItem(120);
		done(screen, MESSAGE.CIndependentDelayTimeSMS_en + "120", Constants.ALONEDELAY, "120");

		screen = open(R.id.volandtime);
		Phone.tap(screen.findViewById(R.id.siren_myslipswitchon));
		assertEquals("5551: 24701", sent());
		assertEquals("1", db(Constants.InsideSiren, "Home"));
		assertTrue(reply("siren").contains("siren"));
		Screens.ok();
		Phone.tap(screen.findViewById(R.id.framelayout2));
		screen = Phone.top();
		((WheelView) screen.findViewById(R.id.vol)).setCurrentItem(0);
		((WheelView) screen.findViewById(R.id.min)).setCurrentItem(2);
		done(screen, MESSAGE.CAlarmVolSMS_en + "0" + MESSAGE.CAlarmRingingTimeSMS_en + "3", Constants.RINGTIME, "3");
		assertEquals(app().getString(R.string.Mute), db(Constants.VOLUNM, "Home"));
	}

	@Test
	public void listSettings() {
		Activity screen = open(R.id.username);
		name(screen, R.id.userLinear, 1, "Bob");
		done(screen, MESSAGE.CChangeRFIDNoticeSMS_en(2) + "Bob", null, null);
		assertEquals("Bob", GShare.getUserName(app(), "Home").get(1).getContent());

		screen = open(R.id.changezonename);
		name(screen, R.id.zone1Linear, 2, "Garage");
		done(screen, MESSAGE.Zone_en(3) + "\r\nGarage", null, null);
		assertEquals("Garage", GShare.getShareZone(app(), "Home").get(2).getName());

		screen = open(R.id.deleterfid);
		Phone.tap(screen.findViewById(R.id.framelayout2));
		Screens.ok();
		assertEquals("5551: 23", sent());
		assertTrue(reply("deleted").contains("deleted"));

		screen = open(R.id.language);
		Phone.tap(screen.findViewById(R.id.Dansk));
		done(screen, "0045", "language", "45");
		done(open(R.id.delaytime), MESSAGE.CDelayTimeSMS_da + "0", Constants.DELAYTIME, "0");
	}

	// DBhelp.UPDATE and some receivers put values and host names into SQL unescaped
	@Test
	public void apostrophesInHostNamesAndValues() {
		new DBhelp(app()).insert("Mum's", "5551");
		Activity screen = open(R.id.statuealert);
		type(screen, R.id.phone1, "Mum's door");
		done(screen, "SMS2:\r\n1.Mum's door \r\n2. \r\n3. \r\n4. \r\n5.", Constants.STATUEALERT1, "Mum's door");
		screen = open(R.id.username);
		name(screen, R.id.userLinear, 0, "Ann");
		done(screen, MESSAGE.CChangeRFIDNoticeSMS_en(1) + "Ann", null, null);
		screen = open(R.id.changezonename);
		name(screen, R.id.zone1Linear, 0, "Hall");
		done(screen, MESSAGE.Zone_en(1) + "\r\nHall", null, null);
	}

	// VolAndTime shows the reply only for the languages it lists
	@Test
	public void volumeReplyShowsForADanishHost() {
		new DBhelp(app()).insert("Home", "5551");
		new DBhelp(app()).UPDATE("language", "45", "Home");
		Phone.tap(open(R.id.volandtime).findViewById(R.id.framelayout2));
		done(Phone.top(), MESSAGE.CAlarmVolSMS_da + "2" + MESSAGE.CAlarmRingingTimeSMS_da + "5", Constants.RINGTIME, "5");
		assertTrue(reply("ringing 5").contains("ringing 5"));
	}
}
