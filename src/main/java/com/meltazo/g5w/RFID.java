/*
 * Lets the user edit a stored value, keyed by Constants.RFIDNUM, and send it to a host phone by
 * SMS, then waits for the host's reply. On Done the value is saved through DBhelp, prefixed with a
 * message chosen by the stored "language" setting, and sent to the stored host number while a
 * spinner blocks the screen. A receiver that is registered from onStart to onStop picks up
 * incoming SMS from the host, closes the spinner and posts message 10 to the handler. The handler
 * then shows the reply text in a dialog. Either that dialog's OK button or a 30-second timer
 * returns to SettingLayout.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;

public class RFID extends BaseActivity {
	EditText editText;    
	Button cancel;    
	Button finish;
	ImageView Shadow;
	TextView Account;
	/**
	 * Holds the "name" entry that filename() reads; that name, quote-escaped, selects the DBhelp
	 * record for every lookup and update here.
	 */
	SharedPreferences sp;
	DBhelp bhelp;
	ProgressDialog myprogress;
	Myreciver myreciver;
	myhandler handler;
	/**
	 * Written by Myreciver.onReceive and read later by Dialog(), so the reply text is handed
	 * across through this field.
	 */
	String ReciverMessage;
	RelativeLayout TopBgLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frid);
        sp = this.getSharedPreferences("com.meltazo.g5w", Context.MODE_PRIVATE);
        bhelp=new DBhelp(this);
        FindView();
        Listeners();
  		// Must run after FindView, because it sets layout parameters on the views that FindView
  		// looks up.
  		Layoutparams();
  		Looper looper = Looper.myLooper();
  		// Bound to the looper of the thread running onCreate, so a message posted from the
  		// receiver makes Dialog() run on that thread.
  		handler = new myhandler(looper);
  		// Pre-fills the field with the value saved for the current name.
  		editText.setText(bhelp.STATUE(Constants.RFIDNUM,Strings(filename())));
    }
	  public void FindView(){
		  cancel=(Button) findViewById(R.id.cancel);
		  finish=(Button) findViewById(R.id.done);
	      editText=(EditText) findViewById(R.id.edittext);
	      Shadow=(ImageView) findViewById(R.id.shadow);
	      Account = (TextView) this.findViewById(R.id.account);
	      TopBgLayout = (RelativeLayout) this.findViewById(R.id.topbg);
	      Shadow=(ImageView) findViewById(R.id.shadow);  
	  	  Constant.IsChangeTextColor(RFID.this,  editText);
	  }
	  public void Listeners(){

		  cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RFID.this, SettingLayout.class);
				RFID.this.startActivity(intent); 
				finish();
			}			  
		  });
		  finish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Values longer than 20 characters only show a notice; nothing is saved or sent.
				// At exactly 20 characters the send goes ahead.
				if(editText.getText().toString().length()>20)
				{
					Toast.makeText(RFID.this, getResources().getString(R.string.notice), Toast.LENGTH_SHORT).show();
				}
				else
				{
				// Saved before the SMS is sent, so the new value stays stored whether or not a
				// reply arrives.
				bhelp.UPDATE(Constants.RFIDNUM, editText.getText().toString(),Strings(filename()));
				
				SmsManager msg=SmsManager.getDefault();
				
				String text=null;	
				// Each comparison below tests the same stored value, and the tested values differ,
				// so at most one branch sets text. For example, "1" with input "123" gives
				// CRFIDCardPhoneSMS_en followed by "123".
				String temp=bhelp.STATUE("language",Strings(filename()));
	  			if(temp.equals("86"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_zh+editText.getText().toString();
	  			}
	  			if(temp.equals("1"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_en+editText.getText().toString();
	  			}
	  			if(temp.equals("7"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_ru+editText.getText().toString();
	  			}
	  			if(temp.equals("33"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_fr+editText.getText().toString();
	  			}
	  			if(temp.equals("49"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_de+editText.getText().toString();
	  			}
	  			if(temp.equals("31"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_nl+editText.getText().toString();
	  			}
	  			if(temp.equals("39"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_it+editText.getText().toString();
	  			}
	  			if(temp.equals("34"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_es+editText.getText().toString();
	  			}
	  			if(temp.equals("55"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_pt+editText.getText().toString();
	  			}
	  			if(temp.equals("66"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_th+editText.getText().toString();
	  			}
	  			if(temp.equals("351"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_pt_pt+editText.getText().toString();
	  			}
	  			if(temp.equals("30"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_gr+editText.getText().toString();
	  			}
	  			if(temp.equals("45"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_da+editText.getText().toString();
	  			}
	  			if(temp.equals("46"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_sw+editText.getText().toString();
	  			}
	  			if(temp.equals("47"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_no+editText.getText().toString();
	  			}
	  			if(temp.equals("358"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_fi+editText.getText().toString();
	  			}
	  			if(temp.equals("48"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_pl+editText.getText().toString();
	  			}	  			
	  			if(temp.equals("421"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_sk+editText.getText().toString();
	  			}	
	  			if(temp.equals("359"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_bg+editText.getText().toString();
	  			}	
	  			if(temp.equals("36"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_hu+editText.getText().toString();
	  			}	
	  			if(temp.equals("420"))
	  			{
	  				text=MESSAGE.CRFIDCardPhoneSMS_cs+editText.getText().toString();
	  			}	
	  		
			
				
				String hostphone= bhelp.STATUE("host_number",Strings(filename()));
		
				// No sent or delivery intents are passed, so the outcome of the send is not
				// observed here. The spinner ends only through a reply or the timeout.
				msg.sendTextMessage(hostphone, null, text, null, null);
				myprogress = new ProgressDialog(RFID.this);
				myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
				myprogress.setMessage(getResources().getString(R.string.wait));
				myprogress.setIndeterminate(false);
				// Not cancelable, so the spinner is closed only by the receiver or by the timeout
				// thread below.
				myprogress.setCancelable(false);
				myprogress.show();				
				
				// return to the settings screen if no reply arrived within 30 seconds
				new Thread(){
					public void run()
					{
						try {
							sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// If a reply has already dismissed the spinner, this is false and the
						// thread does nothing, which leaves the reply dialog in charge of
						// navigation.
						if(myprogress.isShowing())
						{
							RFID.this.myprogress.dismiss();
							Intent intent = new Intent(RFID.this, SettingLayout.class);
							RFID.this.startActivity(intent); 
							RFID.this.finish();
						}
					}
				}.start();
				}
			}
	  	});
	  }
	  public String filename()
	  {
		  // Returns "" when no name has been stored yet.
		  return sp.getString("name","");
	  }
	  /**
	   * Each size is a fixed design value passed to Constant.GetWidth or GetHeight together with
	   * the current screen width or height in pixels.
	   */
	  public void Layoutparams()
	  {
	    	DisplayMetrics dm = new DisplayMetrics();
	  		getWindowManager().getDefaultDisplay().getMetrics(dm);
	  		int width = dm.widthPixels;
	  		int height = dm.heightPixels;
	  		RelativeLayout.LayoutParams Cancel_parmas =new RelativeLayout.LayoutParams(Constant.GetWidth(101, width),Constant.GetWidth(101, width));
	  		Cancel_parmas.addRule(RelativeLayout.CENTER_VERTICAL);
	  		Cancel_parmas.leftMargin=Constant.GetHeight(15, height);
	  		cancel.setLayoutParams(Cancel_parmas); 
	  		RelativeLayout.LayoutParams Finish_params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Constant.GetWidth(101, width));
	  		Finish_params.addRule(RelativeLayout.CENTER_VERTICAL);
	  		Finish_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
	  		Finish_params.rightMargin=Constant.GetWidth(30, height);
	  		finish.setLayoutParams(Finish_params);
	  		LinearLayout.LayoutParams diplayparams=new LinearLayout.LayoutParams(Constant.GetWidth(564, width),Constant.GetHeight(90, height));
	  		diplayparams.gravity=Gravity.CENTER;
	  		editText.setLayoutParams(diplayparams);
	  		LinearLayout.LayoutParams ShadowParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Constant.GetHeight(68, height));
	  		Shadow.setLayoutParams(ShadowParams);
	  		LinearLayout.LayoutParams Accountparmas=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	  		Accountparmas.gravity=Gravity.CENTER;
	  		Accountparmas.topMargin=Constant.GetHeight(90, height);
	  		Account.setLayoutParams(Accountparmas);
	  		LinearLayout.LayoutParams TopBgLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.GetHeight(104, height));
	  		TopBgLayoutparams.topMargin=Constant.GetHeight(20, height);
	  		TopBgLayout.setLayoutParams(TopBgLayoutparams);
	  }
	  	/**
	  	 * Back behaves like the cancel button: it opens SettingLayout and finishes this screen.
	  	 * The method returns false for every key.
	  	 */
	  	public boolean onKeyDown(int keyCode, KeyEvent event)
	  	{
	  		switch(keyCode)
	  		{
		  		case KeyEvent.KEYCODE_BACK:
					Intent intent = new Intent(this, SettingLayout.class);
					startActivity(intent);
					finish();
		  		break;
	  		}
			return false;
	  	}
	  	/**
	  	 * Inflates dialog_1, shows it with the reply text and an OK button. OK starts a thread
	  	 * that waits one second, then opens SettingLayout and finishes this screen.
	  	 */
	  	public void Dialog()
	  	{
	  		
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_1,
					(ViewGroup) findViewById(R.id.dialog_1));
		
			new AlertDialog.Builder(this)
			.setView(layout) 
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
	    		new Thread(){
	    			public void run()
	    			{
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				    		Intent intent=new Intent(RFID.this,SettingLayout.class);
				    		startActivity(intent);
				    		RFID.this.finish();
	    			}
	    		}.start();
			}
			}).show();
			// The text is set after show(), which works because the dialog displays this same
			// inflated layout instance.
			TextView den = (TextView) layout.findViewById(R.id.diaview);			
			den.setText(ReciverMessage);
	  		
	  	}
		class Myreciver extends BroadcastReceiver{
 
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
				{
					// A long SMS arrives as several PDUs; the bodies are appended in order, and
					// the sender address kept is the one from the last PDU.
					Object[] pdus=(Object[]) intent.getExtras().get("pdus");
					
					SmsMessage[] message=new SmsMessage[pdus.length];
					StringBuilder s = new StringBuilder();  
					String staddress=null;
					for(int i=0;i<pdus.length;i++)
					{
						message[i]=SmsMessage.createFromPdu((byte[])pdus[i]);
						s.append(message[i].getDisplayMessageBody());
						staddress=message[i].getDisplayOriginatingAddress();
					}
					ReciverMessage=s.toString();
					
					// only react to replies coming from the host number
					if(staddress.indexOf(bhelp.STATUE("host_number",Strings(filename())), 0)>=0)
					{
						if((myprogress!=null)&&myprogress.isShowing())
						{								
							myprogress.dismiss();
						}
						// Dialog() is reached through the handler with what=10 instead of being
						// called directly from the receiver.
						Message mess=new Message();
						mess.what=10;
						handler.sendMessage(mess);
					}		

				}
			}
			
		}
		@Override
		protected void onStart() {
			// A fresh receiver is registered each time the screen starts and is removed in onStop,
			// so replies are caught only between those calls.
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
	    class myhandler extends Handler{		    	
	    		  public myhandler(Looper looper) {
					super(looper);	
				}

				@Override
	    		  public void handleMessage(Message msg) {
					super.handleMessage(msg);		     
	    		   		  switch(msg.what)
	    		   		  {	    			   		
	    		   		  // Message 10, posted by the receiver, is the only code handled.
	    		   		  case 10:
	    		   			Dialog();
	    		   		  break;
	    			
	    		   		  }	   		
	    		  }}
	    
		// doubles single quotes for use inside SQL string literals
		public String Strings(String sql)
		{
			return sql.replace("'", "''");
		}
}
