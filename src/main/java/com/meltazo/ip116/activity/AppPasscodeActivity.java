/*
 * Screen with a single switch for the app lock. Toggling it stores the choice through GlobalPrefs,
 * opens PassActivity with ONOFF "1" to turn the lock on or "0" to turn it off, and finishes. Each
 * resume sets the switch from the saved PassONOFF value.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.switchView.SwitchView;
import com.meltazo.ip116.utils.LogUtil;

public class AppPasscodeActivity extends BaseActivity {

	private SwitchView switch_app;
	Button back_passcode;
	/**
	 * Indexed by the saved value modulo 2, so even values show the switch off and odd values show
	 * it on.
	 */
	boolean[] State = { false, true };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_xml);
		switch_app = (SwitchView) findViewById(R.id.switch_app);
		back_passcode = (Button) findViewById(R.id.btn_back_passcode);

		back_passcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch_app.setOnSwitchListener(new SwitchView.OnSwitchListener() {
			@Override
			public void onSwitched(boolean CheckState) {
				if (CheckState) {
					GlobalPrefs.getPreferences(context).putAppLock(true);

					LogUtil.i("iii", "true");
					Intent intent = new Intent(AppPasscodeActivity.this,
							PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {
					GlobalPrefs.getPreferences(context).putAppLock(false);
					Intent intent = new Intent(AppPasscodeActivity.this,
							PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "0");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty saved value falls back to "0"; otherwise it must be a non-negative integer
		// string for parseInt and the index. "1" gives index 1 and a checked switch. "2", which
		// BaseActivity stores when it opens the lock, gives index 0 and an unchecked switch.
		String CheckONOFF = "0";
		String customer = CGF.getSaveData("PassONOFF");
		if (customer.length() > 0) {
			CheckONOFF = CGF.getSaveData("PassONOFF");
		}
		int value = Integer.parseInt(CheckONOFF);
		if (State[value % 2]) {
			switch_app.setCheck(true);
		} else {
			switch_app.setCheck(false);
		}
	}

}
