/*
 * Feedback screen that sends the typed text to an email app. The send button does nothing while
 * the input is empty; otherwise it builds a mailto intent with the text as the body. If no app can
 * handle the intent, a toast reports it instead of the activity crashing. The back button just
 * closes the screen.
 */
package com.meltazo.ip116.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;

public class SendEmailActivity extends BaseActivity {
	
	private Button btn_send;
	private Button btn_back_feedback;
	private EditText et_feedback_input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_email_xml);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_back_feedback = (Button) findViewById(R.id.btn_back_feedback);
		et_feedback_input = (EditText) findViewById(R.id.et_feedback_input);
		
		btn_back_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty input is silently ignored, so no email intent is built.
				if(!TextUtils.isEmpty(et_feedback_input.getText().toString())){
					startSendEmailIntent();
				}
			}
		});
	}

	private void startSendEmailIntent() {
		// ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email, not
		// every app that can share text.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@support.example"));
		intent.putExtra(Intent.EXTRA_TEXT, et_feedback_input.getText().toString());
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No email application found", Toast.LENGTH_SHORT).show();
		}
	}
}
