/*
 * Shows an About screen with a version label, a text link that opens a web page in whichever app
 * handles the URL, and a back button that finishes the activity.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;

public class AboutUsActivity extends BaseActivity {

	private TextView selnevik_net;

	private Button btn_back_about_us;

	private TextView about_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_meltazo);
		selnevik_net = (TextView) findViewById(R.id.selnevik_net);
		btn_back_about_us = (Button) findViewById(R.id.btn_back_about_us);
		about_version = (TextView) findViewById(R.id.aboutusversion);
		// The label is the resource text with the version string appended directly, so any spacing
		// between them must come from the resource.
		about_version.setText(getResources().getString(
				R.string.about_us_version)
				+ "1.1.0");

		selnevik_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = "http://www.vendor.example";
				// An ACTION_VIEW intent with an http URI lets the system pick the app that shows
				// the page.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		btn_back_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
