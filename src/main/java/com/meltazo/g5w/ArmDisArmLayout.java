/*
 * An Android screen that sends one-character SMS commands to a stored host number. The commands
 * are arm "1", disarm "0", at home "2", leave message "4" and monitor "3". The current arm state
 * is kept in DBhelp, keyed by the account name from SharedPreferences after that name is passed
 * through Strings. Each command starts Constant.Process with a second count. An SMS receiver, live
 * only between onStart and onStop, catches replies from the host number, calls Constant.Close, and
 * posts a message to MessageHandler, which shows the reply text in a dialog.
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

public class ArmDisArmLayout extends BaseActivity{

	Button Back1;
	Button Info1;
	Button Arm;
	Button Disarm;
	Button Athome;
	Button message;
	Button phones;
	Button phone;
	
	TextView BTarm;
	TextView BTdisarm;
	TextView BTathome;
	TextView BTmessage;
	TextView BTmonitor;
	
	Myreciver myreciver;
	DBhelp bhelp;
	
	/**
	 * Holds the joined body of the latest incoming SMS and is read by Dialog. Its initial value is
	 * replaced before any dialog can show, because only the receiver path posts the message that
	 * opens the dialog.
	 */
	String ReciverMessage="123";    
	ProgressDialog myprogress;
	
	SharedPreferences preferences;
	MessageHandler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout1);
        
        // The "name" entry here is the account that selects which stored device filename() and
        // every DB lookup refer to.
        preferences = getSharedPreferences("com.meltazo.g5w",Context.MODE_PRIVATE);
        
        Looper mylooper=Looper.myLooper();
        // Binds the handler to the looper of the thread running onCreate, so Dialog runs on that
        // thread when the receiver posts to it.
        handler=new MessageHandler(mylooper); 
        
        
        bhelp=new DBhelp(this);
        
        Back1=(Button)findViewById(R.id.back1);
        Info1=(Button)findViewById(R.id.info1);
        
        Arm=(Button)findViewById(R.id.arm);
        Disarm=(Button)findViewById(R.id.disarm);
        Athome=(Button)findViewById(R.id.athome);
        message=(Button)findViewById(R.id.leavemess);
        phones=(Button)findViewById(R.id.monitors);
        phone=(Button)findViewById(R.id.monitor);
        
        BTarm=(TextView)findViewById(R.id.btarm);
        BTdisarm=(TextView)findViewById(R.id.btdisarm);
        BTathome=(TextView)findViewById(R.id.btathome);
        BTmessage=(TextView)findViewById(R.id.btmessage);
        BTmonitor=(TextView)findViewById(R.id.btmonitor);
        
        // Sizes must be set before the stored state is applied below. Listeners reads the host
        // number from the DB at this point, so that number is fixed for the life of this screen.
        LayoutParams();
        Listeners();
        
        // The stored state uses the same codes the buttons send: "0" highlights disarm, "1"
        // highlights arm and "2" highlights at home. A null or any other value leaves the layout's
        // default backgrounds.
        if(bhelp.STATUE(Constants.ARM, Strings(filename()))!=null){
        	if(bhelp.STATUE(Constants.ARM, Strings(filename())).equals("0")){
        		Arm.setBackgroundResource(R.drawable.o3_btn1_default);
        		Disarm.setBackgroundResource(R.drawable.o3_btn3_click);
        		Athome.setBackgroundResource(R.drawable.o3_btn2_default);
        	}
        	else if(bhelp.STATUE(Constants.ARM, Strings(filename())).equals("1")){
        		Disarm.setBackgroundResource(R.drawable.o3_btn3_default);
        		Arm.setBackgroundResource(R.drawable.o3_btn1_click);
        		Athome.setBackgroundResource(R.drawable.o3_btn2_default);
        	}
        	else if(bhelp.STATUE(Constants.ARM, Strings(filename())).equals("2")){
        		Disarm.setBackgroundResource(R.drawable.o3_btn3_default);
        		Arm.setBackgroundResource(R.drawable.o3_btn1_default);
        		Athome.setBackgroundResource(R.drawable.o3_btn2_click);
        	}
        }
    }
    /**
     * Returns "" when no account name was saved, so lookups then use an empty key.
     */
    public String filename(){
    	String name=preferences.getString("name","");
    	return name;
    }
    public void Listeners(){
    	Back1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ArmDisArmLayout.this,SettingLayout.class);
				startActivity(intent);
				ArmDisArmLayout.this.finish();
			}
		});
    	Info1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ArmDisArmLayout.this,IP116TypeActivity.class);
				ArmDisArmLayout.this.startActivity(intent);
			}
		});
    	// Captured once into final locals shared by every command listener below. A host number
    	// changed later is only seen after the activity is created again.
    	final String phonenumber=bhelp.STATUE("host_number", Strings(filename()));
    	final SmsManager manager=SmsManager.getDefault();
    	Arm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The highlight and the stored state change right after the send call returns,
				// without waiting for the device's reply, so the DB records what was requested.
				manager.sendTextMessage(phonenumber, null, "1", null, null);
				Arm.setBackgroundResource(R.drawable.o3_btn1_click);
	    		Disarm.setBackgroundResource(R.drawable.o3_btn3_default);
	    		Athome.setBackgroundResource(R.drawable.o3_btn2_default);
				bhelp.UPDATE(Constants.ARM, "1", Strings(filename()));
				// Second is set before each Process call: 30 for the three state changes and 10
				// for message and monitor.
				Constant.Second=30;
				Constant.Process(ArmDisArmLayout.this);
			}
		});
    	Disarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manager.sendTextMessage(phonenumber, null, "0", null, null);
				Arm.setBackgroundResource(R.drawable.o3_btn1_default);
	    		Disarm.setBackgroundResource(R.drawable.o3_btn3_click);
	    		Athome.setBackgroundResource(R.drawable.o3_btn2_default);
				bhelp.UPDATE(Constants.ARM, "0", Strings(filename()));
				Constant.Second=30;
				Constant.Process(ArmDisArmLayout.this);
			}
		});
    	Athome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manager.sendTextMessage(phonenumber, null, "2", null, null);
				Arm.setBackgroundResource(R.drawable.o3_btn1_default);
	    		Disarm.setBackgroundResource(R.drawable.o3_btn3_default);
	    		Athome.setBackgroundResource(R.drawable.o3_btn2_click);
				bhelp.UPDATE(Constants.ARM, "2", Strings(filename()));
				Constant.Second=30;
				Constant.Process(ArmDisArmLayout.this);
			}
		});
    	message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Message and monitor send a command but leave the arm highlight and the stored
				// state unchanged.
				manager.sendTextMessage(phonenumber, null, "4", null, null);
				Constant.Second=10;
				Constant.Process(ArmDisArmLayout.this);
			}
		});
    	phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manager.sendTextMessage(phonenumber, null, "3", null, null);
				Constant.Second=10;
				Constant.Process(ArmDisArmLayout.this);
			}
		});
    }
    
   public void LayoutParams(){
	   DisplayMetrics dm=new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(dm);
	   int width=dm.widthPixels;
	   int height=dm.heightPixels;
	   
	   // Sizes come from design values scaled by Constant.GetWidth or GetHeight, so each button
	   // stays square at its scaled width.
	   RelativeLayout.LayoutParams paramscancel=new RelativeLayout.LayoutParams(Constant.GetWidth(101, width),Constant.GetWidth(101, width));
	   paramscancel.topMargin=Constant.GetHeight(20, height);
	   paramscancel.leftMargin=Constant.GetHeight(15, height);
	   Back1.setLayoutParams(paramscancel);
	   
	   RelativeLayout.LayoutParams paramsdone=new RelativeLayout.LayoutParams(Constant.GetWidth(55, width),Constant.GetWidth(55, width));
	   paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
	   paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	   paramsdone.topMargin=Constant.GetHeight(20, height);
	   paramsdone.rightMargin=Constant.GetHeight(50, height);
	   Info1.setLayoutParams(paramsdone);
	   
	   // A single params instance is shared by five buttons, so any change to it affects all of
	   // them.
	   LinearLayout.LayoutParams paramsarm=new LinearLayout.LayoutParams(Constant.GetWidth(180, width),Constant.GetWidth(180, width));
	   paramsarm.gravity=Gravity.CENTER;
	   Arm.setLayoutParams(paramsarm);
	   Disarm.setLayoutParams(paramsarm);
	   Athome.setLayoutParams(paramsarm);
	   message.setLayoutParams(paramsarm);
	   phone.setLayoutParams(paramsarm);
	   
	   LinearLayout.LayoutParams paramsBtarm=new LinearLayout.LayoutParams(Constant.GetWidth(180, width),ViewGroup.LayoutParams.WRAP_CONTENT);
	   paramsBtarm.topMargin=Constant.GetHeight(10, height);
	   paramsBtarm.gravity=Gravity.CENTER;
	   BTarm.setLayoutParams(paramsBtarm);
	   BTdisarm.setLayoutParams(paramsBtarm);
	   BTathome.setLayoutParams(paramsBtarm);
	   
	   LinearLayout.LayoutParams paramsBtmonitor=new LinearLayout.LayoutParams(Constant.GetWidth(250, width),ViewGroup.LayoutParams.WRAP_CONTENT);
	   paramsBtmonitor.topMargin=Constant.GetHeight(10, height);
	   paramsBtmonitor.gravity=Gravity.CENTER;
	   BTmessage.setLayoutParams(paramsBtmonitor);
	   BTmonitor.setLayoutParams(paramsBtmonitor);
   }
   /**
    * Back opens ShowEdit with the current account. Every key, back included, returns false, so
    * none is reported as consumed.
    */
   public boolean onKeyDown(int keyCode,KeyEvent event){
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		Intent intent=new Intent(ArmDisArmLayout.this,ShowEdit.class);
    		intent.putExtra("account", filename());
    		startActivity(intent);
    		break;
    	default:
    		return false;
    	} 
    	return false;
    }
    public void Dialog(){
		LayoutInflater inflater=getLayoutInflater();
    	// Inflates with the dialog_1 root looked up in this activity as parent. The TextView is
    	// filled after show(), which still updates the shown dialog because the dialog uses this
    	// same view.
    	View layout=inflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
    	new AlertDialog.Builder(this)
    	.setView(layout)
    	.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		}).show();
    	TextView textView=(TextView)layout.findViewById(R.id.diaview);
    	textView.setText(ReciverMessage);
    }
    /**
     * A new receiver is made and registered on each start and removed on each stop. Replies that
     * arrive while the screen is stopped are never seen.
     */
    protected void onStart(){
    	myreciver=new Myreciver();
    	IntentFilter intentfilter=new IntentFilter();
    	intentfilter.addAction("android.provider.Telephony.SMS_RECEIVED");
    	registerReceiver(myreciver, intentfilter);
    	super.onStart();
    }
    protected void onStop(){
    	unregisterReceiver(myreciver);
    	super.onStop();
    }
    /**
     * Doubles each single quote, so a'b becomes a''b. Every DB lookup and update passes the
     * account name through here, so keys match.
     */
    public String Strings(String val){
		String atten="'";
		if(val.contains(atten)){
			val=val.replace(atten, atten+atten);
		}
		return val;
	}
    class MessageHandler extends Handler{
		public MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Only what == 1, posted by the receiver, opens the dialog. Other codes are ignored.
			switch(msg.what){
			case 1:
				Dialog();
				break;
			default:
				break;
			}
		}
	}

	class Myreciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
				Bundle bundle=intent.getExtras();
				Object[] pdus=(Object[])bundle.get("pdus");
				SmsMessage[] message=new SmsMessage[pdus.length];
				StringBuilder strbuilder=new StringBuilder();
				String Number=null;
					// A long SMS arrives as several PDUs, so the bodies are appended in order into
					// one text. Number keeps the sender of the last part.
					for(int i=0;i<pdus.length;i++){
						message[i]=SmsMessage.createFromPdu((byte[]) pdus[i]);
						strbuilder.append(message[i].getDisplayMessageBody());
						Number=message[i].getDisplayOriginatingAddress();
					}
				 ReciverMessage=strbuilder.toString();
				// Accepts the reply when the sender address contains the stored host number
				// anywhere. For example, "+15551234" contains "5551234", so a sender with a
				// country prefix still matches.
				if(Number.indexOf(bhelp.STATUE("host_number", Strings(filename())), 0)>=0){
					// The progress is closed before the dialog message is posted, so the reply
					// dialog does not appear under a running progress display.
					Constant.Close();
					Message mess=new Message();
					mess.what=1;
					handler.sendMessage(mess);
				}
			}
		}
	}
   /**
    * Asks for confirmation first. Only OK sends "22" to the host number, looked up fresh at click
    * time, and starts a 30-second Process. Cancel does nothing.
    */
   public void DeleteRFID(){
   	AlertDialog.Builder builder=new AlertDialog.Builder(ArmDisArmLayout.this);
   		builder.setMessage(getResources().getString(R.string.rfid));
   		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
   			
   			@Override
   			public void onClick(DialogInterface arg0, int arg1) {
   				String phonenumber=bhelp.STATUE("host_number", Strings(filename()));
       	    	SmsManager manager=SmsManager.getDefault();
       			manager.sendTextMessage(phonenumber, null, "22", null, null);
       			Constant.Second=30;
       			Constant.Process(ArmDisArmLayout.this);
   			}
   		});
   		
   		builder.setNegativeButton(getResources().getString(R.string.Cancel), 
   				new DialogInterface.OnClickListener() {
   			
   			@Override
   			public void onClick(DialogInterface arg0, int arg1) {
   				
   			}
   		}).  create().show();
   }
}
