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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.entity.GShare;
import com.meltazo.ip116.BaseActivity;

public class Language extends BaseActivity
{
	SharedPreferences preferences;
	TextView Account;
	RelativeLayout TopBgLayout;
	FrameLayout TopMargin;
	DBhelp bhelp;
	Button Cancel,Finish;
	ProgressDialog myprogress;
	Myreciver myreciver;
	/**
	 * Index i in ShowText and ShowView is the same language row. Slots 0..20 follow the order set
	 * in FindView.
	 */
	TextView ShowText[]=new TextView[21];
	ImageView ShowView[]=new ImageView[21];
	myhandler handler;
	String ReciverMessage=null;
	int IsChoose=0;
	String valuess;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.language);
		bhelp=new DBhelp(this);
		preferences=getSharedPreferences("com.meltazo.g5w",0);
		handler=new myhandler(Looper.myLooper());
		FindView();
		LayoutParams();
		Listeners();		
		// valuess is the language code stored for this name before any change. FINISH compares
		// against it and falls back to it.
		valuess=bhelp.STATUE("language",Strings(filename()));
		// IsChoose is the row index of the check mark. It must stay within 0..20 to match the 21
		// rows and the loop in myhandler, and it defaults to 1, the English row.
		IsChoose=preferences.getInt("choose",1);
		// Repaints the rows so the saved choice is marked as soon as the screen opens.
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
		
	}
	public String filename()
	{
		return preferences.getString("name","");
	}
	public void FindView()
	{ 
		Cancel=(Button)findViewById(R.id.cancel);
		Finish=(Button)findViewById(R.id.done);
		ShowText[0]=(TextView)findViewById(R.id.chinese);
		ShowText[1]=(TextView)findViewById(R.id.english);
		ShowText[2]=(TextView)findViewById(R.id.french);
		ShowText[3]=(TextView)findViewById(R.id.russian);
		ShowText[4]=(TextView)findViewById(R.id.deutsch);
		ShowText[5]=(TextView)findViewById(R.id.dutch);
		ShowText[6]=(TextView)findViewById(R.id.italian);
		ShowText[7]=(TextView)findViewById(R.id.spanish);
		ShowText[8]=(TextView)findViewById(R.id.portugues);
		ShowText[9]=(TextView)findViewById(R.id.thai);
		ShowText[10]=(TextView)findViewById(R.id.bxportugues);
		ShowText[11]=(TextView)findViewById(R.id.xila);
		ShowText[12]=(TextView)findViewById(R.id.Swedish);   //Nr.12 瑞典
		ShowText[13]=(TextView)findViewById(R.id.Norwegian);  //Nr.13 挪威
		ShowText[14]=(TextView)findViewById(R.id.Finnish);   //Nr.14 芬兰
		ShowText[15]=(TextView)findViewById(R.id.Dansk);   //Nr.15 丹麦
		ShowText[16]=(TextView)findViewById(R.id.Polski);   //Nr.16 波兰
		ShowText[17]=(TextView)findViewById(R.id.Slovensky);//Nr.17 斯洛伐克
		ShowText[18]=(TextView)findViewById(R.id.Bulgarian);//Nr.18 保加利亚
		ShowText[19]=(TextView)findViewById(R.id.Magyar);//Nr.19 匈牙利
		ShowText[20]=(TextView)findViewById(R.id.Cesky);  //Nr.20 捷克
		ShowView[0]=(ImageView)findViewById(R.id.chi);
		ShowView[1]=(ImageView)findViewById(R.id.eng);
		ShowView[2]=(ImageView)findViewById(R.id.fre);
		ShowView[3]=(ImageView)findViewById(R.id.rus);
		ShowView[4]=(ImageView)findViewById(R.id.deu);
		ShowView[5]=(ImageView)findViewById(R.id.dut);
		ShowView[6]=(ImageView)findViewById(R.id.ita);
		ShowView[7]=(ImageView)findViewById(R.id.span);
		ShowView[8]=(ImageView)findViewById(R.id.port);
		ShowView[9]=(ImageView)findViewById(R.id.th);
		ShowView[10]=(ImageView)findViewById(R.id.bxport);
		ShowView[11]=(ImageView)findViewById(R.id.xi);
		ShowView[12]=(ImageView)findViewById(R.id.swe);
		ShowView[13]=(ImageView)findViewById(R.id.nor);
		ShowView[14]=(ImageView)findViewById(R.id.fin);
		ShowView[15]=(ImageView)findViewById(R.id.dan);
		ShowView[16]=(ImageView)findViewById(R.id.pol);
		ShowView[17]=(ImageView)findViewById(R.id.slo);
		ShowView[18]=(ImageView)findViewById(R.id.bul);
		ShowView[19]=(ImageView)findViewById(R.id.mag);
		ShowView[20]=(ImageView)findViewById(R.id.ces);
		Account=(TextView)findViewById(R.id.account);
		TopBgLayout=(RelativeLayout)findViewById(R.id.topbg);
		TopMargin=(FrameLayout)findViewById(R.id.topmargin);
	}
	
	public void LayoutParams()
	{
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int width = dm.widthPixels;  
		int height = dm.heightPixels;
		LinearLayout.LayoutParams paramstopbg=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Constant.GetHeight(104,height));
		paramstopbg.topMargin=Constant.GetHeight(20,height);
		TopBgLayout.setLayoutParams(paramstopbg);
		
		RelativeLayout.LayoutParams paramscancel=new RelativeLayout.LayoutParams(Constant.GetWidth(101,width),Constant.GetWidth(101,width));
		paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
		paramscancel.leftMargin=Constant.GetHeight(15,height);
		Cancel.setLayoutParams(paramscancel);
		
		RelativeLayout.LayoutParams paramsdone=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Constant.GetWidth(101,width));
		paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
		paramsdone.rightMargin=Constant.GetWidth(30,height);
		Finish.setLayoutParams(paramsdone);
		
		// One params instance is shared by all 21 row labels, so changing it changes every row.
		FrameLayout.LayoutParams paramsenglish=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,Constant.GetHeight(120,height));
		paramsenglish.gravity=Gravity.CENTER_VERTICAL;
		for(int i=0;i<ShowText.length;i++)
		{
			ShowText[i].setLayoutParams(paramsenglish);
		}
		
		// The check image is sized as a fixed fraction of the screen, and the +0.5f rounds to the
		// nearest pixel. For example, 720 wide gives 720*0.04027+0.5 = 29.49, which becomes 29,
		// and 1280 high gives 1280*0.01796875+0.5 = 23.5, which becomes 23.
		FrameLayout.LayoutParams paramscheck=new FrameLayout.LayoutParams((int)(width*0.04027f+0.5f),(int)(height*0.01796875f+0.5f));
		paramscheck.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		paramscheck.rightMargin=Constant.GetWidth(50,width);
		for(int i=0;i<ShowView.length;i++)
			{
				ShowView[i].setLayoutParams(paramscheck);
			}
		LinearLayout.LayoutParams paramsaccount=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsaccount.topMargin=Constant.GetHeight(90,height);
		Account.setLayoutParams(paramsaccount);
		
		
		
	}
	
	public void Listeners()
	{
		Cancel.setOnClickListener(CANCEL);
		Finish.setOnTouchListener(FINISH);
		ShowText[0].setOnClickListener(CHINESE);
		ShowText[1].setOnClickListener(ENGLISH);
		ShowText[2].setOnClickListener(FRENCH);
		ShowText[3].setOnClickListener(RUSSIAN);
		ShowText[4].setOnClickListener(DEUTSH);
		ShowText[5].setOnClickListener(DUTCH);
		ShowText[6].setOnClickListener(ITALIAN);
		ShowText[7].setOnClickListener(SPANISH);
		ShowText[8].setOnClickListener(PORTUGUES);
		ShowText[9].setOnClickListener(THAI);
		ShowText[10].setOnClickListener(BXPORTUGUES);
		ShowText[11].setOnClickListener(XILAYU);
		ShowText[12].setOnClickListener(SWEDISH);
		ShowText[13].setOnClickListener(NORWEGIAN);
		ShowText[14].setOnClickListener(FINNISH);		
		ShowText[15].setOnClickListener(DANSK);
		ShowText[16].setOnClickListener(POLSKI);
		ShowText[17].setOnClickListener(SLOVENSKY);
		ShowText[18].setOnClickListener(BULHARIAN);
		ShowText[19].setOnClickListener(MAGYAR);
		ShowText[20].setOnClickListener(CESKY);
		
	}
	/**
	 * Returns without saving "choose". "value" was already committed by any row click, so it may
	 * differ from the marked row the next time the screen opens.
	 */
	private View.OnClickListener CANCEL=new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent intent=new Intent(Language.this,SettingLayout.class);
			startActivity(intent);
			finish();		
		}
	};
	/**
	 * Down and up are handled separately: down commits the choice and sends the SMS, up starts the
	 * wait. Returning true consumes both events, so the button never also fires a click.
	 */
	private View.OnTouchListener FINISH=new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				preferences.edit().putInt("choose",IsChoose).commit();
				String valuing=preferences.getString("value","");
				// Compares the code picked on this screen with the one stored in the database when
				// the screen opened. GShare.getClearShare runs only when they differ.
				if (!valuing.equals(valuess))
				   {
					GShare.getClearShare(Language.this, filename());
				   }
				
				String str;
				if(valuing.equals("86"))
				{
					str="0086";
					valuing="86";
				}
				else if(valuing.equals("1"))
				{
					str="0001";
					valuing="1";
				}
				else if(valuing.equals("7"))
				{
					str="0007";
					valuing="7";
				}
				else if(valuing.equals("49"))
				{
					str="0049";
					valuing="49";
				}
				else if(valuing.equals("33"))
				{
					str="0033";
					valuing="33";
				}
				else if(valuing.equals("31"))								
				{
					str="0031";
					valuing="31";
				}
				else if(valuing.equals("39"))								
				{
					str="0039";
					valuing="39";
				}
				else if(valuing.equals("34"))								
				{
					str="0034";
					valuing="34";
				}
				else if(valuing.equals("55"))								
				{
					str="0055";
					valuing="55";
				}
				else if(valuing.equals("66"))								
				{
					str="0066";
					valuing="66";
				}
				else if(valuing.equals("351"))
				{
					str="0351";
					valuing="351";
				}
				else if(valuing.equals("30"))
				{
					str="0030";
					valuing="30";
				}
				else if(valuing.equals("45"))								
				{
					str="0045";
					valuing="45";
				}
				else if(valuing.equals("46"))								
				{
					str="0046";
					valuing="46";
				}
				else if(valuing.equals("47"))								
				{
					str="0047";
					valuing="47";
				}
				else if(valuing.equals("358"))								
				{
					str="0358";
					valuing="358";
				}
				else if(valuing.equals("48"))								
				{
					str="0048";
					valuing="48";
				}
				else if(valuing.equals("421"))								
				{
					str="0421";
					valuing="421";
				}
				else if(valuing.equals("359"))								
				{
					str="0359";
					valuing="359";
				}
				else if(valuing.equals("36"))								
				{
					str="0036";
					valuing="36";
				}
				else if(valuing.equals("420"))								
				{
					str="0420";
					valuing="420";
				}
				else
				{
					str=NotChange(valuess);
					valuing=valuess;
				}
				
				bhelp.UPDATE("language",valuing,Strings(filename()));
				// The four-digit code is sent as the SMS body to the host number stored for this
				// name.
				SmsManager smsManager=SmsManager.getDefault();
				String phonenumber=bhelp.STATUE("host_number",Strings(filename()));
				smsManager.sendTextMessage(phonenumber, null,str, null, null);
		     }
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				myprogress= new ProgressDialog(Language.this);
				myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				myprogress.setMessage(getResources().getString(R.string.wait));
				myprogress.setIndeterminate(false);
				myprogress.setCancelable(true);
				myprogress.show();
				// A 30 second timeout. Myreciver dismisses the dialog when the reply arrives, so
				// the isShowing check lets this thread leave the screen only when no reply came.
				new Thread()
				{
					public void run() 
					{
						try 
						{
							sleep(30*1000);
							if(myprogress.isShowing())
							{
								myprogress.dismiss();
								Intent intent=new Intent(Language.this,SettingLayout.class);
					            startActivity(intent);
					            finish();
							}
						} 
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					};
				}.start();
			}
			return true;
		}
	};
	/**
	 * Each row listener commits its dialling-style code to "value" at once, sets IsChoose to its
	 * own row index, and posts a repaint. The index must match the row's slot in ShowText and
	 * ShowView.
	 */
	public View.OnClickListener CHINESE=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
		    preferences.edit().putString("value","86").commit();
			IsChoose=0;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
								
		}
	};
	public View.OnClickListener ENGLISH=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			preferences.edit().putString("value","1").commit();
			IsChoose=1;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	
	public View.OnClickListener RUSSIAN=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			preferences.edit().putString("value","7").commit();
			IsChoose=3;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	public View.OnClickListener DUTCH=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			preferences.edit().putString("value","31").commit();
			IsChoose=5;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	public View.OnClickListener ITALIAN=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			preferences.edit().putString("value","39").commit();
			IsChoose=6;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	public View.OnClickListener FRENCH=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			preferences.edit().putString("value","33").commit();
			IsChoose=2;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	public View.OnClickListener SPANISH=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
							
			preferences.edit().putString("value","34").commit();
			IsChoose=7;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	 public View.OnClickListener PORTUGUES=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v) 
		 {
			preferences.edit().putString("value","351").commit();
			IsChoose=8;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
			
		 }
	 };
	 public View.OnClickListener THAI=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v) 
		 {
			preferences.edit().putString("value","66").commit();
			IsChoose=9;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener BXPORTUGUES=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","55").commit();
			 IsChoose=10;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener XILAYU=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","30").commit();
			 IsChoose=11;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener SWEDISH =new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","46").commit();
			 IsChoose=12;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener NORWEGIAN=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","47").commit();
			 IsChoose=13;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener FINNISH=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","358").commit();
			 IsChoose=14;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 
	 public View.OnClickListener DANSK=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","45").commit();
			 IsChoose=15;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 
	 public View.OnClickListener DEUTSH=new View.OnClickListener()
	 {
		 @Override
		 public void onClick(View v) 
		 {
			preferences.edit().putString("value","49").commit();
			IsChoose=4;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
			
		 }
	 };
	 public View.OnClickListener POLSKI=new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","48").commit();
			 IsChoose=16;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 
	 public View.OnClickListener SLOVENSKY=new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","421").commit();
			 IsChoose=17;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener BULHARIAN=new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","359").commit();
			 IsChoose=18;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener MAGYAR=new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","36").commit();
			 IsChoose=19;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	 public View.OnClickListener CESKY=new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 preferences.edit().putString("value","420").commit();
			 IsChoose=20;
			 Message message=new Message();
			 message.what=1;
			 handler.sendMessage(message);
		 }
	 };
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		// Back behaves like Cancel and returns to SettingLayout.
		case KeyEvent.KEYCODE_BACK:                //返回键对系统的处理
			Intent intent=new Intent(this,SettingLayout.class);
			startActivity(intent);
			finish();
			break;
		}
		return false;
	}
	
	class myhandler extends Handler
	{
		public myhandler(Looper looper)
		{
			super(looper);
		}
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 1:
				// Exactly one row, the one at IsChoose, shows its check image. Every other row
				// gets the plain background and a hidden check.
				for(int i=0;i<21;i++)
				{
					if(i==IsChoose)
					{
						ShowText[i].setBackgroundResource(R.color.trans);
						ShowText[i].setTextColor(getResources().getColor(R.color.sliptextcolor));
						ShowView[i].setVisibility(View.VISIBLE);
					}
				    else
				    {
				    	ShowText[i].setBackgroundResource(R.color.backgroundcolor);
						ShowText[i].setTextColor(getResources().getColor(R.color.sliptextcolor));
						ShowView[i].setVisibility(View.INVISIBLE);
				    }    
				}
				break;
			// Sent by Myreciver once the reply from the host number has arrived. ReciverMessage is
			// set before this message is posted.
			case 10:
		    Dialog();
		    break;
		    default:
		    	break;
			}
		}
	}
	
	public void Dialog()
	{
		LayoutInflater inflater=getLayoutInflater();
		View  layout=inflater.inflate(R.layout.dialog_1,(ViewGroup)findViewById(R.id.dialog_1));
		
		new AlertDialog.Builder(this).setView(layout)
				.setPositiveButton(getResources().getString(R.string.ok),new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The OK button waits one second off the main thread and then returns to
						// SettingLayout.
						new Thread()
						{
							public void run() 
							{
								try 
								{
									sleep(1000);
								} 
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								Intent intent=new Intent(Language.this,SettingLayout.class);
					            startActivity(intent);
					            finish();
							};
						}.start();
					}
				}).show();
		
		// The text is set after show(), so the dialog displays the latest reply body.
		TextView textView=(TextView)layout.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
	}
	
	
	
	class Myreciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			{
				Object[] pdus=(Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message=new SmsMessage[pdus.length];
				StringBuilder sb = new StringBuilder();
				String PhoneNumber=null;
			    // A long reply arrives as several PDUs. Their bodies are joined in order, and the
			    // sender is taken from the last one.
			    for (int i = 0; i < pdus.length; i++)
			    {
					  message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					  sb.append(message[i].getDisplayMessageBody());
					  PhoneNumber=message[i].getDisplayOriginatingAddress();
				}
				ReciverMessage=sb.toString();
				// indexOf accepts any sender address that contains the stored host number. For
				// example, "+8612345" matches "12345", so a country prefix on the sender still
				// counts.
				if (PhoneNumber.indexOf(bhelp.STATUE("host_number", Strings(filename())), 0) >= 0)
				{
					if(myprogress!=null ){
						if(myprogress.isShowing())
						{
							myprogress.dismiss();
						}
					}
					 // The dialog is built through the handler so that it is shown on the looper
					 // the handler was created on in onCreate.
					 Message mess=new Message();
					 mess.what=10;
					 handler.sendMessage(mess);
					
				 }
			}
		}
	}
	/**
	 * The receiver is registered only between onStart and onStop, so replies are caught only while
	 * this screen is visible.
	 */
	protected void onStart()
	{
		 myreciver=new Myreciver();
		 IntentFilter filter=new IntentFilter();
		 filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		 registerReceiver(myreciver,filter);
		 super.onStart();
	}
	 
	protected void onStop()
	{
		 unregisterReceiver(myreciver);
		 super.onStop();
	}
	
	/**
	 * Doubles each single quote so the name can sit inside a quoted SQL literal. For example,
	 * "a'b" becomes "a''b".
	 */
	public String Strings(String str)
	{
		return str.replace("'", "''");
	}

	//不足四位的在左侧补零
	public String NotChange(String value)     
	{
		String result=null;
		if(value.length()==1)
			result="000"+value;
		 else if (value.length() == 2)
			 result = "00" + value;
		 else if (value.length() == 3)
			 result = "0" + value;
		 return result;
		 
	 }
	
}
