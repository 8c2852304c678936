package com.meltazo.ip116.screenLock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;

/**
 * The app lock's passcode screen: ONOFF "1" sets the passcode, "0" clears it, "2" unlocks.
 */
public class PassActivity extends BaseActivity {

	private TextView pass_prompt;

	private EditText pass_code;

	private String onoff;

	// the first entry of a new passcode
	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_activity);
		onoff = getIntent().getExtras().getString("ONOFF");
		pass_prompt = (TextView) findViewById(R.id.pass_prompt);
		pass_code = (EditText) findViewById(R.id.pass_code);
		pass_prompt.setText(onoff.equals("1") ? R.string.pass_new : R.string.pass_enter);
		Button pass_ok = (Button) findViewById(R.id.pass_ok);
		pass_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter(pass_code.getText().toString());
			}
		});
	}

	private void enter(String code) {
		pass_code.setText("");
		if (onoff.equals("1")) {
			if (first == null) {
				first = code;
				pass_prompt.setText(R.string.pass_again);
			} else if (first.equals(code)) {
				CGF.setSaveData("PassCode", code);
				CGF.setSaveData("PassONOFF", "1");
				finish();
			} else {
				first = null;
				pass_prompt.setText(R.string.pass_mismatch);
			}
		} else if (!code.equals(CGF.getSaveData("PassCode"))) {
			pass_prompt.setText(R.string.pass_wrong);
		} else {
			CGF.setSaveData("PassONOFF", onoff.equals("0") ? "0" : "1");
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onoff.equals("2")) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
