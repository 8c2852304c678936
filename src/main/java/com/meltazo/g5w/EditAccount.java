/*
 * Edits or creates a host account made of a name and a phone number held through DBhelp. The
 * screen opens with the name from the account extra and looks up that account's number; the
 * editaccount extra only switches the title text. On Done both fields must be non-empty. If an id
 * exists for the original name, the record is updated; otherwise the typed name and number are
 * checked against existing entries before a new one is inserted. Cancel, back and every successful
 * save return to ShowEdit and finish this screen.
 */
package com.meltazo.g5w;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;

public class EditAccount extends BaseActivity {
	Button cancel, done;
	EditText hostname, hostnumber;
	TextView Account, texthost, texthostno;
	DBhelp mBooksdb;
	/**
	 * username holds the account extra as received and may be null; it keys the initial lookup and
	 * the update, not the edited text.
	 */
	String username, EditAccount, stringname, stringnumber;
	RelativeLayout TopBgLayout;
	LinearLayout MainBgLayout, HostNameLayout, HostNumberLayout;
	ImageView Shadow;
	SharedPreferences sp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editaccount);
		sp = getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);

		// FindViews must run before Listener and LoadLayout, which use the views it assigns.
		FindViews();
		Listener();
		// Creating mBooksdb after Listener works because the click handlers read it only when
		// tapped.
		mBooksdb = new DBhelp(this);
		Intent intent = getIntent();
		username = intent.getStringExtra("account");

		EditAccount = intent.getStringExtra("editaccount");

		hostname.setText(username);
		// Strings throws on null, so a null account name is passed to STATUE unescaped.
		if (username != null) {
			hostnumber.setText(mBooksdb.STATUE("host_number",
					Strings(username)));
		}else {
			hostnumber.setText(mBooksdb.STATUE("host_number",
					username));
		}

		if (EditAccount != null) {
			Account.setText(getResources().getString(R.string.EditAccount));
		}

		LoadLayout();
		// Size 15 is applied only to fields that were pre-filled; empty fields keep the layout's
		// size.
		if (hostname.getText().length() > 0) {
			hostname.setTextSize(15);
		}
		if (hostnumber.getText().length() > 0) {
			hostnumber.setTextSize(15);
		}
	}

	public void FindViews() {
		cancel = (Button) findViewById(R.id.cancel);
		done = (Button) findViewById(R.id.done);

		hostname = (EditText) findViewById(R.id.enterhost);
		hostnumber = (EditText) findViewById(R.id.enterhostno);
		
		
		

		texthost = (TextView) findViewById(R.id.texthost);
		texthostno = (TextView) findViewById(R.id.texthostno);
		Account = (TextView) findViewById(R.id.account);

		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
		MainBgLayout = (LinearLayout) findViewById(R.id.mainbg);
		HostNameLayout = (LinearLayout) findViewById(R.id.hostnamelayout);
		HostNumberLayout = (LinearLayout) findViewById(R.id.hostnumberlayout);
		Shadow = (ImageView) findViewById(R.id.shadow);
		Constant.IsChangeTextColor(this,hostname);
		Constant.IsChangeTextColor(this,hostnumber);
	}

	public void Listener() {
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(EditAccount.this, ShowEdit.class);
				startActivity(intent);
				finish();
			}
		});
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				stringname = hostname.getText().toString();
				stringnumber = hostnumber.getText().toString();

				// These lookups use the typed text, with the name escaped and the number passed as
				// typed; their results are compared only in the new-account branch.
				String name = mBooksdb.Hostname("host_name",
						Strings(stringname));
				String number = mBooksdb.Hostname("host_number", stringnumber);
				// Passes only when both fields are non-empty; a name of Home with an empty number
				// goes to the toast branch below.
				if (!"".equals(stringname) && !"".equals(stringnumber)
						&& (!"".equals(stringname) || !"".equals(stringnumber))) {

					String id;
					// The id is found by the original account name, so a renamed account still
					// updates the same record.
					if (username != null) {
						id = mBooksdb.STATUE("id", Strings(username));
					} else {
						id = mBooksdb
								.STATUE("id", username);
					}
					// A non-empty id means the account already exists, and this update path writes
					// without the duplicate checks below.
					if (id.length() >= 1) { // existing account: update it

						mBooksdb.nameandnumber(Strings(stringname), stringnumber,
								id);
						Intent intent = new Intent(EditAccount.this,
								ShowEdit.class);
						startActivity(intent);
						finish();

					} else {
						// The name check wins: if both the name and the number match existing
						// entries, only the name toast shows and only the name field is cleared.
						if (hostname.getText().toString().equals(name)) {
							Toast.makeText(
									EditAccount.this,
									getResources().getString(
											R.string.hostnameexists),
									Toast.LENGTH_SHORT).show();
							hostname.setText("");
						} else if (hostnumber.getText().toString()
								.equals(number)) {
							Toast.makeText(
									EditAccount.this,
									getResources().getString(
											R.string.hostnoexists),
									Toast.LENGTH_SHORT).show();
							hostnumber.setText("");
						} else {
							// insert receives the raw name, while nameandnumber above receives it
							// escaped by Strings.
							mBooksdb.insert(stringname, stringnumber);
							Intent intent = new Intent(EditAccount.this,
									ShowEdit.class);
							startActivity(intent);
							finish();
						}
					}
				} else if ("".equals(stringname) || "".equals(stringnumber)) {
					// Reached when either field is empty; the same message covers both cases.
					Toast.makeText(
							EditAccount.this,
							EditAccount.this.getResources().getString(
									R.string.message), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	/**
	 * Sizes are scaled from the display's pixel size. One params object is shared by the two
	 * labels, one by the two input fields and one by the two row layouts, so a change affects both
	 * views of a pair.
	 */
	public void LoadLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenWidth = dm.widthPixels;
		int ScreenHeight = dm.heightPixels;
		// Cancel gets a square size, with both sides computed from the screen width.
		RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(
				Constant.GetWidth(101.0f, ScreenWidth),
				Constant.GetWidth(101.0f, ScreenWidth));
		paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
		paramscancel.leftMargin = Constant.GetHeight(15.0f, ScreenHeight);
		cancel.setLayoutParams(paramscancel);

		RelativeLayout.LayoutParams paramsdone = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				Constant.GetWidth(101.0f, ScreenWidth));
		paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.CENTER_VERTICAL);
		paramsdone.rightMargin = Constant.GetWidth(30.0f, ScreenHeight);
		done.setLayoutParams(paramsdone);

		LinearLayout.LayoutParams paramshost = new LinearLayout.LayoutParams(
				Constant.GetWidth(585.0f, ScreenWidth),
				LayoutParams.WRAP_CONTENT);
		paramshost.leftMargin = Constant.GetWidth(5.0f, ScreenWidth);
		texthost.setLayoutParams(paramshost);
		texthostno.setLayoutParams(paramshost);

		LinearLayout.LayoutParams paramsenterhost = new LinearLayout.LayoutParams(
				Constant.GetWidth(585.0f, ScreenWidth),
				Constant.GetHeight(92.0f, ScreenHeight));
		hostname.setLayoutParams(paramsenterhost);
		hostnumber.setLayoutParams(paramsenterhost);

		LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				Constant.GetHeight(104.0f, ScreenHeight));
		paramstopbg.topMargin = Constant.GetHeight(20.0f, ScreenHeight);
		TopBgLayout.setLayoutParams(paramstopbg);

		LinearLayout.LayoutParams paramsmainbg = new LinearLayout.LayoutParams(
				Constant.GetWidth(658.0f, ScreenWidth),
				Constant.GetHeight(902.0f, ScreenHeight));
		paramsmainbg.gravity = Gravity.CENTER;
		MainBgLayout.setLayoutParams(paramsmainbg);

		LinearLayout.LayoutParams paramsshadow = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				Constant.GetHeight(68.0f, ScreenHeight));
		Shadow.setLayoutParams(paramsshadow);

		LinearLayout.LayoutParams paramsaccount = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsaccount.gravity = Gravity.CENTER;
		paramsaccount.topMargin = Constant.GetHeight(90.0f, ScreenHeight);
		Account.setLayoutParams(paramsaccount);

		LinearLayout.LayoutParams parmslayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parmslayout.gravity = Gravity.CENTER;
		parmslayout.topMargin = Constant.GetHeight(50.0f, ScreenHeight);
		HostNameLayout.setLayoutParams(parmslayout);
		HostNumberLayout.setLayoutParams(parmslayout);
	}

	/**
	 * Back returns to ShowEdit and finishes this screen. Every key, back included, returns false,
	 * and super.onKeyDown is not called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(EditAccount.this, ShowEdit.class);
			startActivity(intent);
			finish();
			break;
		}
		return false;

	}

	/**
	 * Doubles each single quote, as in an SQL string literal: it's becomes it''s. It throws on
	 * null, which is why onCreate and the Done handler test username first.
	 */
	public String Strings(String string) {
		return string.replace("'", "''");
	}
}
