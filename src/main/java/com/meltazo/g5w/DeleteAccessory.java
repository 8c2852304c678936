/*
 * Shows three tappable rows that each ask for confirmation and then send a fixed command string by
 * SMS to the host number stored for the current account. The account name comes from shared
 * preferences, and the host number comes from DBhelp; both lookups are repeated when a reply
 * arrives. An SMS receiver registered in onStart and removed in onStop collects incoming message
 * text. When the sender matches the host number, it hands off to myhandler, which shows the reply
 * in a dialog. View sizes are set in code from the screen's pixel size after the views are found.
 */
package com.meltazo.g5w;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

public class DeleteAccessory extends BaseActivity {
	/**
	 * Set on every received SMS before the sender is checked, so it holds the latest body whatever
	 * its origin; Dialog displays it.
	 */
	String ReciverMessage;
	TextView PasswordLock, Textview1, Textview2, Textview3;
	ImageView Rarrow1, Rarrow2, Rarrow3;
	Button Cancel, Done;
	FrameLayout Frame1, Frame2, Frame3;
	SharedPreferences sp;
	RelativeLayout TopBgLayout;
	Myreciver myreciver;
	myhandler handler;
	DBhelp bhelp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deleteaccessory);
		sp = getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);
		bhelp = new DBhelp(this);
		Looper looper = Looper.myLooper();
		// The handler is bound to the looper of the thread running onCreate, so Dialog runs on
		// that UI thread when a message arrives.
		handler = new myhandler(looper);

		// Order matters: SetListener and LayoutParams both dereference the fields that FindView
		// assigns.
		FindView();
		SetListener();
		LayoutParams();
	}

	private void FindView() {
		Cancel = (Button) findViewById(R.id.cancel);
		Done = (Button) findViewById(R.id.done);

		Textview1 = (TextView) findViewById(R.id.textdeletesensors);
		Textview2 = (TextView) findViewById(R.id.textremotecontrol);
		Textview3 = (TextView) findViewById(R.id.textdeleterfid);

		Rarrow1 = (ImageView) findViewById(R.id.deletesensors);
		Rarrow2 = (ImageView) findViewById(R.id.remotecontrol);
		Rarrow3 = (ImageView) findViewById(R.id.deleterfid);

		Frame1 = (FrameLayout) findViewById(R.id.framelayout1);
		Frame2 = (FrameLayout) findViewById(R.id.framelayout2);
		Frame3 = (FrameLayout) findViewById(R.id.framelayout3);

		PasswordLock = (TextView) findViewById(R.id.Lock);
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
	}

	private void SetListener() {
		Frame1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String titlestring = getResources().getString(
						R.string.DeleteAllSensors);
				// The row is highlighted first; both the OK and Cancel handlers in DeleteRFID
				// restore its normal colours.
				Frame1.setBackgroundResource(R.color.blue);
				Textview1.setTextColor(getResources().getColor(
						R.color.whitecolor));
				// Each row passes its own command string, which DeleteRFID sends unchanged as the
				// SMS body.
				DeleteRFID("21", titlestring, Frame1, Textview1);
			}
		});
		Frame2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String titlestring = getResources().getString(
						R.string.DeleteAllRemote);
				Frame2.setBackgroundResource(R.color.blue);
				Textview2.setTextColor(getResources().getColor(
						R.color.whitecolor));
				DeleteRFID("23", titlestring, Frame2, Textview2);

			}
		});
		Frame3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				String titlestring = getResources().getString(
						R.string.DeleteAllRFIDCard);
				Frame3.setBackgroundResource(R.color.blue);
				Textview3.setTextColor(getResources().getColor(
						R.color.whitecolor));
				DeleteRFID("22", titlestring, Frame3, Textview3);
			}
		});
		// cancel
		Cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent inte = new Intent(DeleteAccessory.this,
						SettingLayout.class);
				// Returns to SettingLayout and finishes this screen so it is not kept on the back
				// stack.
				startActivity(inte);
				finish();
			}
		});

	}

	/**
	 * Overrides the XML sizes with values scaled from the display's pixel width and height,
	 * through Constant helpers and fixed fractions.
	 */
	private void LayoutParams() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenWidth = dm.widthPixels;
		int ScreenHeight = dm.heightPixels;

		LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				Constant.GetHeight(104.0f, ScreenHeight));
		paramstopbg.topMargin = Constant.GetHeight(20.0f, ScreenHeight);
		TopBgLayout.setLayoutParams(paramstopbg);

		RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(
				Constant.GetWidth(101.0f, ScreenWidth),
				Constant.GetHeight(101.0f, ScreenHeight));
		paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
		paramscancel.leftMargin = Constant.GetHeight(15.0f, ScreenHeight);
		Cancel.setLayoutParams(paramscancel);

		RelativeLayout.LayoutParams paramsdone = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				Constant.GetWidth(101.0f, ScreenWidth));
		paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		paramsdone.rightMargin = Constant.GetWidth(30.0f, ScreenHeight);
		Done.setLayoutParams(paramsdone);

		FrameLayout.LayoutParams paramscheck = new FrameLayout.LayoutParams(
				Constant.GetWidth(17.0f, ScreenWidth),
				Constant.GetHeight(28.0f, ScreenHeight));
		paramscheck.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		paramscheck.rightMargin = Constant.GetWidth(40.0f, ScreenWidth);
		// One LayoutParams object is shared by all three arrows, so changing it for one view
		// changes the others too.
		Rarrow1.setLayoutParams(paramscheck);
		Rarrow2.setLayoutParams(paramscheck);
		Rarrow3.setLayoutParams(paramscheck);

		// The arrows are sized but hidden, and nothing in this class shows them again.
		Rarrow1.setVisibility(View.GONE);
		Rarrow2.setVisibility(View.GONE);
		Rarrow3.setVisibility(View.GONE);

		FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// The margin is about 4.17% of the width, rounded to nearest: a 720-pixel-wide screen
		// gives 720 × 0.0417 + 0.5 = 30.52, which is cast to 30.
		paramsText.leftMargin = (int) (ScreenWidth * 0.0417f + 0.5f);

		Textview1.setLayoutParams(paramsText);
		Textview2.setLayoutParams(paramsText);
		Textview3.setLayoutParams(paramsText);

		// Row height is 8.625% of screen height, rounded: 1280 pixels gives 110.4 + 0.5 = 110.9,
		// which is cast to 110. The same params object is shared by all three rows.
		LinearLayout.LayoutParams paramsframe = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (ScreenHeight * 0.08625f + 0.5f));
		paramsframe.gravity = Gravity.CENTER;
		Frame1.setLayoutParams(paramsframe);
		Frame2.setLayoutParams(paramsframe);
		Frame3.setLayoutParams(paramsframe);

		LinearLayout.LayoutParams paramsaccount = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsaccount.gravity = Gravity.CENTER;
		paramsaccount.topMargin = Constant.GetHeight(90.0f, ScreenHeight);
		PasswordLock.setLayoutParams(paramsaccount);
	}


	/******************* The current account name ********************/
	public String filename() {
		// Returns an empty string when no account name is stored, so callers never receive null
		// from here.
		String username = sp.getString("name", "");
		return username;
	}

	/****************dialog********************/
	public void Dialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(DeleteAccessory.this)
				.setView(layout)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

		// Setting the text after show still works, because layout is the same view instance that
		// the dialog displays.
		TextView textview = (TextView) layout.findViewById(R.id.diaview);

		textview.setText(ReciverMessage);

	}

	/* Sends a delete command to the host by SMS */
	public void DeleteRFID(final String txt, String title,
			final FrameLayout button, final TextView text) {

		// title is only the confirmation prompt. button and text are the row to un-highlight when
		// either dialog button is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DeleteAccessory.this);
		builder.setMessage(title);

		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The host number is looked up afresh for the current account each time,
						// with quotes in the name escaped by Strings.
						String phonenumber = bhelp.STATUE("host_number",
								Strings(filename()));
						SmsManager smsManager = SmsManager.getDefault();
						// No sent or delivery intents are passed, so this method gets no report of
						// whether the SMS went out.
						smsManager.sendTextMessage(phonenumber, null, txt, null, null);
						
						// Constant.Second is set to 30 before Constant.Process is started with
						// this activity; the receiver calls Constant.Close when a host reply
						// arrives.
						Constant.Second = 30;
						Constant.Process(DeleteAccessory.this);

						button.setBackgroundResource(R.color.backgroundcolor);
						text.setTextColor(getResources().getColor(
								R.color.sliptextcolor));
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						button.setBackgroundResource(R.color.backgroundcolor);
						text.setTextColor(getResources().getColor(
								R.color.sliptextcolor));
					}
				});

		builder.create().show();
	}

	/**
	 * Doubles every single quote, as a quote is written inside an SQL string literal: it's becomes
	 * it''s. A null argument throws NullPointerException, since replace is called on it.
	 */
	public String Strings(String string) {
		return string.replace("'", "''");
	}

	// Receives SMS replies from the host
	class Myreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only SMS_RECEIVED is handled, matching the single action registered in onStart.
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				Bundle bundle = intent.getExtras();
				// A long SMS arrives as several PDUs. Their bodies are concatenated in order,
				// while address ends up holding the last PDU's sender.
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] smss = new SmsMessage[pdus.length];
				StringBuilder bodyText = new StringBuilder();
				String address = null;

				for (int i = 0; i < pdus.length; i++) {
					smss[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					bodyText.append(smss[i].getDisplayMessageBody());
					address = smss[i].getDisplayOriginatingAddress();

				}
				ReciverMessage = bodyText.toString();

				// Looked up again here so the check uses the host number of whichever account is
				// current when the reply arrives.
				String phonenumber = bhelp.STATUE("host_number",
						Strings(filename()));

				// sender address ends with the host number
				boolean fromHost = phonenumber != null
						&& phonenumber.trim().length() > 0
						&& address != null
						&& address.endsWith(phonenumber.trim());

				// The suffix match tolerates a prefix on the sender, so a stored 12345 matches
				// +0012345. A null or blank host number never matches, so no dialog appears.
				if (fromHost) {
					Constant.Close();
					// The dialog is shown through the handler rather than directly from onReceive;
					// what = 1 is the only value myhandler acts on.
					Message mess = new Message();
					mess.what = 1;
					handler.sendMessage(mess);
				}
				
				
			}
		}
	}

	class myhandler extends Handler {
		public myhandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what value is ignored.
			switch (msg.what) {
			case 1:
				Dialog();

				break;
			default:
				break;
			}
		}
	}

	protected void onStart() {
		// A new receiver is created on each start, and onStop unregisters that same instance, so
		// start and stop must stay paired.
		myreciver = new Myreciver();
		IntentFilter intent = new IntentFilter();

		intent.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(myreciver, intent);
		
		super.onStart();
	}

	protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
	}

}
