/*
 * Lets the user edit one setting value, saves it to the database under Constants.ONECRAD and sends
 * it by SMS to the stored host number, after a command prefix picked by the stored language value.
 * After sending, a spinner blocks the screen until an SMS from the host number arrives or 30
 * seconds pass. The SMS receiver, registered only between onStart and onStop, keeps the reply
 * text, dismisses the spinner and posts message 10 to the handler, which shows the reply in a
 * dialog. Cancel, back, the timeout and the dialog's OK each start SettingLayout and finish this
 * activity.
 */
package com.meltazo.g5w;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class OneCard extends BaseActivity {
	Button cancel, finish;
	EditText editText;
	SharedPreferences sp;
	DBhelp bhelp;
	TextView Account;
	ImageView Shadow;
	RelativeLayout TopBgLayout;
	/**
	 * Shared by the send click, the 30-second timeout thread and the SMS receiver; it stays null
	 * until the first send, which is why the receiver checks for null.
	 */
	ProgressDialog myprogress;
	Myreciver myreciver;
	/**
	 * Body of the most recent SMS seen by the receiver, written before the sender is checked and
	 * read by Dialog when the reply is shown.
	 */
	String ReciverMessage;
	/**
	 * Built in onCreate on that thread's looper; the receiver posts to it to open the reply
	 * dialog.
	 */
	myhandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* title */
		setContentView(R.layout.onecard);
		/* manger */
		sp = getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);
		bhelp = new DBhelp(OneCard.this);
		/* find views () */
		FindView();
		/* frameparams () */
		Layoutparams();
		/* listeners () */
		Listeners();
		/* handler */
		Looper looper = Looper.myLooper();
		// Looper.myLooper() inside onCreate is the main thread's looper, so handleMessage and the
		// dialog it opens run on the UI thread.
		handler = new myhandler(looper);
		/* show statue */
		editText.setText(bhelp.STATUE(Constants.ONECRAD,
				Strings(filename())));
	}

	/* 查詢控件實例 */
	public void FindView() {
		cancel = (Button) findViewById(R.id.cancel);
		finish = (Button) findViewById(R.id.done);
		editText = (EditText) findViewById(R.id.edittext);
		Shadow = (ImageView) findViewById(R.id.shadow);
		Account = (TextView) findViewById(R.id.account);
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
		Shadow = (ImageView) findViewById(R.id.shadow);
		Constant.IsChangeTextColor(this, editText);
	}

	/* 偵聽控件 */
	public void Listeners() {
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/* 跳轉回設置頁面 */
				Intent intent = new Intent(OneCard.this, SettingLayout.class);
				startActivity(intent);
				OneCard.this.finish();
			}
		});
		finish.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String message = null;
				String IMSI = null;
				// At most 20 characters are allowed; 21 shows the notice toast, and nothing is
				// saved or sent.
				if (editText.getText().toString().length() > 20) {
					Toast.makeText(OneCard.this,
							getResources().getString(R.string.notice),
							Toast.LENGTH_SHORT).show();
				} else {
					/* 更新編輯文本內容到數據庫 */
					bhelp.UPDATE(Constants.ONECRAD,
							editText.getText().toString(),
							Strings(filename()));
					/* 發送設置短信 */
					android.telephony.SmsManager smsManager = SmsManager
							.getDefault();
					// The variable first holds the stored language value, which picks the MESSAGE
					// prefix; the typed text is appended after it, so "86" with "abc" sends
					// COneKeyOpenPhoneSMS_zh followed by "abc".
					IMSI = bhelp.STATUE("language", Strings(filename()));
					if (IMSI.equals("86")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_zh
								+ editText.getText().toString();
					} else if (IMSI.equals("1")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_en
								+ editText.getText().toString();
					} else if (IMSI.equals("7")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_ru
								+ editText.getText().toString();
					} else if (IMSI.equals("33")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_fr
								+ editText.getText().toString();
					} else if (IMSI.equals("49")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_de
								+ editText.getText().toString();
					} else if (IMSI.equals("31")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_nl
								+ editText.getText().toString();
					} else if (IMSI.equals("39")) {
						message = MESSAGE.cOneKeyOpenPhoneSMS_it
								+ editText.getText().toString();
					} else if (IMSI.equals("34")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_es
								+ editText.getText().toString();
					} else if (IMSI.equals("55")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_pt
								+ editText.getText().toString();
					} else if (IMSI.equals("66")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_th
								+ editText.getText().toString();
					} else if (IMSI.equals("351")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_pt_pt
								+ editText.getText().toString();
					} else if (IMSI.equals("30")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_gr
								+ editText.getText().toString();
					} else if (IMSI.equals("45")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_da
								+ editText.getText().toString();
					} else if (IMSI.equals("46")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_sw
								+ editText.getText().toString();
					} else if (IMSI.equals("47")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_no
								+ editText.getText().toString();
					} else if (IMSI.equals("358")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_fi
								+ editText.getText().toString();
					} else if (IMSI.equals("48")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_pl
								+ editText.getText().toString();
					} else if (IMSI.equals("421")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_sk
								+ editText.getText().toString();
					} else if (IMSI.equals("359")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_bg
								+ editText.getText().toString();
					} else if (IMSI.equals("36")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_hu
								+ editText.getText().toString();
					} else if (IMSI.equals("420")) {
						message = MESSAGE.COneKeyOpenPhoneSMS_cs
								+ editText.getText().toString();
					}
					// The same variable is reused to hold the destination number for the SMS.
					IMSI = bhelp.STATUE("host_number",
							Strings(filename()));

					// No sent or delivery intents are passed, so the outcome is not tracked here;
					// the spinner waits for a reply SMS instead.
					smsManager.sendTextMessage(IMSI, null, message, null, null);
					/* 創建ProgressDialog對象 */
					myprogress = new ProgressDialog(OneCard.this);
					/* 設置進度條風格，風格為圓形，旋轉的 */
					myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					/* 設置ProgressDialog 提示信息 */
					myprogress
							.setMessage(getResources().getString(R.string.wait));
					/* 設置ProgressDialog 的進度條是否不明確 */
					myprogress.setIndeterminate(false);
					/* 設置ProgressDialog 是否可以按退回按鍵取消 */
					myprogress.setCancelable(false);
					/* 讓ProgressDialog顯示 */
					myprogress.show();
					// Timeout path: after 30000 ms it leaves only if the spinner is still showing.
					// If a host reply already dismissed it, this thread does nothing and the reply
					// dialog's OK button handles the return.
					new Thread() {
						public void run() {
							try {
								sleep(30000);

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							/* 假如progressdialog還在顯示，讓他消失 */
							if (myprogress.isShowing()) {
								myprogress.dismiss();
								/* 跳轉回設置頁面 */
								Intent intent = new Intent(OneCard.this,
										SettingLayout.class);
								startActivity(intent);
								OneCard.this.finish();
							}
						}
					}.start();
				}
			}

		});
	}

	/**
	 * Reads the "name" preference; escaped by Strings, it is the second argument to every database
	 * call in this class.
	 */
	public String filename() {
		String filename = sp.getString("name", "");
		return filename;
	}

	/* 控件參數設定 */
	public void Layoutparams() {
		/* 獲取解析度寬高 */
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size in pixels; each size below is computed by Constant.GetWidth or GetHeight
		// from a fixed number together with this width or height.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heigh = dm.heightPixels;
		/* 取消按鈕 */
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				Constant.GetWidth(101, width), Constant.GetWidth(101, width));
		// The cancel button is square, both sides computed from the screen width, and vertically
		// centred in its parent.
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);

		lp2.leftMargin = Constant.GetHeight(15, heigh);

		cancel.setLayoutParams(lp2);

		/* 完成按鈕 */
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Constant.GetWidth(101, width));
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);

		lp3.rightMargin = Constant.GetWidth(30, heigh);

		finish.setLayoutParams(lp3);
		/* 編輯文本框 */
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				Constant.GetWidth(564, width), Constant.GetHeight(90, heigh));
		lp4.gravity = Gravity.CENTER;

		editText.setLayoutParams(lp4);
		/* 陰影線 */
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Constant.GetHeight(68, heigh));

		Shadow.setLayoutParams(lp5);
		/* 賬號名稱 */
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.gravity = Gravity.CENTER;
		lp6.topMargin = Constant.GetHeight(90, heigh);

		Account.setLayoutParams(lp6);

		/* 上方背景 */
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Constant.GetHeight(104, heigh));
		lp7.topMargin = Constant.GetHeight(20, heigh);
		TopBgLayout.setLayoutParams(lp7);

	}

	/* 按鍵處理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not simply pop the activity: it starts SettingLayout again and finishes this
		// one, matching the cancel button.
		switch (keyCode) {
		/* back 跳轉回setting頁面 */
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, SettingLayout.class);
			startActivity(intent);
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		}
		return false;

	}

	/**
	 * Shows the text of the last received SMS in the dialog_1 layout, with one OK button that
	 * leads back to settings.
	 */
	public void Dialog() {
		/* 觸發對話框 */
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
				.setView(layout)
				// 確定後返回設置頁面
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The 1000 ms pause runs on its own thread, so the click returns
								// at once; the settings screen opens afterwards.
								new Thread() {
									public void run() {
										try {
											sleep(1000);

										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(OneCard.this,
												SettingLayout.class);
										startActivity(intent);
										OneCard.this.finish();
									}
								}.start();
							}
						}).show();
		// Filled after show() is called; this works because the lookup reads from the same
		// inflated view the dialog displays.
		TextView textview = (TextView) layout.findViewById(R.id.diaview);
		textview.setText(ReciverMessage);
	}

	@Override
	protected void onStart() {
		// A new receiver is registered on each start and removed in onStop, so replies are only
		// caught while the activity is visible.
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(myreciver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Paired with registerReceiver in onStart; it unregisters the instance created there.
		unregisterReceiver(myreciver);
		super.onStop();
	}

	class Myreciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {

				// A long SMS arrives as several PDUs; their bodies are joined in order into one
				// text.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message = new SmsMessage[objs.length];
				StringBuilder sb = new StringBuilder();
				String number = null;
				for (int i = 0; i < objs.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
					sb.append(message[i].getDisplayMessageBody());
					// The sender is taken from each part in turn, so the number kept is the last
					// part's.
					number = message[i].getDisplayOriginatingAddress();
				}
				ReciverMessage = sb.toString();
				// A substring test: a stored host number "12345" matches a sender shown as
				// "+4412345". Only then is the spinner dismissed and the dialog requested.
				if (number.indexOf(bhelp.STATUE("host_number",
						Strings(filename())), 0) >= 0) {
					if (myprogress != null && myprogress.isShowing()) {
						myprogress.dismiss();
					}
					Message message1 = new Message();
					message1.what = 10;
					handler.sendMessage(message1);

				}

			}

		}

	}

	/**
	 * Only what == 10 does anything: it opens the reply dialog.
	 */
	class myhandler extends Handler {
		public myhandler(Looper loop) {
			super(loop);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				Dialog();

				break;
			}
		}
	}

	/**
	 * Doubles each single quote, as SQL string literals require: "Bob's" becomes "Bob''s".
	 */
	public String Strings(String str) {
		String HandleStr = str.replace("'", "''");
		return HandleStr;

	}

}
