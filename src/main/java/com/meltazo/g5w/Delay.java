/*
 * Lets the user pick a delay in seconds for the current host, whose name is kept under "name" in
 * shared preferences. A wheel from 0 to 300 mirrors its value into a text view. Done sends an SMS,
 * made of a language-specific prefix plus the seconds, to the host's number, stores the value in
 * DBhelp and shows a spinner. While the screen is started, a receiver watches incoming SMS. A
 * reply from the host number closes the spinner and posts message 10, whose handler shows the
 * reply in a dialog and then returns to SettingLayout. If the spinner is still up after 30 s, a
 * background thread closes it and returns to SettingLayout.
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

public class Delay extends BaseActivity{

	Button cancle,done;
	TextView Account;
	ImageView Shadow;
	RelativeLayout TopBgLayout;
	WheelView Second;
	TextView showvalue;
	String contant;
	SharedPreferences sp;
	ProgressDialog myprogress;
	myhandler handler ;
	String ReciverMessage;
	int count = 0;
	Myreciver myreciver;
	DBhelp bhelp;
	boolean timeChanged = false;
    /**
     * True while the wheel is being dragged, so onChanged skips updates and the text is refreshed
     * once when scrolling finishes.
     */
    private boolean timeScrolled = false;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.delay);
		sp = this.getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);
		inits();
		Looper looper = Looper.myLooper();
		// Built on the looper of the thread running onCreate, so messages from the receiver are
		// handled on that thread.
		handler = new myhandler(looper);
		LoadLayout();
		bhelp = new DBhelp(this);
		Listen();
		
       // The host name has its quotes doubled by Strings, as the query in STATUE needs.
       String va=bhelp.STATUE(Constants.DELAYTIME, Strings(filename()));
		
		// null means the delay column was never written for this host; "" means no row has this
		// host name; both show 0.
		if (va==null||va.equals("")) {
			showvalue.setText("0  "+getResources().getString(R.string.Seconds));
 			Second.setCurrentItem(0);
 		 }else {

        	showvalue.setText(va+"  "+getResources().getString(R.string.Seconds));
        	// The stored text is digits only (see the Done handler), and the wheel index is read
        	// back as seconds by the listeners, so the index is set straight from the number.
        	Second.setCurrentItem(Integer.parseInt((va)));
        
 		  }
		
		
	}

	public String filename() {
		
		// "" when no host name has been saved yet.
		return sp.getString("name","") ;
	}
	public void inits() {
		showvalue = (TextView) findViewById(R.id.textview);
		cancle = (Button) findViewById(R.id.cancel);
		done = (Button) findViewById(R.id.done);
		Account = (TextView) findViewById(R.id.account);
		Shadow = (ImageView) findViewById(R.id.shadow);
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
		Second = (WheelView) findViewById(R.id.second);
		// The wheel offers 0 to 300 seconds.
		Second.setAdapter(new NumericWheelAdapter(0, 300));
		Second.setLabel("  "+getResources().getString(R.string.Seconds));
		Second.setVisibleItems(5);
		
		 OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!timeScrolled) {
		                timeChanged = true;
		                showvalue.setText(Second.getCurrentItem()+"  "+getResources().getString(R.string.Seconds));
		                timeChanged = false;
				}
				}};
		Second.addChangingListener(wheelListener);
	   OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
									public void onScrollingStarted(WheelView wheel) {
										timeScrolled = true;
									}
									// Finishing a drag writes the final wheel position once,
									// covering changes that onChanged skipped while timeScrolled
									// was set.
									public void onScrollingFinished(WheelView wheel) {
										timeScrolled = false;
										timeChanged = true;
										showvalue.setText(Second.getCurrentItem()+"  "+getResources().getString(R.string.Seconds));
						                timeChanged = false;
						               
									}
								  };
		Second.addScrollingListener(scrollListener);
		}
	
	
	public void Listen() {
		//Cancel delay setting
	
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Delay.this,SettingLayout.class);
    			startActivity(intent);
    			finish();
			}
		});
		
		done.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
           // Strips the unit label and spaces, e.g. "45  Seconds" becomes "45", provided the label
           // itself holds no digits.
           String times =  showvalue.getText().toString().replaceAll("[^0-9]", "");
           
           String sms = null;
           String Lan = bhelp.STATUE("language",Strings(filename()));
			
			// The stored language value picks the matching MESSAGE prefix; if no branch matches,
			// sms stays null.
			if (Lan.equals("86")) {
			  sms = MESSAGE.CDelayTimeSMS_zh+times;
			}else if (Lan.equals("1")) {
				  sms = MESSAGE.CDelayTimeSMS_en+times;
			}else if (Lan.equals("7")) {
				  sms = MESSAGE.CDelayTimeSMS_ru+times;
			}else if (Lan.equals("33")) {
				  sms =MESSAGE.CDelayTimeSMS_fr+times;
			}else if (Lan.equals("49")) {
				  sms = MESSAGE.CDelayTimeSMS_de+times;
			}else if (Lan.equals("31")) {
				  sms = MESSAGE.CDelayTimeSMS_nl+times;
			}else if (Lan.equals("39")) {
				  sms = MESSAGE.CDelayTimeSMS_it+times;
			}else if (Lan.equals("34")) {
				  sms = MESSAGE.CDelayTimeSMS_es+times;
			}else if (Lan.equals("55")) {
				  sms =  MESSAGE.CDelayTimeSMS_pt+times;
			}else if (Lan.equals("66")) {
				  sms = MESSAGE.CDelayTimeSMS_th+times;
			}else if (Lan.equals("351")) {
				  sms =MESSAGE.CDelayTimeSMS_pt_pt+times;
			}else if (Lan.equals("30")) {
				  sms = MESSAGE.CDelayTimeSMS_gr+times;
			}else if (Lan.equals("45")) {
				  sms = MESSAGE.CDelayTimeSMS_da+times;
			}else if (Lan.equals("46")) {
				  sms = MESSAGE.CDelayTimeSMS_sw+times;
			}else if (Lan.equals("47")) {
				  sms = MESSAGE.CDelayTimeSMS_no+times;
			}else if (Lan.equals("358")) {
				  sms =  MESSAGE.CDelayTimeSMS_fi+times;
			}else if (Lan.equals("48")) {
				  sms =  MESSAGE.CDelayTimeSMS_pl+times;
			}else if (Lan.equals("421")) {
				  sms =  MESSAGE.CDelayTimeSMS_sk+times;
			}else if (Lan.equals("359")) {
				  sms =  MESSAGE.CDelayTimeSMS_bg+times;
			}else if (Lan.equals("36")) {
				  sms =  MESSAGE.CDelayTimeSMS_hu+times;
			}else if (Lan.equals("420")) {
				  sms =  MESSAGE.CDelayTimeSMS_cs+times;
			}
			final SmsManager manage = SmsManager.getDefault();

			final String phonenumber = bhelp.STATUE("host_number", Strings(filename()));
			

			// The command SMS goes to the host_number saved for this host before the new delay is
			// stored locally.
			manage.sendTextMessage(phonenumber, null, sms, null, null);
			String time =  showvalue.getText().toString().replaceAll("[^0-9]", "");
			// The same digits-only text is stored, so onCreate can later parse it back into a
			// wheel index.
			bhelp.UPDATE(Constants.DELAYTIME, time, Strings(filename()));
			myprogress = new ProgressDialog(Delay.this);
			myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条

			myprogress.setMessage(getResources().getString(R.string.wait));// 设置进度条的提示消息

			myprogress.setIndeterminate(false);// 设置进度条是否为不明确状态

			myprogress.setCancelable(false);
			myprogress.show();
	    
			// Waits 30 s for a reply; the dialog is closed here only if the receiver has not
			// already dismissed it.
			new Thread() {
				public void run() {
				
					try {
						sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (myprogress != null && myprogress.isShowing()){
						myprogress.dismiss();
						Intent intent = new Intent(Delay.this,
								SettingLayout.class);
						startActivity(intent);
						finish();
					}
					
				}
			}.start();
		}
	});
	}
	//按下手机返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(Delay.this,SettingLayout.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		return false;
	}
	public void LoadLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int HEIGHT = dm.heightPixels;
		int WIDTH = dm.widthPixels;
				
		// Sizes and margins are derived from the screen's pixel width and height through the
		// Constant helpers.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Constant.GetWidth(101,WIDTH), Constant.GetWidth(101,WIDTH));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = Constant.GetHeight(15, HEIGHT);
		cancle.setLayoutParams(params);
		
		RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Constant.GetWidth(101,WIDTH));
		paramss.addRule(RelativeLayout.CENTER_VERTICAL);
		paramss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
		paramss.rightMargin = Constant.GetWidth(30, HEIGHT);
		done.setLayoutParams(paramss);
		
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Constant.GetWidth(450,WIDTH), Constant.GetHeight(90,HEIGHT));
		param.gravity = Gravity.CENTER;
		showvalue.setLayoutParams(param);
		LinearLayout.LayoutParams paramA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramA.gravity = Gravity.CENTER;
		paramA.topMargin = Constant.GetHeight(90, HEIGHT);
		Account.setLayoutParams(paramA);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constant.GetHeight(104,HEIGHT));
		params2.topMargin = Constant.GetHeight(20, HEIGHT);
		TopBgLayout.setLayoutParams(params2);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Constant.GetHeight(68,HEIGHT));
		Shadow.setLayoutParams(params3);
		
	}
	//delay时间设置成功后提示对话框
	public void Dialog () {


		LayoutInflater  layoutInflater = getLayoutInflater();
		// The dialog view is inflated first so its text can be set after show() with the SMS text
		// kept by the receiver.
		View views = layoutInflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this).setView(views)
		.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				
                 // Pressing OK waits 1 s on a background thread, then returns to SettingLayout and
                 // closes this screen.
                 new Thread(){
                	
                	public void run() {
                		try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	                		Intent i = new Intent(Delay.this,SettingLayout.class);
		    				startActivity(i);
		    				finish();
		    		  }
                 }.start();
			}
		})
		.show();
		TextView message = (TextView) views.findViewById(R.id.diaview);
		message.setText(ReciverMessage);
		
	}
	
	class myhandler extends Handler {
		public myhandler( Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		   
			// Sent only by Myreciver after a reply from the host number arrives.
			case 10:
				
				Dialog();
				break;

			default:
				break;
			}
		}
	}
	
	protected void onStart() {
		// The receiver is registered here and removed in onStop, so replies arriving while the
		// screen is stopped are not seen.
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED"); 
		registerReceiver(myreciver, filter);
		super.onStart();
		
	}

	protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
		
	}
	
	/**
	 * Doubles single quotes for SQL string literals, e.g. "Bob's" becomes "Bob''s"; names without
	 * quotes come back unchanged.
	 */
	public String Strings(String str) {
    	
   	 String s1 ;
   	 if (str.contains("'")) {
               String ss = str.replace("'","''");
               s1=ss;
   	}else {
   		s1 = str;
   	}
		  
		 
		return s1;
		
	}
	class Myreciver extends BroadcastReceiver{

		public void onReceive(Context arg0, Intent it) {
			if (it.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
   			 
   			    String address = null;
   			    
   			 // A long SMS can arrive as several PDUs; their bodies are joined in order, and the
   			 // sender address is taken from the last one.
   			 Object[] objects = (Object[]) it.getExtras().get("pdus");
   			 SmsMessage[] message = new SmsMessage[objects.length];
   			 StringBuilder sb = new StringBuilder();
   			 for (int i = 0; i < objects.length; i++) {
   			  message[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
   			  sb.append(message[i].getDisplayMessageBody());
   			  address = message[i].getDisplayOriginatingAddress();
   			 }
   			 ReciverMessage = sb.toString();
   			 int addresss = 0;  
   			    // A reply counts as from the host when the stored host_number appears anywhere in
   			    // the sender address, e.g. stored "5550100" within sender "+445550100".
   			    addresss = address.indexOf(bhelp.STATUE("host_number", Strings(filename())), addresss);  
   			    if (addresss>=0) {
   			     
   			     if (myprogress!=null&&myprogress.isShowing()) {
   			      myprogress.dismiss();
   			     }
   			     // The dialog is shown through the handler rather than from inside the receiver.
   			     Message message2 = new Message();
   			     message2.what=10;
   			     handler.sendMessage(message2);
   			    }
   			   
   			}  
		}
	}
	
	}
