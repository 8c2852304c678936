package com.meltazo.g5w;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;

/**
 * The alarm host's password: stored for the host and sent to it by SMS.
 */
public class Password extends BaseActivity {
	EditText editText;
	Button cancel;
	Button finish;
	SharedPreferences sp;
	DBhelp bhelp;
	Myreciver myreciver;
	String ReciverMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);
		sp = this.getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);
		bhelp = new DBhelp(this);
		cancel = (Button) findViewById(R.id.cancel);
		finish = (Button) findViewById(R.id.done);
		editText = (EditText) findViewById(R.id.edittext);
		editText.setText(bhelp.STATUE(Constants.PASSWORD, Strings(filename())));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackSetting();
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = editText.getText().toString();
				if (password.length() > 20) {
					Toast.makeText(Password.this, getResources().getString(R.string.notice), Toast.LENGTH_SHORT).show();
					return;
				}
				bhelp.UPDATE(Constants.PASSWORD, password, Strings(filename()));
				String hostphone = bhelp.STATUE("host_number", Strings(filename()));
				SmsManager.getDefault().sendTextMessage(hostphone, null, MESSAGE.CPasswordSMS + password, null, null);
				Constant.Second = 30;
				Constant.Process(Password.this);
			}
		});
	}

	public String filename() {
		return sp.getString("name", "");
	}

	public void BackSetting() {
		startActivity(new Intent(this, SettingLayout.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackSetting();
		}
		return false;
	}

	public void Dialog() {
		View layout = getLayoutInflater().inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this).setView(layout).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BackSetting();
			}
		}).show();
		TextView den = (TextView) layout.findViewById(R.id.diaview);
		den.setText(ReciverMessage);
	}

	class Myreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			StringBuilder s = new StringBuilder();
			String staddress = null;
			for (int i = 0; i < pdus.length; i++) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
				s.append(message.getDisplayMessageBody());
				staddress = message.getDisplayOriginatingAddress();
			}
			ReciverMessage = s.toString();
			if (staddress.indexOf(bhelp.STATUE("host_number", Strings(filename())), 0) >= 0) {
				Constant.Close();
				Dialog();
			}
		}
	}

	@Override
	protected void onStart() {
		myreciver = new Myreciver();
		registerReceiver(myreciver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
	}

	public String Strings(String sql) {
		return sql.replace("'", "''");
	}
}
