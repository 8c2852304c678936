/*
 * Lets the user pick an alarm volume (Mute, Low, High) and a ringing time of 1 to 9 minutes on two
 * wheels. On done, it sends these settings by SMS to the stored host number and saves them through
 * DBhelp, keyed by the name kept in SharedPreferences. The SMS text depends on the stored language
 * code. Most codes send a single message at once, while a listed group queues two messages that a
 * Timer releases through MessageHandler 30 seconds apart. A spinner waits for a reply, and
 * Myreciver, registered from onStart to onStop, turns an SMS from the host number into a dialog.
 * Cancel, Back, the reply dialog and the spinner timeouts all return to SirenSetting.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VolAndTime extends BaseActivity{
	
	
	LinearLayout Text_bg1,Text_bg2,WheelView;
	WheelView Second,Min;
	TextView Account;
	RelativeLayout TopBgLayout;
	TextView textView,textView2;
	Button done;
	Button cancel;
	TextView show1,show2;
	String voltext,timetext;
	/**
	 * ReciverMessage holds the joined body of the last SMS taken in by Myreciver; Dialog shows it.
	 */
	String phonenumber,ReciverMessage;
	Timer timer;
	/**
	 * array holds the two queued messages built by getmessage, in send order: volume first, then
	 * ringing time.
	 */
	ArrayList<String> array;
	MessageHandler handler;
	boolean timeChanged=false;
	private boolean timeScrolled=false;
	/**
	 * index counts the messages MessageHandler has already sent from array; sending stops once it
	 * reaches 2.
	 */
	int index=0;
	int second=0;
	Myreciver myreciver;
	ProgressDialog myprogress;
	DBhelp bhelp;
	SharedPreferences sp;
	/**
	 * count is the number of SMS from the host number received since this activity was created;
	 * the two-message languages wait for it to reach 2.
	 */
	int count=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volandtime);
		// The "name" entry here selects which DBhelp rows are read and written; filename returns
		// "" when it is absent.
		sp=getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);
		inits();
		LoadLayout();
		bhelp=new DBhelp(this);
		// The stored volume is the label text saved on done, and the stored time is its digits
		// only, both looked up by the escaped name.
		String vol=bhelp.STATUE(Constants.VOLUNM, Strings(filename()));
		String time=bhelp.STATUE(Constants.RINGTIME, Strings(filename()));
		
		if(vol==null||vol.equals("")){
			show1.setText(getResources().getString(R.string.Low));
			Min.setCurrentItem(2);
		}else {
			// VOL(vol) turns the saved label into index 0–2, and VOL of that index gives the label
			// back from current resources; an unrecognised label maps to 0, Mute.
			show1.setText(VOL(VOL(vol)));
			Min.setCurrentItem(VOL(vol));
		}
		if(time==null||time.equals("")){
			show2.setText("5"+"  "+getResources().getString(R.string.Minutes));
			Second.setCurrentItem(4);
		}else {
			show2.setText(time+getResources().getString(R.string.Minutes));
			// The minutes adapter starts at 1, so item = minutes − 1, e.g. a saved "5" selects
			// item 4.
			Second.setCurrentItem(Integer.parseInt(time)-1);
		}
		
		Listen();
		Looper looper=Looper.myLooper();
		// Built on the looper of the thread running onCreate, the main one, so messages posted
		// from the Timer thread or the receiver are handled on the UI thread.
		handler=new MessageHandler(looper);
	}

	public String filename(){
		return sp.getString("name", "");
	}
	
	 public void inits(){
		    textView = (TextView)findViewById(R.id.tv1);
		    textView2 = (TextView)findViewById(R.id.tv2);
		    show1=(TextView)findViewById(R.id.textview);
		    show2=(TextView)findViewById(R.id.textview1);
		    cancel=(Button)findViewById(R.id.cancel);
		    done=(Button)findViewById(R.id.done);
		    Text_bg1=(LinearLayout)findViewById(R.id.text_bgs_1);
			Text_bg2=(LinearLayout)findViewById(R.id.text_bgs_2);
		    WheelView=(LinearLayout)findViewById(R.id.wheelviewbg);
		    Account=(TextView)findViewById(R.id.account);
		    TopBgLayout=(RelativeLayout)findViewById(R.id.topbg);
		    Second=(WheelView)findViewById(R.id.min);
		    Min=(WheelView)findViewById(R.id.vol);
		    // Second, bound to R.id.min, offers minutes 1 to 9, so its current item is minutes −
		    // 1.
		    Second.setAdapter(new NumericWheelAdapter(1, 9));
		    Second.setLabel(getResources().getString(R.string.Minutes));
		    String[] str={getResources().getString(R.string.Mute),getResources().getString(R.string.Low),
		    		getResources().getString(R.string.High)};
		    // Items are Mute, Low, High at indexes 0, 1, 2, the same mapping both VOL overloads
		    // use.
		    Min.setAdapter(new com.meltazo.ip116.adapter.ArrayWheelViewAdapter<String>(str));
 	        Second.setVisibleItems(5);
	        Min.setVisibleItems(5);
	        OnWheelChangedListener l=new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// During a drag, timeScrolled is true and labels are left alone until
					// onScrollingFinished; changes made without a drag refresh the labels here.
					if (!timeScrolled) {
						timeChanged = true;
						show1.setText(VOL(Min.getCurrentItem()));
						// The label reads like "5  Minutes"; done strips every non-digit to get
						// "5" back.
						show2.setText((Second.getCurrentItem()+1) +"  "+getResources().getString(R.string.Minutes));
						timeChanged = false;
					}
				}
			};
	        Min.addChangingListener(l);
	        Second.addChangingListener(l);
	        OnWheelScrollListener w= new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					show1.setText(VOL(Min.getCurrentItem()));
					show2.setText((Second.getCurrentItem()+1) +"  "+getResources().getString(R.string.Minutes));
					timeChanged = false;
				}
			};
	        Second.addScrollingListener(w);
	        Min.addScrollingListener(w);
   }
	 
	 public void Listen(){
		    
		    cancel.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					Intent intent=new Intent(VolAndTime.this,SirenSetting.class);
					startActivity(intent);
					finish();
				}
			});
		    
		    done.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				
					// savevol keeps the full label; VOL(savevol) turns it into 0, 1 or 2 for the
					// SMS, e.g. High sends 2.
					final String savevol=show1.getText().toString().replaceAll("", "");
					final String time=show2.getText().toString().replaceAll("[^0-9]", "");
			
					// getmessage fills array only for the two-message language codes; for others
					// it leaves array empty.
					getmessage();//生成短信内容
					SmsManager manage=SmsManager.getDefault();
					phonenumber=bhelp.STATUE("host_number", Strings(filename()));
					String text=null;
					boolean mThreadControl=false;
					String Lan=bhelp.STATUE("language", Strings(filename()));
					// Each recognised code puts the volume index and the minutes after its own
					// pair of message prefixes, e.g. "…" + 1 + "…" + 5.
					if(Lan.equals("86")){
						text=MESSAGE.CAlarmVolSMS_zh+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_zh+time;
					}else if(Lan.equals("1")){
						text=MESSAGE.CAlarmVolSMS_en+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_en+time;
					}else if(Lan.equals("31")){
						text=MESSAGE.CAlarmVolSMS_nl+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_nl+time;
					}else if(Lan.equals("39")){
						text=MESSAGE.CAlarmVolSMS_it+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_it+time;
					}else if(Lan.equals("34")){
						text=MESSAGE.CAlarmVolSMS_es+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_es+time;
					}else if(Lan.equals("351")){
						text=MESSAGE.CAlarmVolSMS_pt_pt+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_pt_pt+time;
					}else if(Lan.equals("55")){
						text=MESSAGE.CAlarmVolSMS_pt+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_pt+time;
					}else if(Lan.equals("45")){
						text=MESSAGE.CAlarmVolSMS_da+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_da+time;
					}else if(Lan.equals("36")){
						text=MESSAGE.CAlarmVolSMS_hu+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_hu+time;
					}else if(Lan.equals("359")||Lan.equals("33")|| Lan.equals("30")|| Lan.equals("66")|| Lan.equals("7")
							||Lan.equals("46")||Lan.equals("47")||Lan.equals("358")||Lan.equals("48")||Lan.equals("421")
							||Lan.equals("420")){
							// these languages send volume and ringing time as separate messages, one per timer tick
						Process();
						// The timer fires at once and then every 30 s: MessageHandler sends
						// array[0] at 0 s and array[1] at 30 s, then cancels it.
						timer=new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message m=new Message();
								m.what=7;
								handler.sendMessage(m);
							}
						},0,30000);
						// Marks the queued path so the immediate send and save below are skipped;
						// MessageHandler saves the settings after the second message.
						mThreadControl=true;
					}else if(Lan.equals("49")){
						text=MESSAGE.CAlarmVolSMS_de+VOL(savevol)+MESSAGE.CAlarmRingingTimeSMS_de+time;
					}
						
					if(mThreadControl==false){
						// 70 characters is the single-part limit for a UCS-2 encoded SMS, so
						// longer text is split with divideMessage and sent as one multipart
						// message.
						if(text.length()>70){
							ArrayList<String> str=manage.divideMessage(text);
							manage.sendMultipartTextMessage(phonenumber, null, str , null, null);
						}else{
							manage.sendTextMessage(phonenumber, null, text, null, null);
						}
			
						// Settings are stored as soon as the SMS is handed to SmsManager, before
						// any reply arrives.
						bhelp.UPDATE(Constants.RINGTIME, time, Strings(filename()));
						bhelp.UPDATE(Constants.VOLUNM, savevol, Strings(filename()));
						// This spinner cannot be cancelled; a reply from the host number dismisses
						// it, otherwise the thread below does after 30 s.
						myprogress=new ProgressDialog(VolAndTime.this);  
						   myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
						   myprogress.setMessage(getResources().getString(R.string.wait));
						   myprogress.setIndeterminate(false);  
						   myprogress.setCancelable(false);  
						   myprogress.show();  
						   new Thread() {
								public void run() {
									try {
										sleep(30000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Only returns to SirenSetting if the spinner is still up, so
									// a reply that already dismissed it leaves the user on the
									// reply dialog.
									if (myprogress.isShowing()) {
										myprogress.dismiss();
										Intent intent=new Intent(VolAndTime.this,SirenSetting.class);
										startActivity(intent);
										finish();
									}
								}
							}.start(); 
					}
				}
			});
	 }
	 
	 /**
	  * Back opens SirenSetting and finishes this screen; false is returned for every key, Back
	  * included.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {//判断手机按键
		        case KeyEvent.KEYCODE_BACK:
		        {
		                    Intent intent = new Intent(VolAndTime.this,SirenSetting.class);
		            		startActivity(intent);
		            		finish();
		            		break;
		        }
				}
			return false;
	   }
	   
	 public void LoadLayout(){
		    // All sizes come from Constant.GetWidth and GetHeight applied to the screen's pixel
		    // width and height.
		    DisplayMetrics display=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);
			int width=display.widthPixels;
			int height=display.heightPixels;
			RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,Constant.GetWidth(101.000f,width));
			RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(Constant.GetWidth(101.000f, width),Constant.GetWidth(101.000f,width));
			params3.addRule(RelativeLayout.CENTER_VERTICAL);
			params3.leftMargin=Constant.GetHeight(15.000f,height);
			cancel.setLayoutParams(params3);
			
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			params2.rightMargin=Constant.GetWidth(30.000f,height);
			done.setLayoutParams(params2);
			LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constant.GetHeight(104.000f, height));
			params4.topMargin=Constant.GetHeight(20.000f, height);
			TopBgLayout.setLayoutParams(params4);
			LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params7.gravity=Gravity.CENTER;
			params7.topMargin=Constant.GetHeight(90.000f, height);
			Account.setLayoutParams(params7);
			
			LinearLayout.LayoutParams params7_2=new LinearLayout.LayoutParams(Constant.GetWidth(305.000f, width), Constant.GetHeight(90.000f, height));
			// show1 and textView share one params object, as do show2 and textView2, which add a
			// left margin.
			show1.setLayoutParams(params7_2);
			textView.setLayoutParams(params7_2);
			
			LinearLayout.LayoutParams params7_22=new LinearLayout.LayoutParams(Constant.GetWidth(305.000f, width), Constant.GetHeight(90.000f, height));
			params7_22.leftMargin=Constant.GetWidth(50.000f, width);
			show2.setLayoutParams(params7_22);
			textView2.setLayoutParams(params7_22);
						
	 }
	 
	 /**
	  * Maps 0, 1, 2 to the Mute, Low and High labels; any other value gives null.
	  */
	 public String VOL(int vol){
			String	VOl = null;
		  	if(vol==0){VOl=getResources().getString(R.string.Mute);}
		 	if(vol==1){VOl=getResources().getString(R.string.Low);}
		 	if(vol==2){VOl=getResources().getString(R.string.High);}
		 	return VOl;
	 }

	 /**
	  * Reverse of VOL(int): matches the text against the three labels, and text matching none
	  * gives 0.
	  */
	 public int VOL(String vol){
			int	VOl = 0;
			if(vol.equals(getResources().getString(R.string.Mute))){VOl=0;}
		 	if(vol.equals(getResources().getString(R.string.Low))){VOl=1;}
		 	if(vol.equals(getResources().getString(R.string.High))){VOl=2;}
		 	return VOl;
	 }
	 
	 /**
	  * For each two-message language code, adds the volume message with index 0–2 and the
	  * ringing-time message with the minutes to a fresh array. MessageHandler sends them by index
	  * in that order. second is set to 60 in every branch.
	  */
	 public void getmessage(){
			array=new ArrayList<String>();
			int vol=VOL(show1.getText().toString().replaceAll("", ""));
			String time=show2.getText().toString().replaceAll("[^0-9]", "");
			String STR=bhelp.STATUE("language", Strings(filename()));
			
			if(STR.equals("7")){
				array.add(MESSAGE.CAlarmVolSMS_ru+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_ru+time);
				second=1*60;
			}
			
			if(STR.equals("33")){
				array.add(MESSAGE.CAlarmVolSMS_fr+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_fr+time);
				second=1*60;

			}
	
			if(STR.equals("66")){
				array.add(MESSAGE.CAlarmVolSMS_th+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_th+time);
				second=1*60;

			}
			
			if(STR.equals("30")){
				array.add(MESSAGE.CAlarmVolSMS_gr+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_gr+time);
				second=1*60;

			}
			
			if(STR.equals("46")){
				array.add(MESSAGE.CAlarmVolSMS_sw+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_sw+time);
				second=1*60;

			}
			
			if(STR.equals("47")){
				array.add(MESSAGE.CAlarmVolSMS_no+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_no+time);
				second=1*60;

			}
			
			if(STR.equals("358")){
				array.add(MESSAGE.CAlarmVolSMS_fi+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_fi+time);
		
				second=1*60;

			}
			
			if(STR.equals("48")){
				array.add(MESSAGE.CAlarmVolSMS_pl+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_pl+time);
				second=1*60;

			}
			
			if(STR.equals("421")){
				array.add(MESSAGE.CAlarmVolSMS_sk+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_sk+time);
				second=1*60;

			}
			
			if(STR.equals("420")){
				array.add(MESSAGE.CAlarmVolSMS_cs+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_cs+time);
				second=1*60;

			}
			
			if(STR.equals("359")){
				array.add(MESSAGE.CAlarmVolSMS_bg+vol);
				array.add(MESSAGE.CAlarmRingingTimeSMS_bg+time);
				second=1*60;

			}
		
		}
	  
	 /**
	  * Spinner for the queued path, cancellable by the user. The thread waits 60 s, long enough
	  * for both sends 30 s apart, and returns to SirenSetting only if the spinner is still
	  * showing.
	  */
	 public void Process(){
		   
		   myprogress=new ProgressDialog(VolAndTime.this);  
		   myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		   myprogress.setMessage(getResources().getString(R.string.wait));
		   myprogress.setIndeterminate(false);  
		   myprogress.setCancelable(true);  
		   myprogress.show();  
		   new Thread() {
			public void run() {
				try {
					sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (myprogress != null&&myprogress.isShowing()) {
					myprogress.dismiss();
				Intent intent=new Intent(VolAndTime.this,SirenSetting.class);
				startActivity(intent);
				finish();
			}
		}
	}.start();  
}
	 /**
	  * Shows ReciverMessage in dialog_1; OK waits 1 s on a background thread, then opens
	  * SirenSetting and finishes.
	  */
	 public void Dialog(){
			LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.dialog_1,(ViewGroup) findViewById(R.id.dialog_1));
			new AlertDialog.Builder(VolAndTime.this)
					.setView(layout)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									new Thread() {
										public void run() {
										try {
											sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
			                            Intent intent=new Intent(VolAndTime.this,SirenSetting.class);
			                            startActivity(intent);
			                            finish();
										}
									}.start();

								}
							}).show();
			// Set after show(), on the same inflated layout the dialog displays.
			TextView textView=(TextView)layout.findViewById(R.id.diaview);
			textView.setText(ReciverMessage);
		}
	 
	 class MessageHandler extends Handler{
		 
			public MessageHandler(Looper loop){
				super(loop);
			}
			
			/**
			 * what 7 comes from the done button's Timer and sends the next queued SMS; what 10
			 * comes from Myreciver and opens the reply dialog.
			 */
			public void handleMessage(Message msg){
				super.handleMessage(msg);
			
				final SmsManager manage=SmsManager.getDefault();
				phonenumber=bhelp.STATUE("host_number", Strings(filename()));
				// index < 2 makes any tick after the second send do nothing.
				if(msg.what==7&&index<2){
					manage.sendTextMessage(phonenumber, null, array.get(index), null, null);
				
				// After the second message, stops the timer and saves volume label and minutes, as
				// the one-message path does at once.
				if(index==1){
					 timer.cancel();
					 final String savevol=show1.getText().toString().replaceAll("", "");
					 final String time=show2.getText().toString().replaceAll("[^0-9]", "");
					 bhelp.UPDATE(Constants.RINGTIME, time, Strings(filename()));
					 bhelp.UPDATE(Constants.VOLUNM, savevol, Strings(filename()));
					}
				index ++;
				}
				if(msg.what==10){
					Dialog();
				}
			}

		}

	 /**
	  * Joins the bodies of all PDUs in an incoming SMS broadcast and, when the sender matches the
	  * host number, asks the handler to show the reply.
	  */
	 class Myreciver extends BroadcastReceiver{

			public void onReceive(Context arg0, Intent intent) {
				if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
					
					Object[] mess=(Object[])intent.getExtras().get("pdus");
					SmsMessage []message=new SmsMessage[mess.length];
					StringBuilder sb=new StringBuilder();
					String address=null;
					for(int i=0;i<mess.length;i++){
						message[i]=SmsMessage.createFromPdu((byte[])mess[i]);
						sb.append(message[i].getDisplayMessageBody());
						// The sender address kept is the one from the last PDU.
						address=message[i].getDisplayOriginatingAddress();
					}
					ReciverMessage=sb.toString();
					String strs=bhelp.STATUE("language", Strings(filename()));
					// Matches when the stored host number appears anywhere in the sender address,
					// e.g. stored "123456" matches "+0123456".
					int location=address.indexOf(bhelp.STATUE("host_number", Strings(filename())), 0);
					if(location>=0){
						count++;
							// One-message languages react to every reply from the host number.
							if(strs.equals("1")||strs.equals("86")||strs.equals("49")||strs.equals("39")
								||strs.equals("31")||strs.equals("34")||strs.equals("55")
								||strs.equals("351")||strs.equals("36")||strs.equals("45")){
								   Message mess2=new Message();
								   mess2.what=10;
								   handler.sendMessage(mess2);
								    if(myprogress!=null){
								    	myprogress.dismiss();
								    }
							} 
							if(strs.equals("7")||strs.equals("33")||strs.equals("66")||strs.equals("30")
								||strs.equals("46")||strs.equals("47")||strs.equals("358")||strs.equals("48")
								||strs.equals("421")||strs.equals("420")||strs.equals("359")){
								// Two-message languages show the dialog only when the second reply
								// arrives, matching the two SMS sent.
								if(count==2){
								   Message m=new Message();
								   m.what=10;
								   handler.sendMessage(m);
								   if(myprogress!=null){
									   myprogress.dismiss();
								   }
								 }
							}

					} 
				}
			}
		}
	 
	 @Override
		protected void onStart() {
			// Registered on each onStart and unregistered in onStop, so replies are only seen
			// while the screen is visible.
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
	  * Doubles every single quote, e.g. a'b becomes a''b; applied to the name before each DBhelp
	  * lookup or update.
	  */
	 public String Strings(String string) {
			return string.replace("'", "''");
	}
}
