/*
 * Lets the user rename nine zones for the account stored under the "name" preference, and sends
 * each changed name by SMS to the host number kept in the database. init fills list from the
 * GShare cache or from language-specific defaults, then snapshots it into listTemp. linearListView
 * binds one EditText per entry, and each edit is written straight back into list. The done button
 * compares list against listTemp, stores the edited list, and starts a timer whose ticks reach
 * MessageHandler on the main looper, which sends one changed zone per tick. Myreciver counts
 * replies from the host number and, once every change has a reply, triggers the result dialog.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.entity.GShare;
import com.meltazo.entity.TypeZone;
import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Zone1 extends BaseActivity {
	SharedPreferences sp;
	DBhelp bhelp;
	/**
	 * ReciverMessage holds the body of the last SMS received while the screen is started; Dialog
	 * shows it.
	 */
	String name, ReciverMessage;
	private LinearLayout zone1Linear;
	private Button cancel, finish;
	Myreciver myreciver;
	MessageHandler handler;
	Timer timer;
	RelativeLayout TopBgLayout;
	TextView Account;
	/**
	 * Working zone names; the text watchers in linearListView change these entries in place as the
	 * user types.
	 */
	private List<TypeZone> list = new ArrayList<TypeZone>();
	ProgressDialog myprogress;
	/**
	 * count is the number of host replies seen; second is how long Process keeps the spinner up,
	 * 3000 ms unless the done button sets it from the number of changes.
	 */
	int count = 0, second = 3 * 1000;
	ArrayList<String> array;
	/**
	 * Deep copy of the names as loaded, used by the done button to tell which entries were edited.
	 */
	List<TypeZone> listTemp = new ArrayList<TypeZone>();
	/**
	 * Entries whose name differs from the snapshot, in zone order; the handler sends them one at a
	 * time and the receiver compares its reply count with their number.
	 */
	List<TypeZone> listFinish = new ArrayList<TypeZone>();
	/**
	 * fasongcishu is the index of the next entry of listFinish to send.
	 */
	int position = 0, fasongcishu = 0;
	ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zone1);
		sp = getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);
		bhelp = new DBhelp(this);
		// name must be read before init, which uses it as the GShare key and as the database
		// lookup argument.
		name = filename();
		init();
		FindView();
		Looper looper = Looper.myLooper();
		// The handler is bound to the looper of the thread running onCreate, so ticks posted from
		// the Timer thread are handled on the UI thread.
		handler = new MessageHandler(looper);
		Listeners();
		Layoutparams();
		// linearListView reads list by index and adds rows to zone1Linear, so it must run after
		// init and FindView.
		linearListView();
	}

	public String filename() {
		return sp.getString("name", "");
	}

	private void init() {

		// A null result means no names are stored for this account yet, so defaults are built from
		// the language value stored in the database.
		if (GShare.getShareZone(this, name) == null) {
			String language;
			language = bhelp.STATUE("language", Strings(name));
			// Each branch adds nine entries: setNameName gets the MESSAGE text and setName the
			// default name from Constants, both for zone i+1. A language value matching no branch
			// leaves list empty.
			if (language.equals("86")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_ch(i + 1));
					tz.setName(Constants.zonezh_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("1")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_en(i + 1));
					tz.setName(Constants.zoneen_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("7")) { // 俄文
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_ru(i + 1));
					tz.setName(Constants.zoneru_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("33")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_fr(i + 1));
					tz.setName(Constants.zonefr_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("49")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_de(i + 1));
					tz.setName(Constants.zonede_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("31")) { // 荷兰语
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_nl(i + 1));
					tz.setName(Constants.zonenl_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("39")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_it(i + 1));
					tz.setName(Constants.zoneit_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("34")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_es(i + 1));
					tz.setName(Constants.zonees_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("55")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_pt(i + 1));
					tz.setName(Constants.zonept_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("66")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_th(i + 1));
					tz.setName(Constants.zoneth_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("30")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_gr(i + 1));
					tz.setName(Constants.zonegr_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("45")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_da(i + 1));
					tz.setName(Constants.zoneda_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("351")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_pt_pt(i + 1));
					tz.setName(Constants.zonept_pt_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("46")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_sw(i + 1));
					tz.setName(Constants.zonesw_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("47")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_no(i + 1));
					tz.setName(Constants.zoneno_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("358")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_fi(i + 1));
					tz.setName(Constants.zonefi_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("48")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_pl(i + 1));
					tz.setName(Constants.zonepl_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("421")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_sk(i + 1));
					tz.setName(Constants.zonesk_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("359")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_bg(i + 1));
					tz.setName(Constants.zonebg_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("36")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_hu(i + 1));
					tz.setName(Constants.zonehu_2(i + 1));
					list.add(tz);
				}
			}
			if (language.equals("420")) {
				for (int i = 0; i < 9; i++) {
					TypeZone tz = new TypeZone();
					tz.setNameName(MESSAGE.Zone_cs(i + 1));
					tz.setName(Constants.zonecs_2(i + 1));
					list.add(tz);
				}
			}
			// Storing the defaults makes the next visit take the else branch.
			GShare.setShareZone(this, name, list);
		} else {
			list = GShare.getShareZone(this, name);
		}
		// New TypeZone objects are copied rather than the references, because the text watchers
		// change list entries in place; shared objects would make every edit look unchanged.
		for (int i = 0; i < list.size(); i++) {
			TypeZone tz = new TypeZone();
			tz.setName(list.get(i).getName());
			tz.setNameName(list.get(i).getNameName());
			listTemp.add(tz);
		}
	}

	public void FindView() {
		zone1Linear = (LinearLayout) findViewById(R.id.zone1Linear);
		cancel = (Button) findViewById(R.id.cancel);
		finish = (Button) findViewById(R.id.done);
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
		Account = (TextView) findViewById(R.id.account);
	}

	public int UsernameLength() {
		// Longest name the done button accepts: 10 characters when the default locale language is
		// Chinese, otherwise 30.
		int ZhLength = 30;
		if (Locale.getDefault().getLanguage().equals("zh")) {
			ZhLength = 10;
		}
		return ZhLength;
	}

	public void Listeners() {
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Leaving returns to SettingLayout without storing anything; unsaved edits only
				// live in list.
				Intent intent = new Intent(Zone1.this, SettingLayout.class);
				startActivity(intent);
				finish();
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean NoticeFlag = false;
				// The first pass rejects the whole save if any edited name is too long; unchanged
				// names are never checked. Both lists must hold at least nine entries.
				for (int i = 0; i < 9; i++) {
					if (!(list.get(i).getName()
							.equals(listTemp.get(i).getName()))) {
						if (list.get(i).getName().length() > UsernameLength()) {
							System.out.println("Name======="
									+ list.get(i).getName().length());
							Toast.makeText(Zone1.this,
									getResources().getString(R.string.notice),
									Toast.LENGTH_LONG).show();
							NoticeFlag = true;
							break;
						}
					}
				}
				if (!NoticeFlag) {
					// The second pass runs only when every edited name passed, so listFinish holds
					// only names within the limit.
					for (int i = 0; i < 9; i++) {
						if (!list.get(i).getName()
								.equals(listTemp.get(i).getName())) {
							listFinish.add(list.get(i));
						}
					}
					if (listFinish.size() > 0) {
						// The whole list is stored, not just the changes, so the cache matches
						// what the fields show.
						GShare.setShareZone(Zone1.this, name, list);
						// The spinner time allows one 30 s slot per change: for 3 changes, second
						// is 90000 ms.
						second = listFinish.size() * 30 * 1000;
						timer = new Timer();
						// one changed zone is sent every 30 seconds
						timer.schedule(new TimerTask() {

							// The first tick fires with no delay, so the first zone is sent at
							// once; each tick only posts what=1 and leaves the sending to the
							// handler's thread.
							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}, 0, 30 * 1000);
					}
					// Process runs whether or not anything changed; with no change the spinner
					// shows for the default 3 s.
					Process();
				}
			}
		});
	}

	public void Layoutparams() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;

		// Sizes are design values passed with the screen width or height to Constant.GetWidth and
		// GetHeight; both sides of the cancel button are computed from the width.
		RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(
				Constant.GetWidth((float) 101, displayWidth),
				Constant.GetWidth((float) 101, displayWidth));
		paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
		paramscancel.leftMargin = Constant
				.GetHeight((float) 15, displayHeight);
		cancel.setLayoutParams(paramscancel);

		RelativeLayout.LayoutParams paramsdone = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				Constant.GetWidth((float) 101, displayWidth));
		paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		paramsdone.rightMargin = Constant.GetWidth((float) 30, displayHeight);
		finish.setLayoutParams(paramsdone);

		LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Constant.GetHeight((float) 104, displayHeight));
		paramstopbg.topMargin = Constant.GetHeight((float) 20, displayHeight);
		TopBgLayout.setLayoutParams(paramstopbg);

		LinearLayout.LayoutParams paramsaccount = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsaccount.gravity = Gravity.CENTER;
		paramsaccount.topMargin = Constant
				.GetHeight((float) 90, displayHeight);
		Account.setLayoutParams(paramsaccount);

	}

	public void Process() {
		// Shows a non-cancelable spinner and dismisses it after second ms from a background
		// thread, unless the receiver has already dismissed it once all replies came in.
		myprogress = new ProgressDialog(Zone1.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(getResources().getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(false);
		myprogress.show();

		new Thread() {
			public void run() {
				try {
					sleep(second);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (myprogress.isShowing()) {
					myprogress.dismiss();
				}
			}
		}.start();

	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The host number is read again on every message, including what=10.
			String phonenumber = bhelp.STATUE("host_number", Strings(name));
			if (msg.what == 1) {
				// Once fasongcishu passes the last index, the timer is cancelled. With 3 changes,
				// ticks at 0, 30 and 60 s send indexes 0 to 2, and the tick at 90 s cancels it.
				if (((listFinish.size() - 1) < fasongcishu)
						&& (timer != null)) {
					timer.cancel();
					return;
				}
				// The message body is the entry's NameName text, a CRLF, then the new name.
				String content = listFinish.get(fasongcishu).getNameName()
						+ "\r\n"
						+ listFinish.get(fasongcishu).getName();// 发送的内容
				SmsManager manage = SmsManager.getDefault();
				// Texts over 70 characters are split with divideMessage and sent as one multipart
				// message; shorter ones go as a single SMS. Sent and delivery intents are null, so
				// no send status comes back here.
				if (content.length() > 70) {
					ArrayList<String> parts = manage.divideMessage(content);
					manage.sendMultipartTextMessage(phonenumber, null, parts,
							null, null);
				} else {
					manage.sendTextMessage(phonenumber, null, content, null,
							null);
				}
				System.out.println(phonenumber);
				System.out.println(content);
				System.out.println(content.length());
				// Advanced only after a send, so the next tick takes the following entry.
				fasongcishu++;
			}
			// what=10 is posted by Myreciver once every sent change has a reply.
			if (msg.what == 10) {
				Dialog();
			}
		}
	}

	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		switch (keyCoder) {
		case KeyEvent.KEYCODE_BACK:
			// The back key leaves for SettingLayout the same way as the cancel button.
			Intent intent = new Intent(this, SettingLayout.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	public void Dialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
				.setView(layout)// 设置自定义布局
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {// 设置按钮
							public void onClick(DialogInterface dialog,
									int which) {
								// OK waits 1 s on a background thread, then opens SettingLayout
								// and finishes this screen.
								new Thread() {
									public void run() {
										try {
											sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(
												Zone1.this,
												SettingLayout.class);
										startActivity(intent);
										finish();

									}
								}.start();

							}
						}).show();
		TextView textView = (TextView) layout.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);

	};

	class Myreciver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				// The PDUs of a possibly split SMS are joined in order into one body.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message = new SmsMessage[pdus.length];
				StringBuilder sb = new StringBuilder();
				String theMessageBody = null;
				for (int i = 0; i < pdus.length; i++) {
					byte[] data = (byte[]) pdus[i];
					message[i] = SmsMessage.createFromPdu(data);
					sb.append(message[i].getDisplayMessageBody());
					// theMessageBody ends up holding the sender address of the last PDU, not the
					// text.
					theMessageBody = message[i].getDisplayOriginatingAddress();
				}
				ReciverMessage = sb.toString();
				// A reply counts when its sender address contains the stored host number anywhere,
				// so a prefixed form of the number also matches.
				if (theMessageBody.indexOf(bhelp.STATUE("host_number", Strings(name)), 0) >= 0) {
					count++;
					// The dialog fires only when the count equals the number of sent changes
					// exactly; with no changes listFinish is empty and nothing fires, and later
					// replies do not fire it again.
					if ((count == listFinish.size()) && (listFinish.size() > 0)) {
						Message mess = new Message();
						mess.what = 10;
						handler.sendMessage(mess);
						if (myprogress != null) {
							myprogress.dismiss();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {

		// The receiver lives only between onStart and onStop, so replies arriving while the screen
		// is stopped are not counted.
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

	/** 使字符串可以存入本地数据库 */
	public String Strings(String str) {
		// Doubles each single quote so the value can sit inside a single-quoted SQL literal:
		// O'Neil becomes O''Neil.
		return str.replace("'", "\'\'");
	}

	/************************* LinearListView *********************************/
	private void linearListView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		// The position field is reused as the loop counter. The watcher reads the index from the
		// tag instead, because position is 9 by the time any text changes.
		for (position = 0; position < 9; position++) {
			// Rows are inflated without a parent, so layout params are set on the EditText
			// explicitly.
			View view = LayoutInflater.from(this).inflate(
					R.layout.zoneadapter, null);
			final EditText edit = (EditText) view.findViewById(R.id.zText);
			LinearLayout.LayoutParams PL = new LinearLayout.LayoutParams(
					Constant.GetWidth((float) 564, displayWidth),
					Constant.GetHeight((float) 90, displayHeight));
			PL.topMargin = 5;
			PL.gravity = Gravity.CENTER;
			edit.setLayoutParams(PL);
			// Fields start with the names in list, so a cached list shows the stored names.
			edit.setText(list.get(position).getName());
			edit.setTag(position);
			Constant.IsChangeTextColor(this, edit);
			edit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Writes each change into the list entry at the tag index; listTemp stays
					// untouched for the later comparison.
					list.get((Integer) edit.getTag()).setName(s.toString());
				}
			});
			zone1Linear.addView(view);
		}
	}
}
