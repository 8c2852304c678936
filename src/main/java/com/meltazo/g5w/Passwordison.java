package com.meltazo.g5w;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.demo.switches.MySlipSwitch;
import com.meltazo.ip116.BaseActivity;

/**
 * Turns the app password on (a new password through ShowPassword) or off (the password through ReShowPassword).
 */
public class Passwordison extends BaseActivity {
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordison);
		preferences = getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);
		MySlipSwitch passwordSwitch = (MySlipSwitch) findViewById(R.id.passwordison_switch);
		passwordSwitch.setCheck(preferences.getInt("order", 0) == 1);
		passwordSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isOn) {
				preferences.edit().putBoolean("flag", isOn).putInt("key", 0).commit();
				startActivity(new Intent(Passwordison.this, isOn ? ShowPassword.class : ReShowPassword.class));
				finish();
			}
		});
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackShowEdit();
			}
		});
	}

	public void BackShowEdit() {
		startActivity(new Intent(this, ShowEdit.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackShowEdit();
		}
		return false;
	}
}
