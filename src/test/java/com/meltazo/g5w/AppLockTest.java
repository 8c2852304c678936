package com.meltazo.g5w;

import static com.meltazo.g5w.Screens.str;
import static com.meltazo.g5w.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltazo.host.Phone;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the app lock on, the passcode screen comes at the start, on screen-off and on return from Home. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

	@Before
	public void lockOn() {
		CGF.setSaveData("PassCode", "1357");
		CGF.setSaveData("PassONOFF", "1");
	}

	static Activity unlock(Activity lock, String code) {
		assertTrue(lock instanceof PassActivity);
		type(lock, R.id.pass_code, code);
		Phone.tap(lock.findViewById(R.id.pass_ok));
		return Phone.top();
	}

	@Test
	public void passcodeAtStartOnScreenOffAndOnReturnFromHome() {
		assertTrue(unlock(Phone.launch(), "1357") instanceof ShowEdit);
		Phone.screenOff();
		Activity lock = Phone.screenOn();
		assertEquals(lock, unlock(lock, "1358"));
		assertTrue(Phone.texts(lock).contains(str(R.string.pass_wrong)));
		assertTrue(unlock(lock, "1357") instanceof ShowEdit);
		assertEquals("1", CGF.getSaveData("PassONOFF"));
		Phone.home();
		assertTrue(unlock(Phone.comeBack(), "1357") instanceof ShowEdit);
	}

	// the lock screen itself must not stack a second lock screen when the app returns from Home
	@Test
	public void returnFromHomeWhileLockedAsksOnce() {
		Phone.launch();
		Phone.home();
		assertTrue(unlock(Phone.comeBack(), "1357") instanceof ShowEdit);
	}
}
