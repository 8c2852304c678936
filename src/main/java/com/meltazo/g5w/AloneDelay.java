/*
 * Screen for choosing a delay of 0 to 300 seconds on a wheel and sending it by SMS to the host
 * number stored in DBhelp. The text in showvalue mirrors the wheel and is the value sent. Sending
 * also saves the value and shows a blocking spinner. The spinner ends in one of two ways: a reply
 * SMS from the host, caught by Myreciver while the screen is started, closes it and posts message
 * 10 to the handler, which shows the reply; otherwise a 30-second timer closes it and returns to
 * SettingLayout.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

public class AloneDelay extends BaseActivity{

	TextView showvalue;
	WheelView Second;
	Button cancle,done;
	DBhelp bhelp;
	/**
	 * Joined text of the last SMS received, set by Myreciver and shown by Dialog.
	 */
	String ReciverMessage;
	Myreciver myreciver;
	String contant;
	ProgressDialog myprogress;
	SharedPreferences sp;
	myhandler handler;
	TextView Account;
	ImageView Shadow;
	RelativeLayout TopBgLayout;
	LinearLayout WheelViewBg;
	boolean timeChanged=false;
	/**
	 * True while the wheel is being dragged, so per-step changes do not rewrite the label until
	 * scrolling ends.
	 */
	private boolean timeScrolled=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alonedelay);
		// The "name" entry in this file is the key for every DBhelp lookup on this screen.
		sp=getSharedPreferences("com.meltazo.g5w",Context.MODE_PRIVATE);
		Looper looper=Looper.myLooper();
		handler=new myhandler(looper);
		// inits must run before LoadLayout and Listen, because both use the views it looks up.
		inits();
		LoadLayout();
		bhelp=new DBhelp(this);
		Listen();
		// Loads the saved delay for the current name; an empty or missing value falls back to 0.
		String va=bhelp.STATUE(Constants.ALONEDELAY, Strings(filename()));
		if(va!=null&&!va.equals("")){
			showvalue.setText(va+"  "+getResources().getString(R.string.Seconds));
			// The wheel index is treated as the number of seconds, so a stored "45" selects item
			// 45; a non-numeric stored value would throw NumberFormatException here.
			Second.setCurrentItem(Integer.parseInt(va));
		}
		else{
			showvalue.setText("0"+"  "+getResources().getString(R.string.Seconds));
			Second.setCurrentItem(0);
		}
	}
	
	public String filename(){
	    return sp.getString("name", "");
	}
	
	public void inits(){
		showvalue=(TextView)findViewById(R.id.textview);
		cancle=(Button)findViewById(R.id.cancel);
		done=(Button)findViewById(R.id.done);
		Account=(TextView)findViewById(R.id.account);
		Shadow=(ImageView)findViewById(R.id.shadow);
		TopBgLayout=(RelativeLayout)findViewById(R.id.topbg);
		WheelViewBg=(LinearLayout)findViewById(R.id.wheelviewbg);
		Second=(WheelView)findViewById(R.id.second);		
		// 301 items, from 0 to 300; the listeners below read getCurrentItem() directly as the
		// seconds value.
		Second.setAdapter(new NumericWheelAdapter(0,300));
		Second.setLabel("  "+getResources().getString(R.string.Seconds));
	    Second.setVisibleItems(5);
	    OnWheelChangedListener wheelListener=new OnWheelChangedListener() {
          @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                     // Skipped during a drag; onScrollingFinished writes the final value once
                     // instead.
                     if (!timeScrolled) {
                         timeChanged = true;
                         showvalue.setText(Second.getCurrentItem()+"  "+getResources().getString(R.string.Seconds));
                         timeChanged = false;
                     }
                 }
          };
     Second.addChangingListener(wheelListener);        
     OnWheelScrollListener scrollListener=new OnWheelScrollListener() {
             @Override
             public void onScrollingStarted(WheelView wheel) {
            	 timeScrolled = true;
             }
             @Override
             public void onScrollingFinished(WheelView wheel) {
              timeScrolled = false;
              timeChanged = true;
              showvalue.setText(Second.getCurrentItem()+"  "+getResources().getString(R.string.Seconds));
              timeChanged = false;	 
             }
      };
      Second.addScrollingListener(scrollListener);       		
	}
    
	//监听
	public void Listen(){
		// Cancel sends nothing and goes back to SettingLayout.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AloneDelay.this,SettingLayout.class);
				startActivity(intent);
				finish();				
			}
		});
		done.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Takes the number back out of the label by dropping every non-digit, e.g. "45
				// Seconds" becomes "45".
				String time=showvalue.getText().toString().replaceAll("[^0-9]","");
				String str=null;
				// The stored language value picks the localized SMS prefix; a value matching none
				// of the listed codes leaves str null.
				String STRING=bhelp.STATUE("language", Strings(filename()));
				if(STRING.equals("86")){
					str=MESSAGE.CIndependentDelayTimeSMS_zh+time;
				}else if(STRING.equals("1")){
					str=MESSAGE.CIndependentDelayTimeSMS_en+time;
				}else if(STRING.equals("7")){
					str=MESSAGE.CIndependentDelayTimeSMS_ru+time;
				}else if(STRING.equals("33")){
					str=MESSAGE.CIndependentDelayTimeSMS_fr+time;
				}else if(STRING.equals("49")){
					str=MESSAGE.CIndependentDelayTimeSMS_de+time;
				}else if(STRING.equals("31")){
					str=MESSAGE.CIndepnldnltDelayTimeSMS_nl+time;
				}else if(STRING.equals("39")){
					str=MESSAGE.CIndepnldnltDelayTimeSMS_it+time;
				}else if(STRING.equals("34")){
					str=MESSAGE.CIndependentDelayTimeSMS_es+time;
				}else if(STRING.equals("55")){
					str=MESSAGE.CIndependentDelayTimeSMS_pt+time;
				}else if(STRING.equals("66")){
					str=MESSAGE.CIndependentDelayTimeSMS_th+time;
				}else if(STRING.equals("351")){
					str=MESSAGE.CIndependentDelayTimeSMS_pt_pt+time;
				}else if(STRING.equals("30")){
					str=MESSAGE.CIndependentDelayTimeSMS_gr+time;
				}else if(STRING.equals("45")){
					str=MESSAGE.CIndependentDelayTimeSMS_da+time;
				}else if(STRING.equals("46")){
					str=MESSAGE.CIndependentDelayTimeSMS_sw+time;
				}else if(STRING.equals("47")){
					str=MESSAGE.CIndependentDelayTimeSMS_no+time;
				}else if(STRING.equals("358")){
					str=MESSAGE.CIndependentDelayTimeSMS_fi+time;
				}else if(STRING.equals("48")){
					str=MESSAGE.CIndependentDelayTimeSMS_pl+time;
				}else if(STRING.equals("421")){
					str=MESSAGE.CIndependentDelayTimeSMS_sk+time;
				}else if(STRING.equals("359")){
					str=MESSAGE.CIndependentDelayTimeSMS_bg+time;
				}else if(STRING.equals("36")){
					str=MESSAGE.CIndependentDelayTimeSMS_hu+time;
				}else if(STRING.equals("420")){
					str=MESSAGE.CIndependentDelayTimeSMS_cs+time;
				}
				SmsManager manage=SmsManager.getDefault();
				String phonenumber=bhelp.STATUE("host_number", Strings(filename()));
				// No sent or delivery intents are passed, so this screen gets no report on whether
				// the SMS went out.
				manage.sendTextMessage(phonenumber, null, str, null, null);
				// The value is saved as soon as the SMS is handed off, before any reply, so
				// reopening the screen shows it either way.
				bhelp.UPDATE(Constants.ALONEDELAY, time,Strings(filename()));
				//进度条
		        myprogress=new ProgressDialog(AloneDelay.this);
		        myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        myprogress.setMessage(getResources().getString(R.string.wait));
		        myprogress.setIndeterminate(false);
		        // Not cancelable, so the user waits until either the reply receiver or the
		        // 30-second timer closes it.
		        myprogress.setCancelable(false);
		        myprogress.show();
		        new Thread(){
		        	public void run(){
		        		try {
		        			sleep(30000);
		        		} catch (InterruptedException e) {
		        			e.printStackTrace();
		        		}
				        // If the reply receiver already dismissed the spinner, isShowing is false
				        // and this thread does nothing, leaving the reply dialog in charge.
				        if(myprogress!=null&&myprogress.isShowing()){
				        	myprogress.dismiss();
							Intent intent=new Intent(AloneDelay.this,SettingLayout.class);
							startActivity(intent);
							finish();
				    	}
		        	}
		        }.start();
			}
		});
	}
	
	//返回建监听
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back goes to SettingLayout like Cancel; false is returned for every key, including back.
		switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		    	Intent intent=new Intent(AloneDelay.this,SettingLayout.class);
				startActivity(intent);
				finish();
			    break;
			default:
				break;
		}
		return false;
	}
	
	//广播监听
	class Myreciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A long SMS arrives as several PDUs, so their bodies are joined in order; the sender
			// is taken from the last part.
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
				String phonenumber = null;
				Bundle bundle=intent.getExtras();
				Object[] pdus=(Object[]) bundle.get("pdus");
				SmsMessage[] message=new SmsMessage[pdus.length];
				StringBuilder sb=new StringBuilder();
				for(int i=0;i<pdus.length;i++){
					message[i]=SmsMessage.createFromPdu((byte[]) pdus[i]);
					sb.append(message[i].getDisplayMessageBody());
					phonenumber=message[i].getDisplayOriginatingAddress();
				}
				ReciverMessage=sb.toString();
				// Accepts the reply when the sender address contains the stored host number
				// anywhere, e.g. a sender "+0012345" matches a stored "12345".
				if(phonenumber.indexOf(bhelp.STATUE("host_number", Strings(filename())),0)>=0){
					//进度条关闭
					if(myprogress!=null&&myprogress.isShowing()){
			        	myprogress.dismiss();
			    	}
					Message mess=new Message();
					// Code 10 is the only case myhandler acts on; it opens the reply dialog.
					mess.what=10;
					handler.sendMessage(mess);
				}
			}
		}	
	}
	
	//Handler事件
	class myhandler extends Handler{
		public myhandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				Dialog();
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * Sizes and margins are computed from the screen's pixel width or height through
	 * Constant.GetWidth and GetHeight. The cancel button gets the same value for both sides, so it
	 * is square.
	 */
	public void LoadLayout(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;
			
	    RelativeLayout.LayoutParams paramscancel=new RelativeLayout.LayoutParams(Constant.GetWidth(101.0f, displayWidth), Constant.GetWidth(101.0f, displayWidth));
	    paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
	    paramscancel.leftMargin=Constant.GetHeight(15.0f, displayHeight);
	    cancle.setLayoutParams(paramscancel);
	    
	    RelativeLayout.LayoutParams paramsdone=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Constant.GetWidth(101.0f, displayWidth));
	    paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
	    paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
	    paramsdone.rightMargin=Constant.GetWidth(30.0f, displayHeight);
	    done.setLayoutParams(paramsdone);
	    
	    LinearLayout.LayoutParams paramsshow=new LinearLayout.LayoutParams(Constant.GetWidth(450.0f, displayWidth), Constant.GetHeight(90.0f, displayHeight));
	    paramsshow.gravity=Gravity.CENTER;
	    showvalue.setLayoutParams(paramsshow);
	    
	    LinearLayout.LayoutParams paramsaccount=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    paramsaccount.gravity=Gravity.CENTER;
	    paramsaccount.topMargin=Constant.GetHeight(90.0f, displayHeight);
	    Account.setLayoutParams(paramsaccount);
	    
	    LinearLayout.LayoutParams paramstopbg=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.GetHeight(104.0f, displayHeight));
	    paramstopbg.topMargin=Constant.GetHeight(20.0f, displayHeight);
	    TopBgLayout.setLayoutParams(paramstopbg);
	    
	    LinearLayout.LayoutParams paramsshadow=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.GetHeight(68.0f, displayHeight));
	    Shadow.setLayoutParams(paramsshadow);
	}
	
	//显示收到的回复短信
	public void Dialog() {
    	
		// The reply text is set after show(), on the same inflated view, so the dialog shows it
		// once laid out.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,(ViewGroup) findViewById(R.id.dialog_1));
		
		new AlertDialog.Builder(this).setView(layout)
		.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After OK, waits one second on a background thread and then returns to
				// SettingLayout.
				new Thread(){
					public void run(){
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent=new Intent(AloneDelay.this,SettingLayout.class);
						startActivity(intent);
						finish();
					}
				}.start();
			}
		}).show();
    
		TextView textView = (TextView) layout.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
		
	}
	

	@Override
	protected void onStart() {
		// Registered here and unregistered in onStop, so replies are caught only while the screen
		// is started; a reply arriving later reaches neither the spinner nor the dialog.
		myreciver=new Myreciver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(myreciver, filter);
		super.onStart();
	}
	
    @Override
    protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
	}
    
    /**
     * Doubles each single quote, e.g. O'Neil becomes O''Neil; every DBhelp lookup here passes the
     * name through it.
     */
    public String Strings(String str){
		return str.replace("'", "''");
	}
	
}
