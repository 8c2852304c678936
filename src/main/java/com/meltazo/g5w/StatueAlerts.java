/*
 * Lets the user edit five short text entries for the current profile, send them in one SMS to the
 * stored host number, and wait for that host to reply. onCreate loads the saved entries from bhelp
 * and sizes the views to the screen. The Finish button validates the entries, starts a 30-second
 * spinner timeout, sends the SMS and saves the entries. Myreciver, registered between onStart and
 * onStop, watches for an incoming SMS from the host number and posts message 10 to MessageHandler.
 * MessageHandler then calls Dialog, which shows the reply text. The receiver and the timer thread
 * share myprogress, and the receiver shares ReciverMessage with Dialog.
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

public class StatueAlerts extends BaseActivity
{
	Button cancel;
    Button finish;
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;
    EditText editText5;
    /**
     * Read-only here; its "name" entry selects which profile's records bhelp reads and writes.
     */
    SharedPreferences preferences;
    DBhelp bhelp;
    TextView Account;
    /**
     * Created anew on each valid Finish press; stays null until then, which the receiver checks.
     */
    ProgressDialog myprogress;
    /**
     * Bound to the looper of the thread that ran onCreate, so Dialog runs there and not inside the
     * receiver call.
     */
    MessageHandler handler;
    Myreciver myreciver;
    /**
     * Holds the joined bodies of the latest SMS from the host; it is set before message 10 is
     * posted, so Dialog reads the new text.
     */
    public String ReciverMessage;
    RelativeLayout TopBgLayout;
    LinearLayout MainBgLayout;
    ImageView Shadow;
    LinearLayout TopMargin1;
  	LinearLayout TopMargin2;
  	LinearLayout TopMargin3;
  	LinearLayout TopMargin4;
  	LinearLayout TopMargin5;
  	TextView StatueAlertNotice;
    
	  /**
	   * Order matters: preferences and bhelp must exist before JungeCheck reads records, and
	   * handler is created here, before onStart registers the receiver that posts to it.
	   */
	  public void onCreate(Bundle savedInstanceState)
	    {
	    	
	    	
	    	super.onCreate(savedInstanceState);
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.statuealert);
	        preferences = getSharedPreferences("com.meltazo.g5w",MODE_PRIVATE);
	        bhelp = new DBhelp(this);
	        Looper looper = Looper.myLooper();
	        handler = new MessageHandler(looper);
	        FindViews();
	        Listeners();
	        Layoutparams();
	        JungeCheck();
	    }
	  public void FindViews()
	  {
		  cancel = (Button) findViewById(R.id.cancel);
		  finish = (Button) findViewById(R.id.done);
		  editText1 = (EditText) findViewById(R.id.phone1);
		  editText2 = (EditText) findViewById(R.id.phone2);
		  editText3 = (EditText) findViewById(R.id.phone3);
		  editText4 = (EditText) findViewById(R.id.phone4);
		  editText5 = (EditText) findViewById(R.id.phone5);
		  Account = (TextView) findViewById(R.id.account);
		  TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
		  MainBgLayout = (LinearLayout) findViewById(R.id.mainbg);
		  Shadow = (ImageView) findViewById(R.id.shadow);
		  TopMargin1 = (LinearLayout) findViewById(R.id.topmargin1);
		  TopMargin2 = (LinearLayout) findViewById(R.id.topmargin2);
		  TopMargin3 = (LinearLayout) findViewById(R.id.topmargin3);
		  TopMargin4 = (LinearLayout) findViewById(R.id.topmargin4);
		  TopMargin5 = (LinearLayout) findViewById(R.id.topmargin5);
		  StatueAlertNotice =  (TextView) findViewById(R.id.statuealertnotice);
		  Constant.IsChangeTextColor(StatueAlerts.this, editText1);
		  Constant.IsChangeTextColor(StatueAlerts.this, editText2);
		  Constant.IsChangeTextColor(StatueAlerts.this, editText3);
		  Constant.IsChangeTextColor(StatueAlerts.this, editText4);
		  Constant.IsChangeTextColor(StatueAlerts.this, editText5);
	  }
	  /**
	   * Loads each field from bhelp under keys STATUEALERT1 to STATUEALERT5 for the escaped
	   * profile name; these are the same keys Finish writes, so the form reopens with the last
	   * saved values.
	   */
	  public void JungeCheck()
	  {
		  
		 editText1.setText(bhelp.STATUE(Constants.STATUEALERT1, Strings(filename())));  
		 editText2.setText(bhelp.STATUE(Constants.STATUEALERT2, Strings(filename())));
		 editText3.setText(bhelp.STATUE(Constants.STATUEALERT3, Strings(filename())));  
		 editText4.setText(bhelp.STATUE(Constants.STATUEALERT4, Strings(filename())));  
		 editText5.setText(bhelp.STATUE(Constants.STATUEALERT5, Strings(filename())));  
		 
	  }
	  public void Listeners()
	  {
		  // Leaving by Cancel discards edits; nothing is sent or saved.
		  cancel.setOnClickListener(new View.OnClickListener()
		  {

			public void onClick(View arg0) {
				Intent intent=new Intent(StatueAlerts.this,SettingLayout.class);
				startActivity(intent);
				finish();
			}
			  
		  });
		  finish.setOnClickListener(Finish);
	  }
	  /**
	   * Returns the stored profile name, or an empty string when none was ever saved.
	   */
	  public String filename()
	  {
		  return preferences.getString("name", "");
	  }
	  /**
	   * Scales each view from the screen's pixel size through Constant.GetWidth and
	   * Constant.GetHeight, using fixed design numbers such as 585 for the field width.
	   */
	  public void Layoutparams()
	  {
		  DisplayMetrics dis = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(dis);
		  int Width = dis.widthPixels;
		  int Height = dis.heightPixels;
		  
		  RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(Constant.GetWidth(101, Width), Constant.GetWidth(101, Width));
		  paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
		  paramscancel.leftMargin 	= Constant.GetHeight(15, Height);
		  cancel.setLayoutParams(paramscancel);
		  
		  RelativeLayout.LayoutParams paramsdone = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, Constant.GetWidth(101, Width));
		  paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
		  paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		  paramsdone.rightMargin = Constant.GetWidth(30, Height);
		  finish.setLayoutParams(paramsdone);
		  
		  // One params object is shared by all five fields, so a change to it resizes all of them
		  // alike.
		  LinearLayout.LayoutParams paramseditview = new LinearLayout.LayoutParams(Constant.GetWidth(585, Width), Constant.GetHeight(92, Height));
		  editText1.setLayoutParams(paramseditview);
		  editText2.setLayoutParams(paramseditview);
		  editText3.setLayoutParams(paramseditview);
		  editText4.setLayoutParams(paramseditview);
		  editText5.setLayoutParams(paramseditview);
		  
		  LinearLayout.LayoutParams paramstextview = new LinearLayout.LayoutParams(Constant.GetWidth(585, Width), LinearLayout.LayoutParams.WRAP_CONTENT);
		  paramstextview.gravity=Gravity.CENTER;
		  StatueAlertNotice.setLayoutParams(paramstextview);
		  
		  LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constant.GetHeight(104, Height));
		  paramstopbg.topMargin = Constant.GetHeight(20, Height);
		  TopBgLayout.setLayoutParams(paramstopbg);
		  
		  LinearLayout.LayoutParams paramstopmargin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  paramstopmargin1.topMargin = Constant.GetHeight(10, Height);
		  TopMargin1.setLayoutParams(paramstopmargin1);
		  
		  LinearLayout.LayoutParams paramstopmargin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  paramstopmargin2.topMargin = Constant.GetHeight(10, Height);
		  TopMargin2.setLayoutParams(paramstopmargin2);
		  
		  // TopMargin2 to TopMargin5 share paramstopmargin2, so their spacing always stays equal.
		  TopMargin3.setLayoutParams(paramstopmargin2);
		  TopMargin4.setLayoutParams(paramstopmargin2);
		  TopMargin5.setLayoutParams(paramstopmargin2);
		  
		  LinearLayout.LayoutParams paramsmainbg = new LinearLayout.LayoutParams( Constant.GetWidth(658, Width), Constant.GetHeight(902, Height));
  	 	  paramsmainbg.gravity=Gravity.CENTER;
  	 	  MainBgLayout.setLayoutParams(paramsmainbg);
  	 	  
  	 	  LinearLayout.LayoutParams paramsshadow = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, Constant.GetHeight(68, Height));
  	 	  Shadow.setLayoutParams(paramsshadow);
  	 	  
  	 	  LinearLayout.LayoutParams paramsaccount = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	 	  paramsaccount.gravity=Gravity.CENTER;
	 	  paramsaccount.topMargin = Constant.GetHeight(90, Height);
	 	  Account.setLayoutParams(paramsaccount);

	  }
	  /**
	   * Shows a spinner that the user cannot dismiss, then starts a thread that waits 30 seconds;
	   * if no host reply has dismissed the spinner by then, it returns to SettingLayout.
	   */
	  public void Process()
	  {
		  myprogress = new ProgressDialog(StatueAlerts.this);
		  myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  myprogress.setMessage(getResources().getString(R.string.wait));
		  myprogress.setIndeterminate( false );
		  myprogress.setCancelable(false);
		  myprogress.show();
		  
		  new Thread()
			{
				public void run()
				{
					try {
						
						// If the sleep is interrupted, the stack trace is printed and the check
						// below runs at once.
						sleep(30*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The receiver dismisses the spinner when the host replies, so this is false
					// in that case and only the reply path leaves the screen.
					if(myprogress.isShowing())
					{
						Intent intent = new Intent(StatueAlerts.this,SettingLayout.class);
						startActivity(intent);
						StatueAlerts.this.finish();
						myprogress.dismiss();
					}
				}
			}.start();
	  }
	  /**
	   * Validates the five fields before anything is sent; if any field is longer than 20
	   * characters, a notice is shown and nothing is sent or saved.
	   */
	  private Button.OnClickListener Finish = new Button.OnClickListener()
	  {
		public void onClick(View v) 
		{
			// Exactly 20 characters passes; a 21-character entry in any field blocks the whole
			// send.
			if(editText1.getText().toString().length()<=20&&editText2.getText().toString().length()<=20
					&&editText3.getText().toString().length()<=20&&editText4.getText().toString().length()<=20
					&&editText5.getText().toString().length()<=20)
			{
				// The spinner and its 30-second timer start before sending, so the timeout also
				// covers a reply that never comes.
				Process();
				// With entries a to e, the body is "SMS2:\r\n1.a \r\n2.b \r\n3.c \r\n4.d \r\n5.e";
				// entries 1 to 4 get a trailing space and entry 5 does not.
				String SendText = "SMS2:" + "\r\n" + "1." + editText1.getText().toString() + " " + "\r\n" + "2." + editText2.getText().toString() + " " + "\r\n" + "3." + editText3.getText().toString() + " " + "\r\n" + "4." + editText4.getText().toString() + " " 
				+ "\r\n" + "5." + editText5.getText().toString();
				SmsManager manage = SmsManager.getDefault();

				// Read under "host_number", the same key the receiver matches incoming senders
				// against.
				String phonenumber = bhelp.STATUE("host_number", Strings(filename()));

				// No sent or delivery intents are passed, so the only signs of the outcome are a
				// reply SMS or the timeout.
				manage.sendTextMessage(phonenumber, null, SendText, null, null);
				System.out.println(SendText);
				// The entries are saved right after sending, whether or not the host ever replies.
				bhelp.UPDATE(Constants.STATUEALERT1, editText1.getText().toString(), Strings(filename()));
				bhelp.UPDATE(Constants.STATUEALERT2, editText2.getText().toString(), Strings(filename()));
				bhelp.UPDATE(Constants.STATUEALERT3, editText3.getText().toString(), Strings(filename()));
				bhelp.UPDATE(Constants.STATUEALERT4, editText4.getText().toString(), Strings(filename()));
				bhelp.UPDATE(Constants.STATUEALERT5, editText5.getText().toString(), Strings(filename()));

			}
			else
			{
				Toast.makeText(StatueAlerts.this, getResources().getString(R.string.notice), Toast.LENGTH_SHORT).show();
						
			}
		}
			
	  };
	  int count = 0;
	  class Myreciver extends BroadcastReceiver
		{
			/**
			 * Joins the message bodies from all PDUs in the broadcast into one string; the sender
			 * is taken from the last PDU.
			 */
			public void onReceive(Context context, Intent intent) 
			{
			  if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			  {
				  Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				  SmsMessage[] message = new SmsMessage[pdus.length];
				  
				  StringBuilder sb = new StringBuilder();
				   String phone = null;
				  for(int i = 0;i<pdus.length;i++)
				  {
					  message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					  sb.append(message[i].getDisplayMessageBody());	
					  phone = message[i].getDisplayOriginatingAddress();
				  }
				  ReciverMessage = sb.toString();

				  String hostnumber = bhelp.STATUE("host_number", Strings(filename()));
				  // Matches when the sender contains the host number anywhere. For example, sender
				  // "+4412345" with host "12345" gives index 3, which is a match; a missing sender
				  // or an empty or missing host number gives -1.
				  int num1 = (phone == null || hostnumber == null || hostnumber.length() == 0) ? -1 : phone.indexOf(hostnumber, 0);
				  if(num1>=0)
				  {
					  // Message 10 is the only code that MessageHandler acts on; posting it moves
					  // the dialog work onto the handler's looper.
					  Message mess = new Message();
					  mess.what = 10;
					  handler.sendMessage(mess);
					  // myprogress is null if Finish was never pressed; dismissing it makes the
					  // timer thread skip its navigation.
					  if(myprogress != null)
					  {
						myprogress.dismiss();
					  }
				  }

			  }
			}
		}
		/**
		 * Back opens SettingLayout and finishes this screen; the method returns false for every
		 * key, so default key handling still follows.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(StatueAlerts.this,SettingLayout.class);
				startActivity(intent);
				finish();
			default:break;
			}
			return false;
		}
		class MessageHandler extends Handler
		{

			public MessageHandler(Looper looper) 
			
			{
				
				super(looper);
			}
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(msg.what == 10)
				{
					Dialog();
				}
			}
			
			
		}
		/**
		 * Inflates dialog_1 to show the host's reply; pressing OK returns to SettingLayout and
		 * finishes this screen.
		 */
		public void Dialog()
		{
			LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.dialog_1,
					(ViewGroup) findViewById(R.id.dialog_1));

			new AlertDialog.Builder(StatueAlerts.this).setView(layout).setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface arg0, int arg1) 
						{	
							
							Intent intent = new Intent(StatueAlerts.this,SettingLayout.class);
							startActivity(intent);
							StatueAlerts.this.finish();
						}
			}).show();
			// The text is set after show(), on the same inflated view the dialog displays, so
			// ReciverMessage still appears in the open dialog.
			TextView textView = (TextView) layout.findViewById(R.id.diaview);
			textView.setText(ReciverMessage);
		}
		protected void onStart() 
		{	
			myreciver = new Myreciver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// The receiver is registered here and unregistered in onStop, so replies are caught
			// only while the screen is started; the sender of the broadcast must hold
			// BROADCAST_SMS.
			registerReceiver(myreciver, filter, android.Manifest.permission.BROADCAST_SMS, null);
			super.onStart();
		}
		protected void onStop()
		{
			unregisterReceiver(myreciver);
			super.onStop();
		}
		/**
		 * Doubles each single quote before the profile name is passed to bhelp; for example,
		 * O'Neil becomes O''Neil.
		 */
		public String Strings(String text)
    	{
    		String newText=text.replace("'", "''");
    		return newText;
    	}
	    
	    
}
