package com.meltazo.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the host stand-in as a phone's launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Activity first = Phone.launch();
		System.out.println("first screen: " + first.getClass().getName());
		for (String text : Phone.texts(first)) {
			System.out.println("  " + text);
		}
	}
}
