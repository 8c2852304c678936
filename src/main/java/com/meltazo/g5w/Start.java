package com.meltazo.g5w;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: the password gate when the app password is on, else the host list.
 */
public class Start extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSharedPreferences("com.meltazo.g5w", 0).getInt("order", 0) == 1) {
			startActivity(new Intent(this, CheckEnterPassword.class));
		} else {
			Intent intent = new Intent(this, ShowEdit.class);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
		finish();
	}
}
