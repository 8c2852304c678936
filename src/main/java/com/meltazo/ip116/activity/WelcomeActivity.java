/*
 * Launch screen that routes the user once. If the intro preference is not set, it opens the intro
 * help screen. Otherwise it shows a splash layout for about 1.5 seconds on a background thread,
 * stores a value under "pass_lock116" in the app cache, and opens the main screen. It finishes in
 * both cases, so it is not left on the back stack.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.preference.GlobalPrefs;

public class WelcomeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isFirstIn = !GlobalPrefs.getPreferences(context)
				.getLoginShowIntro();
		if (isFirstIn) {
			Intent intent = new Intent(WelcomeActivity.this,IntroHelpActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.lead_activity);
			// The sleep runs off the main thread so the splash stays drawn; startActivity and
			// finish are then called from this worker thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Meltazo.getInstance().putCache(
							"pass_lock116", "12");
					startActivity(new Intent(context, MainActivity.class));
					finish();
				}
			}).start();
		}

	}
}
