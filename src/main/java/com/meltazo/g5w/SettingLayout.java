/*
 * A settings screen for an alarm host that is driven by text messages: it lays out thirteen menu
 * rows sized from the screen metrics, opens a sub-screen when most rows are tapped, and sends
 * command texts to the stored host number. onCreate calls FindView, LayoutParams and Listeners in
 * that order, and the later two depend on the views the first one finds. A receiver, registered
 * between onStart and onStop, collects incoming messages. When a message comes from the host
 * number, it hands off through the main-thread MessageHandler to Dialog, which shows the reply
 * text. Stored values are read and written through bhelp, keyed by the "name" preference.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.demo.switches.MySlipSwitch;
import com.demo.switches.MySlipSwitch.OnSwitchListener;

import java.util.Locale;

public class SettingLayout extends BaseActivity{
	Button Back,BackAccount;
	ImageView OneCard,DeleteRfid,language,username,delay,volandtime,password,alonedelay,changezone,callandmessage,Rfidnum,
	SetWirelessTone,StatueAlert;
	int count = 0;
	SharedPreferences preferences;
	/**
	 * The three arrays are parallel: index i in Framelayout, showTextView and Arrow belongs to the
	 * same menu row, from language (0) to status alert (12).
	 */
	FrameLayout[] Framelayout = new FrameLayout[13];
	TextView[] showTextView = new TextView[13];
    ImageView[] Arrow = new ImageView[13];
    DBhelp bhelp;
    SmsManager manager;
    String phonenumber;
    Button Info;
    ScrollView scrollView;
    /**
     * This default is replaced by the real display density in LayoutParams, which runs before any
     * row can be touched, so EnterNextUI always works with the device value.
     */
    double density = 1.5;
    /**
     * Maps the stored dialog flag to the switch state by parity: "0" gives false and "1" gives
     * true.
     */
    boolean[] check = new boolean[]{
    		false,true
    };
    MySlipSwitch mySlipSwitch;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settinglayout);
        preferences = getSharedPreferences("com.meltazo.g5w",MODE_PRIVATE);
        bhelp = new DBhelp(SettingLayout.this);
        // The host number is read once here for sending; Myreciver reads it again for each
        // incoming message.
        phonenumber = bhelp.STATUE("host_number",Strings(filename()));
        manager = SmsManager.getDefault();
        Looper looper = Looper.myLooper();
        // onCreate runs on the main thread, so this handler is bound to the main looper and Dialog
        // is always run on the UI thread.
        handler = new MessageHandler(looper);
        // FindView must come first because LayoutParams and Listeners dereference the views it
        // stores.
        FindView();
        LayoutParams();
        Listeners();
    }
    public void FindView()
    {
    	Back = (Button)findViewById(R.id.back2);
    	DeleteRfid = (ImageView)findViewById(R.id.picdeleterfid);
    	language = (ImageView)findViewById(R.id.piclanguage);
    	callandmessage = (ImageView)findViewById(R.id.picstoreno);
    	Rfidnum = (ImageView)findViewById(R.id.picreminder);
    	changezone = (ImageView)findViewById(R.id.picchangezonename);
    	username = (ImageView)findViewById(R.id.picusername);
    	delay = (ImageView)findViewById(R.id.picdelaytime);
    	volandtime = (ImageView)findViewById(R.id.picvolandtime);
    	password = (ImageView)findViewById(R.id.picpassword);
    	alonedelay = (ImageView)findViewById(R.id.picalonedelay);
    	SetWirelessTone = (ImageView)findViewById(R.id.picWirelesstone);
    	OneCard = (ImageView)findViewById(R.id.piconecard);
    	StatueAlert = (ImageView)findViewById(R.id.picstatuealert);
    	Framelayout[0] = (FrameLayout)findViewById(R.id.language);
    	Framelayout[1] = (FrameLayout)findViewById(R.id.storeno);
    	Framelayout[2] = (FrameLayout)findViewById(R.id.reminder);
    	Framelayout[3] = (FrameLayout)findViewById(R.id.username);
    	Framelayout[4] = (FrameLayout)findViewById(R.id.changezonename);
    	Framelayout[5] = (FrameLayout)findViewById(R.id.delaytime);
    	Framelayout[6] = (FrameLayout)findViewById(R.id.volandtime);
    	Framelayout[7] = (FrameLayout)findViewById(R.id.password);
    	Framelayout[8] = (FrameLayout)findViewById(R.id.alonedelay);
    	Framelayout[9] = (FrameLayout)findViewById(R.id.Wirelesstone);
    	Framelayout[10] = (FrameLayout)findViewById(R.id.deleterfid);
    	Framelayout[11] = (FrameLayout)findViewById(R.id.onecard);
    	Framelayout[12] = (FrameLayout)findViewById(R.id.statuealert);
    	Arrow[0] = (ImageView)findViewById(R.id.arrow1);
    	Arrow[1] = (ImageView)findViewById(R.id.arrow2);
    	Arrow[2] = (ImageView)findViewById(R.id.arrow3);
    	Arrow[3] = (ImageView)findViewById(R.id.arrow4);
    	Arrow[4] = (ImageView)findViewById(R.id.arrow5);
    	Arrow[5] = (ImageView)findViewById(R.id.arrow6);
    	Arrow[6] = (ImageView)findViewById(R.id.arrow7);
    	Arrow[7] = (ImageView)findViewById(R.id.arrow8);
    	Arrow[8] = (ImageView)findViewById(R.id.arrow9);
    	Arrow[9] = (ImageView)findViewById(R.id.arrow10);
    	Arrow[10] = (ImageView)findViewById(R.id.arrow11);
    	Arrow[11] = (ImageView)findViewById(R.id.arrow12);
    	Arrow[12] = (ImageView)findViewById(R.id.arrow13);
    	showTextView[0] = (TextView)findViewById(R.id.textlanguage);
    	showTextView[1] = (TextView)findViewById(R.id.textcallandmessage);
    	showTextView[2] = (TextView)findViewById(R.id.textreminder);
    	showTextView[3] = (TextView)findViewById(R.id.textusername);
    	showTextView[4] = (TextView)findViewById(R.id.textchangezonename);
    	showTextView[5] = (TextView)findViewById(R.id.textdelaytime);
    	showTextView[6] = (TextView)findViewById(R.id.textvolandtime);
    	showTextView[7] = (TextView)findViewById(R.id.textpassword);
    	showTextView[8] = (TextView)findViewById(R.id.textalonedelay);
    	showTextView[9] = (TextView)findViewById(R.id.textWirelesstone);
    	showTextView[10] = (TextView)findViewById(R.id.textrfid);
    	showTextView[11] = (TextView)findViewById(R.id.textonecard);
    	showTextView[12] = (TextView)findViewById(R.id.textstatuealert);
    	mySlipSwitch = (MySlipSwitch)findViewById(R.id.main_myslipswitchon);
    	Info = (Button)findViewById(R.id.info2);
    	scrollView = (ScrollView)findViewById(R.id.scroll_layout);
    	BackAccount = (Button)findViewById(R.id.backshowedit);
    	// A missing or empty flag counts as "0", so the switch starts off. Any stored value must
    	// be a decimal integer for parseInt.
    	String value = bhelp.STATUE(Constants.DIALOG, Strings(filename()));
    	if(value==null||value.equals("")){
    		value = "0";
    	}
    	mySlipSwitch.setCheck(check[Integer.parseInt(value)%2]);
    	// Picks a code string and a choice index from the device language. For example, "fr" gives
    	// "33" and 2. Any language not listed is treated the same as "en" ("1", 1).
    	String lan = Locale.getDefault().getLanguage();
    	String YUYAN;
    	int IsChoose;
    	if(lan.equals("zh")){
    		YUYAN = "86";
    		IsChoose = 0;
    	}else if(lan.equals("en")){
    		YUYAN = "1";
    		IsChoose = 1;
    	}else if(lan.equals("ru")){
    		YUYAN = "7";
    		IsChoose = 3;
    	}else if(lan.equals("fr")){
    		YUYAN = "33";
    		IsChoose = 2;
    	}else if(lan.equals("de")){
    		YUYAN = "49";
    		IsChoose = 4;
    	}else if(lan.equals("it")){
    		IsChoose = 6;
    		YUYAN = "39";
    	}else if(lan.equals("nl")){
    		YUYAN = "31";
    		IsChoose = 5;
    	}else if(lan.equals("es")){
    		YUYAN = "34";
    		IsChoose = 7;
    	}else if(lan.equals("pt")){
    		YUYAN = "55";
    		IsChoose = 10;
    	}else if(lan.equals("sv")){
    		YUYAN = "46";
    		IsChoose = 12;
    	}else if(lan.equals("nb")){
    		YUYAN = "47";
    		IsChoose = 13;
    	}else if(lan.equals("fi")){
    		YUYAN = "358";
    		IsChoose = 14;
    	}else if(lan.equals("el")){
    		YUYAN = "30";
    		IsChoose = 11;
    	}else if(lan.equals("da")){
    		YUYAN = "45";
    		IsChoose = 15;
    	}else if(lan.equals("pl")){
    		YUYAN = "48";
    		IsChoose = 16;
    	}else if(lan.equals("sk")){
    		YUYAN = "421";
    		IsChoose = 17;
    	}else if(lan.equals("bg")){
    		YUYAN = "359";
    		IsChoose = 18;
    	}else if(lan.equals("hu")){
    		YUYAN = "36";
    		IsChoose = 19;
    	}else if(lan.equals("cs")){
    		YUYAN = "420";
    		IsChoose = 20;
    	}else if(lan.equals("th")){
    		YUYAN = "66";
    		IsChoose = 9;
    	}else{
    		YUYAN = "1";
    		IsChoose = 1;
    	}
    	// The language is seeded only when nothing is stored yet for this name, so a later change
    	// of device locale does not overwrite a user's choice.
    	if(bhelp.STATUE("language", Strings(filename()))==null){
    		bhelp.UPDATE("language", YUYAN, Strings(filename()));
    		preferences.edit().putInt("choose",IsChoose).commit();
    	}
    	
    }
    /**
     * Returns the "name" preference, or "" when it is unset; every stored key in this class is
     * scoped by this value after Strings escapes it.
     */
    public String filename(){
		String name = preferences.getString("name", "");
		return name;
	}
	public void Listeners()
	{
		// Row 9 (wireless tone) gets no listener here, so touching it opens nothing.
		EnterNextUI(Framelayout[0],Language.class);
		EnterNextUI(Framelayout[1],StoreNumber.class);
		EnterNextUI(Framelayout[2],RFID.class);
		EnterNextUI(Framelayout[3],UserName.class);
		EnterNextUI(Framelayout[4],Zone1.class);
		EnterNextUI(Framelayout[5],Delay.class);
		EnterNextUI(Framelayout[6],SirenSetting.class);
		EnterNextUI(Framelayout[7],Password.class);
		EnterNextUI(Framelayout[8],AloneDelay.class);
		EnterNextUI(Framelayout[10],DeleteAccessory.class);
		EnterNextUI(Framelayout[11],OneCard.class);
		EnterNextUI(Framelayout[12],StatueAlerts.class);
		Back.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(SettingLayout.this,ArmDisArmLayout.class);
				startActivity(intent);
				finish();
			}
		});		
		Info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends "00" to the host, then sets Constant.Second to 30 before calling
				// Constant.Process.
				manager.sendTextMessage(phonenumber, null, "00", null, null);
				Constant.Second = 30;
				Constant.Process(SettingLayout.this);
			}
		});
		BackAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingLayout.this,ShowEdit.class));
				finish();
			}
		});
		// The new state is saved locally before the command is sent. Turning the switch on stores
		// "1" and texts "63701"; turning it off stores "0" and texts "63700".
		mySlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			public void onSwitched(boolean CheckState) {
				String txt;
				if (CheckState) {
					txt = "1";
				}else {
					txt = "0";
				}
				bhelp.UPDATE(Constants.DIALOG, txt, Strings(filename()));
				manager.sendTextMessage(phonenumber, null, "6370"+txt, null, null);
				Constant.Second = 30;
				Constant.Process(SettingLayout.this);
			}
		});
	}
	/**
	 * Every touch is consumed (the method returns true), so the row keeps getting the rest of the
	 * gesture, and the sub-screen opens on ACTION_UP, not on ACTION_DOWN.
	 */
	public void EnterNextUI(final FrameLayout Layout ,final Class<?> c) 
	{
		Layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int Event = event.getAction();
				switch (Event) {
				case MotionEvent.ACTION_DOWN:
					Layout.setBackgroundResource(R.color.backgroundcolor);
					// For row 6, Constants.Padding is set to a fixed 10. For rows 5 and 8 it
					// scales with density: at density 2.0, 100*2.0 gives 200.
					if (Layout.equals(Framelayout[6])) {
						Constants.Padding = 10;
						return true;
					}else if(Layout.equals(Framelayout[5])||Layout.equals(Framelayout[8])){
						Constants.Padding = (int)(100*density);
					}
					break;
				case MotionEvent.ACTION_UP:
					Layout.setBackgroundResource(R.color.backgroundcolor);
					Intent intent = new Intent(SettingLayout.this,c);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					Layout.setBackgroundResource(R.color.backgroundcolor);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// treat a secondary finger lifting as a normal release
					event.setAction(MotionEvent.ACTION_UP);
					// Re-dispatching the rewritten event sends it back through this listener as
					// ACTION_UP, so the target activity is started in that branch.
					v.dispatchTouchEvent(event);
					break;
				}
				return true;
			}
		});
	}
	/**
	 * Sizes every control from the display's pixel size through Constant.GetWidth and
	 * Constant.GetHeight, and records the density used for touch padding.
	 */
	public void LayoutParams()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		density = dm.density;
		RelativeLayout.LayoutParams paramscancel =new RelativeLayout.LayoutParams(Constant.GetWidth(101,width),Constant.GetWidth(101, width));
		paramscancel.topMargin = Constant.GetHeight(20,height);
		paramscancel.leftMargin = Constant.GetHeight(15,height);
		Back.setLayoutParams(paramscancel);
		RelativeLayout.LayoutParams paramsdone =new RelativeLayout.LayoutParams(Constant.GetWidth(128,width),Constant.GetHeight(64,height));
		paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsdone.topMargin = Constant.GetHeight(20,height);
		paramsdone.rightMargin = Constant.GetWidth(10, height);
		Info.setLayoutParams(paramsdone);
		// A single params object is shared by all thirteen row icons, so changing it affects every
		// icon.
		FrameLayout.LayoutParams paramslanguage =new FrameLayout.LayoutParams(Constant.GetWidth(50, width),Constant.GetWidth(50, width));
		paramslanguage.gravity = Gravity.CENTER_VERTICAL;
		paramslanguage.leftMargin = Constant.GetWidth(50,width);
		language.setLayoutParams(paramslanguage);
		changezone.setLayoutParams(paramslanguage);
		callandmessage.setLayoutParams(paramslanguage);
		DeleteRfid.setLayoutParams(paramslanguage);
		Rfidnum.setLayoutParams(paramslanguage);
		SetWirelessTone.setLayoutParams(paramslanguage);
		username.setLayoutParams(paramslanguage);
		delay.setLayoutParams(paramslanguage);
		volandtime.setLayoutParams(paramslanguage);
		password.setLayoutParams(paramslanguage);
		alonedelay.setLayoutParams(paramslanguage);
		OneCard.setLayoutParams(paramslanguage);
		StatueAlert.setLayoutParams(paramslanguage);
		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Constant.GetHeight(120,height));
		paramsLayout.gravity = Gravity.CENTER;
		for(int a =0;a<Framelayout.length;a++){
			Framelayout[a].setLayoutParams(paramsLayout);
		}
		LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Constant.GetHeight(900,height));
		paramsScroll.gravity = Gravity.CENTER;
		scrollView.setLayoutParams(paramsScroll);
		FrameLayout.LayoutParams paramsstore =new FrameLayout.LayoutParams(Constant.GetWidth(500, width),FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsstore.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		paramsstore.leftMargin = Constant.GetWidth(120, width);
		// Text index 9 is skipped here and gets the narrower 400-unit params below, leaving room
		// on the tone row.
		for(int k =0;k<showTextView.length;k++){
			if(k!=9){
			showTextView[k].setLayoutParams(paramsstore);
			}
		}
		FrameLayout.LayoutParams paramstone =new FrameLayout.LayoutParams(Constant.GetWidth(400, width),FrameLayout.LayoutParams.WRAP_CONTENT);
		paramstone.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		paramstone.leftMargin = Constant.GetWidth(120, width);
		showTextView[9].setLayoutParams(paramstone);
		FrameLayout.LayoutParams paramsarrow =new FrameLayout.LayoutParams(Constant.GetWidth(17,width),Constant.GetHeight(28,height));
		paramsarrow.gravity = Gravity.CENTER|Gravity.RIGHT;
		paramsarrow.rightMargin = Constant.GetWidth(40,width);
		for(int t=0;t<Arrow.length;t++){
			Arrow[t].setLayoutParams(paramsarrow);
		}
		FrameLayout.LayoutParams paramsslipbutton =new FrameLayout.LayoutParams(Constant.GetWidth(121,width),Constant.GetHeight(43,height));
		paramsslipbutton.gravity =  Gravity.CENTER|Gravity.RIGHT;
		paramsslipbutton.rightMargin = Constant.GetWidth(40,width);
		// Sizes the switch as a direct fraction of the screen, rounded to the nearest pixel. On
		// 720x1280, the width is 0.26*720+0.5 = 187.7, giving 187, and the height is
		// 0.065*1280+0.5 = 83.7, giving 83.
		FrameLayout.LayoutParams paramsBlid = new FrameLayout.LayoutParams((int)(width*0.26f+0.5f),(int)(height*0.065f+0.5f));
		paramsBlid.gravity = Gravity.CENTER|Gravity.RIGHT;
		paramsBlid.topMargin = (int)(height*0.01f+0.5f);
		paramsBlid.rightMargin = (int)(width*0.01f+0.5f);
		// Screens of density 1.5 or less use the fraction-based size; denser screens use the
		// Constant-scaled size.
		if(density<=1.5){
			mySlipSwitch.setLayoutParams(paramsBlid);
		}else{
			mySlipSwitch.setLayoutParams(paramsslipbutton);
		}
	}
	/**
	 * Back opens ShowEdit. The method returns false for every key, so it never reports that it
	 * consumed the key.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		  switch(keyCode)
		  {
		  case KeyEvent.KEYCODE_BACK:
			   Intent intent = new Intent(SettingLayout.this,ShowEdit.class);
			   startActivity(intent);
			   break;
		  }
		  return false;
	}
	/**
	 * Shows the last received message text in the dialog_1 layout. The text is set on the inflated
	 * view after show(), and it still appears because the dialog displays that same view.
	 */
	public void Dialog()
	{		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,
		(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(SettingLayout.this).setView(layout)
		.setPositiveButton(getResources().getString(R.string.ok),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		TextView textView = (TextView) layout.findViewById(R.id.diaview);	
		textView.setText(ReciverMessage);
	}
	/**
	 * ReciverMessage is written by Myreciver before it posts to handler, and it is read later by
	 * Dialog on the main thread.
	 */
	Myreciver myreciver;
	MessageHandler handler;
	String ReciverMessage;
	ProgressDialog myprogress;
	@Override
	protected void onStart() {
		// A new receiver is created on each start and unregistered in onStop, so replies are only
		// caught while the screen is visible.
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
	// doubles single quotes so the value can be embedded in SQL
	public String Strings(String str) {
		return str.replace("'", "''");
	}
	/**
	 * Joins the bodies of all PDUs in one broadcast into one string, so a message split into parts
	 * is shown whole. The sender kept is the one from the last PDU.
	 */
	class Myreciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			{
			Bundle bundle = intent.getExtras();
            Object[] pdus = (Object[])bundle.get("pdus");
            SmsMessage[] message = new SmsMessage[pdus.length];
            StringBuilder sb = new StringBuilder();
            String number = null;
            for(int i=0;i<pdus.length;i++)
            {
            	message[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
            	sb.append(message[i].getDisplayMessageBody());
            	number = message[i].getDisplayOriginatingAddress();
            }
            ReciverMessage = sb.toString();
            // A message matches when the sender string contains the stored host number. For
            // example, a sender "+861234" matches a stored "1234". Only then is Constant.Close
            // called and message 1 posted.
            if(number.indexOf(bhelp.STATUE("host_number", Strings(filename())),0)>=0)
            {
            	Constant.Close();
            	Message mess = new Message();
            	mess.what = 1;
            	handler.sendMessage(mess);
            }
			}
		}
	}
	/**
	 * Only what == 1 is handled, and it opens the reply dialog; every other message code is
	 * ignored.
	 */
	class MessageHandler extends Handler
	{	
		public MessageHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 1:
				Dialog();
				break;
			}
		}
		
	}
}
