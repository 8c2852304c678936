package com.meltazo.g5w;

import static com.meltazo.g5w.Screens.db;
import static com.meltazo.g5w.Screens.ok;
import static com.meltazo.g5w.Screens.row;
import static com.meltazo.g5w.Screens.str;
import static com.meltazo.g5w.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltazo.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alarm hosts are added, edited and deleted; an empty field and a stored name or number are refused. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {

	@Test
	public void hostsAreAddedEditedAndDeleted() {
		Phone.tap(Phone.launch().findViewById(R.id.addhost));
		Activity form = Phone.top();
		Phone.tap(form.findViewById(R.id.done));
		assertEquals(str(R.string.message), ShadowToast.getTextOfLatestToast());
		type(form, R.id.enterhost, "Home");
		type(form, R.id.enterhostno, "5551");
		Phone.tap(form.findViewById(R.id.done));
		Activity list = Phone.top();
		assertTrue(Phone.texts(list).contains("Home"));

		Phone.tap(list.findViewById(R.id.addhost));
		form = Phone.top();
		type(form, R.id.enterhost, "Home");
		type(form, R.id.enterhostno, "5552");
		Phone.tap(form.findViewById(R.id.done));
		assertEquals(str(R.string.hostnameexists), ShadowToast.getTextOfLatestToast());
		type(form, R.id.enterhost, "Shop");
		type(form, R.id.enterhostno, "5551");
		Phone.tap(form.findViewById(R.id.done));
		assertEquals(str(R.string.hostnoexists), ShadowToast.getTextOfLatestToast());
		assertEquals(form, Phone.top());

		list = Phone.back();
		Phone.tap(list.findViewById(R.id.edit));
		Phone.tap(row(list, "Home"));
		form = Phone.top();
		assertTrue(Phone.texts(form).contains(str(R.string.EditAccount)));
		type(form, R.id.enterhostno, "5553");
		Phone.tap(form.findViewById(R.id.done));
		list = Phone.top();
		assertEquals("5553", db("host_number", "Home"));

		Phone.tap(list.findViewById(R.id.edit));
		Phone.longPress(row(list, "Home"));
		ok();
		assertNull(new DBhelp(list).Hostname());
		assertFalse(Phone.texts(list).contains("Home"));
	}
}
