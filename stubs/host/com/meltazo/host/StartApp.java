package com.meltazo.host;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.meltazo.g5w.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the host stand-in as a phone's launcher does and prints what its first screen shows. With
 * -Dstart=ip116 or -Dstart=ip116plus it then goes on as a person would: adds an alarm host, opens it, taps the panel's
 * info button and the camera app's tile, and prints each screen (the cloud stand-in runs on loopback for IP116 Plus).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = print(Phone.launch());
		String camera = System.getProperty("start", "");
		if (camera.isEmpty()) {
			return;
		}
		CloudServer cloud = new CloudServer();
		cloud.start();
		try {
			Phone.tap(screen.findViewById(R.id.addhost));
			screen = print(Phone.top());
			((EditText) screen.findViewById(R.id.enterhost)).setText("Home");
			((EditText) screen.findViewById(R.id.enterhostno)).setText("5551");
			Phone.tap(screen.findViewById(R.id.done));
			screen = print(Phone.top());
			Phone.tap(((ListView) screen.findViewById(R.id.menuselect)).getChildAt(0));
			screen = print(Phone.top());
			Phone.tap(screen.findViewById(R.id.info1));
			screen = print(Phone.top());
			Phone.tap(screen.findViewById(camera.equals("ip116") ? R.id.ip116_rlt : R.id.ip116plus_rlt));
			print(Phone.top());
			Phone.after(5000);
		} finally {
			cloud.stop();
		}
	}

	private static Activity print(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : Phone.texts(screen)) {
			System.out.println("  " + text);
		}
		return screen;
	}
}
