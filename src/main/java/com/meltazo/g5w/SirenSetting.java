/*
 * Shows a settings screen with one slip switch for a siren option, which is stored per device name
 * and sent to that device's host number by SMS. onCreate reads the host number and the saved
 * switch value from DBhelp, using the "name" entry in SharedPreferences as the key. It then finds
 * the views, wires the listeners and sizes the views to the screen. Each toggle saves "0" or "1",
 * texts a command with that digit to the host, and starts Constant.Process with Second set to 30.
 * While the screen is started, an SMS receiver waits for a reply from the host, calls
 * Constant.Close, and passes the reply text through the main-thread handler to a dialog.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.demo.switches.MySlipSwitch;

public class SirenSetting extends BaseActivity {

	FrameLayout Frame1, Frame2;
	Button Done, Cancel;
	RelativeLayout TopBgLayout;
	TextView Textview1, Textview2, PasswordLock;
	ImageView Rarrow2;
	SharedPreferences sp;
	DBhelp bhelp;
	SmsManager manager;
	myhandler handler;

	MySlipSwitch mySlipSwitch;

	boolean[] check = { false, true }; // 将保存的值（0/1）映射为开关状态

	String phonenumber;

	Myreciver myreciver;

	String ReciverMessage;

	/**
	 * Holds a placeholder until LayoutParams replaces it with the real display density, which then
	 * picks one of the two switch layouts.
	 */
	double density = 1.5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sirensetting);
		sp = getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);
		bhelp = new DBhelp(SirenSetting.this);
		manager = SmsManager.getDefault();
		// onCreate runs on the main thread, so this is the main looper and handler messages,
		// including the reply dialog, run on the UI thread.
		Looper mainLook = Looper.myLooper();
		handler = new myhandler(mainLook);
		// Read once here and reused by every toggle, whereas DeleteRFID and the receiver query the
		// host number again on each use.
		phonenumber = bhelp.STATUE("host_number", Strings(filename()));
		FindView();
		SetListener();
		// LayoutParams must come after FindView because it assigns parameters to the views
		// FindView looked up.
		LayoutParams();
	}

	private void FindView() {
		Cancel = (Button) findViewById(R.id.cancel);
		Done = (Button) findViewById(R.id.done);
		Textview1 = (TextView) findViewById(R.id.textWirelesstone);
		Textview2 = (TextView) findViewById(R.id.textdeleterfid);
		Rarrow2 = (ImageView) findViewById(R.id.deleterfid);
		Frame1 = (FrameLayout) findViewById(R.id.framelayout1);
		Frame2 = (FrameLayout) findViewById(R.id.framelayout2);
		PasswordLock = (TextView) findViewById(R.id.Lock);
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
		mySlipSwitch = (MySlipSwitch) findViewById(R.id.siren_myslipswitchon);
		String inside = bhelp.STATUE(Constants.InsideSiren, Strings(filename()));
		// A missing or empty saved value counts as "0", so the switch starts off; a non-numeric
		// value would make parseInt throw.
		if (inside == null || inside.equals("")) {
			inside = "0";
		}
		// The modulo keeps the index inside check: a saved "3" gives 1 and switches on, while "2"
		// gives 0 and switches off.
		int insider = Integer.parseInt(inside) % 2;
		mySlipSwitch.setCheck(check[insider]);
	}

	private void SetListener() {

		mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				String status = null;
				if (isSwitchOn) {
					status = "1";
				} else {
					status = "0";
				}
				// The database row is updated before the SMS goes out, so the saved state changes
				// even if sending fails.
				bhelp.UPDATE(Constants.InsideSiren, status,
						Strings(filename()));
				// The body is the fixed prefix plus the status digit, for example "24701" when the
				// switch is turned on.
				manager.sendTextMessage(phonenumber, null, "2470" + status,
						null, null);
				// Constant.Second is set before Constant.Process runs, the same pair of steps
				// DeleteRFID uses after sending.
				Constant.Second = 30;
				Constant.Process(SirenSetting.this);
				System.out.println("2470" + status);
			}
		});

		Frame2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SirenSetting.this, VolAndTime.class);
				startActivity(intent);
				// Finishing replaces this screen with VolAndTime instead of leaving it on the back
				// stack; Cancel does the same with SettingLayout.
				SirenSetting.this.finish();
			}
		});

		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SirenSetting.this,
						SettingLayout.class);
				startActivity(intent);
				SirenSetting.this.finish();
			}
		});
	}

	/**
	 * 调整屏幕大小
	 */

	private void LayoutParams() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		density = dm.density;
		/** 顶部layout设置 **/
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Constant.GetHeight(104, screenHeight));
		lp.topMargin = Constant.GetHeight(20, screenHeight);
		TopBgLayout.setLayoutParams(lp);
		/** Cancel button 设置 **/
		android.widget.RelativeLayout.LayoutParams lpCancel = new android.widget.RelativeLayout.LayoutParams(
				Constant.GetWidth(101, screenWidth), Constant.GetHeight(101, screenHeight));
		lpCancel.addRule(RelativeLayout.CENTER_VERTICAL);
		lpCancel.leftMargin = Constant.GetHeight(15, screenHeight);
		Cancel.setLayoutParams(lpCancel);
		/** Done button设置 **/
		android.widget.RelativeLayout.LayoutParams lpDone = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, Constant.GetWidth(101, screenWidth));
		lpDone.addRule(RelativeLayout.CENTER_VERTICAL);
		lpDone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.CENTER_VERTICAL);
		lpDone.rightMargin = Constant.GetWidth(30, screenHeight);
		Done.setLayoutParams(lpDone);
		/** 箭头图片设置 **/
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				Constant.GetWidth(17, screenWidth), Constant.GetHeight(28, screenHeight));
		flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		flp.rightMargin = Constant.GetWidth(40, screenWidth);
		Rarrow2.setLayoutParams(flp);
		/** 文字TextView设置 **/
		FrameLayout.LayoutParams flpText = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flpText.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// Rounds a fraction of the width to whole pixels: a 720-pixel width gives 720 × 0.0417 =
		// 30.02, plus 0.5, truncated to 30.
		flpText.leftMargin = (int) (screenWidth * 0.0417f + 0.5f);
		Textview1.setLayoutParams(flpText);
		// Both text views share one parameter object, so changing flpText later would affect both.
		Textview2.setLayoutParams(flpText);
		/** Framelayout 设置 **/
		LinearLayout.LayoutParams flp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (screenHeight * 0.08625f + 0.5f));
		flp2.gravity = Gravity.CENTER;
		Frame1.setLayoutParams(flp2);
		Frame2.setLayoutParams(flp2);
		/** Password Lock textview设置 **/
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		lp2.topMargin = Constant.GetHeight(90, screenHeight);
		PasswordLock.setLayoutParams(lp2);
		// 设置slipSwitch
		FrameLayout.LayoutParams sflp = new FrameLayout.LayoutParams(
				Constant.GetWidth(121, screenWidth), Constant.GetHeight(43, screenHeight));
		sflp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		sflp.rightMargin = Constant.GetWidth(40, screenWidth);
		// 设置屏幕小的情况下slipSwitch
		FrameLayout.LayoutParams sflpBlid = new FrameLayout.LayoutParams(
				(int) (screenWidth * 0.26f + 0.5f),
				(int) (screenHeight * 0.065f + 0.5f));
		sflpBlid.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		sflpBlid.topMargin = (int) (screenHeight * 0.01f + 0.5f);
		sflpBlid.rightMargin = (int) (screenWidth * 0.01f + 0.5f);
		// At density 1.5 or lower the switch is sized from screen fractions; a 480-pixel width
		// gives 480 × 0.26 + 0.5, truncated to 125 pixels wide.
		if (density <= 1.5) {
			mySlipSwitch.setLayoutParams(sflpBlid);
		} else {
			mySlipSwitch.setLayoutParams(sflp);

		}
	}

	public String filename() {
		// Returns "" when no name has been saved, and callers then look up rows keyed by the empty
		// name.
		String name = sp.getString("name", "");
		return name;
	}

	/**
	 * Shows the most recent SMS reply stored by the receiver; the OK button adds no action beyond
	 * closing the dialog.
	 */
	public void Dialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(dialogView).setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		builder.show();
		TextView approvebuttontext = (TextView) dialogView
				.findViewById(R.id.diaview);
		// The text is set after show() on the same inflated view, so the visible dialog picks it
		// up.
		approvebuttontext.setText(ReciverMessage);
	}

	/**
	 * Asks for confirmation and, on OK, texts txt to the host number looked up at that moment.
	 * Either button restores the row's background and text colour.
	 */
	public void DeleteRFID(final String txt, String title,
			final FrameLayout button, final TextView text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String phonenumber = bhelp.STATUE("host_number",
								Strings(filename()));
						SmsManager manager = SmsManager.getDefault();
						manager.sendTextMessage(phonenumber, null, txt, null,
								null);
						Constant.Second = 30;
						Constant.Process(SirenSetting.this);
						button.setBackgroundResource(R.color.backgroundcolor);
						text.setTextColor(getResources().getColor(
								R.color.sliptextcolor));

					}
				});
		builder.setNegativeButton(getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						button.setBackgroundResource(R.color.backgroundcolor);
						text.setTextColor(getResources().getColor(
								R.color.sliptextcolor));

					}
				});
		builder.create().show();
	}

	public String Strings(String Strings) {
		// Doubles each single quote, the SQL way of escaping it inside a string literal: "Bob's"
		// becomes "Bob''s".
		return Strings.replace("'", "''");
	}

	@Override
	protected void onStart() {
		// A new receiver is registered on every start and unregistered in onStop, so replies are
		// handled only while the screen is started.
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(myreciver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
	}

	class Myreciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				// A long SMS arrives as several PDUs; their bodies are joined in order, and the
				// sender is taken from the last one.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message = new SmsMessage[pdus.length];
				StringBuilder bodyText = new StringBuilder();
				String senderAdress = null;
				for (int i = 0; i < pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					bodyText.append(message[i].getDisplayMessageBody());
					senderAdress = message[i].getDisplayOriginatingAddress();
				}
				ReciverMessage = bodyText.toString();
				// A substring match lets a sender shown with an added prefix still match:
				// "+4412345" contains a stored "12345".
				int indexID = senderAdress.indexOf(bhelp.STATUE("host_number",
						Strings(filename())), 0);
				if (indexID >= 0) {
					Constant.Close();
					// The dialog is not built here but posted to the handler, and what = 1 is the
					// only case the handler acts on.
					Message mess = new Message();
					mess.what = 1;
					handler.sendMessage(mess);
				}
			}
		}
	}

	/**
	 * Dispatches messages on the looper given to it; any what value other than 1 is ignored.
	 */
	class myhandler extends Handler {
		public myhandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Dialog();
				break;
			}
		}

	}
}
