package com.meltazo.g5w;

import static com.meltazo.g5w.Screens.enter;
import static com.meltazo.g5w.Screens.prefs;
import static com.meltazo.g5w.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meltazo.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the start with and without the app password, and turning the app password on and off. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHostListOrPasswordGate() {
		assertTrue(Phone.launch() instanceof ShowEdit);

		prefs().edit().putInt("order", 1).putString("words", "1234").commit();
		Activity gate = Phone.launch();
		assertTrue(gate instanceof CheckEnterPassword);
		enter(gate, "1243");
		assertEquals(gate, Phone.after(2000));
		assertEquals(View.VISIBLE, gate.findViewById(R.id.showwrong).getVisibility());
		assertEquals("", ((TextView) gate.findViewById(R.id.enter1)).getText().toString());
		enter(gate, "1234");
		assertTrue(Phone.after(2000) instanceof ShowEdit);
	}

	@Test
	public void appPasswordTurnsOnAndOff() {
		Phone.tap(Phone.launch().findViewById(R.id.editpassword));
		Phone.tap(Phone.top().findViewById(R.id.passwordison_switch));
		enter(Phone.top(), "2580");
		Activity confirm = Phone.after(2000);
		assertTrue(Phone.texts(confirm).contains(str(R.string.reenterpassword)));
		enter(confirm, "2581");
		assertEquals(confirm, Phone.after(2000));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.showwrong).getVisibility());
		assertEquals(0, prefs().getInt("order", 0));
		enter(confirm, "2580");
		Activity list = Phone.after(2000);
		assertTrue(list instanceof ShowEdit);
		assertEquals(1, prefs().getInt("order", 0));
		assertEquals("2580", prefs().getString("words", ""));

		Phone.tap(list.findViewById(R.id.editpassword));
		Phone.tap(Phone.top().findViewById(R.id.passwordison_switch));
		Activity verify = Phone.top();
		assertTrue(Phone.texts(verify).contains(str(R.string.enterpassword1)));
		enter(verify, "2580");
		assertTrue(Phone.after(2000) instanceof ShowEdit);
		assertEquals(2, prefs().getInt("order", 0));
		assertTrue(Phone.launch() instanceof ShowEdit);
	}
}
