/*
 * Lets the user pick a device type: one row opens the ip116 main screen. The other opens the
 * selnevik main screen when SystemUtility reports a login and PushMsgService is alive, and its
 * login screen otherwise.
 */
package com.meltazo.g5w;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.mqttServer.PushMsgService;

public class IP116TypeActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ip116type);

		RelativeLayout ip116_rlt = (RelativeLayout) findViewById(R.id.ip116_rlt);
		ip116_rlt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IP116TypeActivity.this,
						com.meltazo.ip116.activity.MainActivity.class);
				startActivity(intent);
				// Each row finishes this screen after starting its target, so the chooser leaves
				// the back stack.
				finish();

			}
		});

		RelativeLayout ip116plus_rlt = (RelativeLayout) findViewById(R.id.ip116plus_rlt);
		ip116plus_rlt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags must be true to skip the login screen, and the from=login extra is
				// passed only on that path.
				if (SystemUtility.isLogin&&PushMsgService.isAlive) {
					Intent intent = new Intent(IP116TypeActivity.this,
							com.selnevik.activity.MainActivity.class);
					intent.putExtra("from", "login");
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(IP116TypeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});

		Button ip116back = (Button) findViewById(R.id.ip116back);
		ip116back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
