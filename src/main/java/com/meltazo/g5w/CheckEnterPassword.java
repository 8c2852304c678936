/*
 * Runs a four-digit keypad screen that checks the typed code against one kept in the app's private
 * SharedPreferences. The digit buttons fill four single-character TextViews from left to right,
 * and the digit that fills the fourth calls CheckIsRight, which compares on a worker thread after
 * a 200 ms pause. A match opens the activity whose class name is stored under "classname", sets
 * "order" to 1 and, when the launching intent carries flag=true, saves the typed code as the new
 * password. A mismatch goes as message 1 to myhandler, which on the UI thread shows the error text
 * and empties all four slots.
 */
package com.meltazo.g5w;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;

public class CheckEnterPassword  extends Activity{
	Button Cancel;
	
	
	/**
	 * Each slot holds one digit, and these four texts are the only record of what has been typed;
	 * read in order they form the code that CheckIsRight compares.
	 */
	TextView Showtext1;
	TextView Showtext2;
	TextView Showtext3;
	TextView Showtext4;
	
	TextView ShowaPassword;
	TextView ShowWrong;
	TextView EnterPassword;
	/**
	 * Created in onCreate with that thread's looper, so the messages it handles run on the UI
	 * thread, where the views may be changed.
	 */
	myhandler handle;	
	RelativeLayout TopBgLayout;
	LinearLayout layout;
		
	
	
	Button One;
	Button Two;
	Button Three;
	Button Four;
	Button Five;
	Button Six;
	Button Seven;
	Button Eight;
	Button Nine;
	Button Zore;
	Button PassDelete;
	Button Passnull;
	
	
	
	SharedPreferences sp;
	/**
	 * The order matters: the no-title feature must be requested before setContentView, and
	 * FindView must fill the fields before SetListener and LayoutParams use them, or those calls
	 * would throw NullPointerException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);      
		setContentView(R.layout.showpassword);
		
		Looper looper = Looper.myLooper();
		handle = new myhandler(looper); 
		FindView();
		SetListener();
		LayoutParams();
	
	}

	public void FindView(){
		One  = (Button) findViewById(R.id.one);
		Two = (Button) findViewById(R.id.two);
		Three = (Button) findViewById(R.id.three);
		Four  = (Button) findViewById(R.id.four);
		Five = (Button) findViewById(R.id.five);
		Six  = (Button) findViewById(R.id.six);
		Seven  = (Button) findViewById(R.id.seven);
		Eight= (Button) findViewById(R.id.eight);
		Nine  = (Button) findViewById(R.id.nine);
		Zore= (Button) findViewById(R.id.zore);
		PassDelete = (Button) findViewById(R.id.passback);
		Passnull = (Button) findViewById(R.id.nulls);
		
	
		
		Showtext1 = (TextView) findViewById(R.id.enter1);
		Showtext2 = (TextView) findViewById(R.id.enter2);
		Showtext3 = (TextView) findViewById(R.id.enter3);
		Showtext4 = (TextView) findViewById(R.id.enter4);
		
		ShowaPassword = (TextView) findViewById(R.id.showword);
		EnterPassword = (TextView) findViewById(R.id.enterword);
		Cancel = (Button) findViewById(R.id.cancel);
		ShowWrong = (TextView) findViewById(R.id.showwrong);
		
		ShowaPassword.setVisibility(View.INVISIBLE);
		
		layout = (LinearLayout) findViewById(R.id.layouts);
		
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
	}

	/**
	 * Sizes views as fractions of the screen's pixel size, adding 0.5 before the int cast to
	 * round; on a 720x1280 screen each keypad button is 0.10*1280+0.5 = 128.5, cut to 128 px high.
	 */
	public void LayoutParams(){
		DisplayMetrics dm_2 = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm_2);   
        int displayWidth = dm_2.widthPixels;        
        int displayHeight = dm_2.heightPixels; 
        
        
		LinearLayout.LayoutParams paramsbutton_2 = new LinearLayout.LayoutParams(displayWidth,(int) (0.10f * displayHeight + 0.5f));
		paramsbutton_2.weight=1;
	    One.setLayoutParams(paramsbutton_2);
	    Two.setLayoutParams(paramsbutton_2);
	    Three.setLayoutParams(paramsbutton_2);
	    Four.setLayoutParams(paramsbutton_2);
	    Five.setLayoutParams(paramsbutton_2);
	    Six.setLayoutParams(paramsbutton_2);
	    Seven.setLayoutParams(paramsbutton_2);
	    Eight.setLayoutParams(paramsbutton_2);
	    Nine.setLayoutParams(paramsbutton_2);
	    Zore.setLayoutParams(paramsbutton_2);
	    PassDelete.setLayoutParams(paramsbutton_2);
	    Passnull.setLayoutParams(paramsbutton_2);
		   
		// On 720x1280 each digit slot is 0.19027*720+0.5 = 137 px wide and 0.09140625*1280+0.5 =
		// 117 px high, with a 0.0417*720+0.5 = 30 px left margin before slots two to four.
		LinearLayout.LayoutParams paramsenter_2 = new LinearLayout.LayoutParams((int) (0.19027f * displayWidth + 0.5f),(int) (0.09140625f * displayHeight + 0.5f));
		paramsenter_2.leftMargin=(int) (0.0417f * displayWidth + 0.5f);
	    Showtext2.setLayoutParams(paramsenter_2);
	    Showtext3.setLayoutParams(paramsenter_2);
	    Showtext4.setLayoutParams(paramsenter_2);
	    
	    
	    // Same size as the other slots but a separate object with no left margin, so the first
	    // slot gets no gap before it.
	    LinearLayout.LayoutParams paramsenter1_2 = new LinearLayout.LayoutParams((int) (0.19027f * displayWidth + 0.5f),(int) (0.09140625f * displayHeight + 0.5f));
	    Showtext1.setLayoutParams(paramsenter1_2);
	    
	    
	   
	    LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    paramslayout.gravity=Gravity.CENTER_HORIZONTAL;
	    
	    paramslayout.topMargin =	(int) (0.125f * displayHeight + 0.5f);
        layout.setLayoutParams(paramslayout);
        
        
        LinearLayout.LayoutParams paramsshow_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    paramsshow_2.gravity=Gravity.CENTER;	    
	    // At 1280 px high this is 0.0234375*1280+0.5 = 30 px; EnterPassword below gets the same
	    // margin.
	    paramsshow_2.topMargin =  (int) (0.0234375f * displayHeight + 0.5f);
	    ShowaPassword.setLayoutParams(paramsshow_2);
	    
        
	    LinearLayout.LayoutParams paramsenterpass_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    paramsenterpass_2.gravity=Gravity.CENTER;	    
	    paramsenterpass_2.topMargin =  (int) (0.0234375f * displayHeight + 0.5f);
	    EnterPassword.setLayoutParams(paramsenterpass_2);
	    
	    // Constant.GetHeight scales from a 1280-high design, so on a 1920-high screen the bar is
	    // 104/1280*1920+0.5 = 156 px tall with a 30 px top margin.
	    LinearLayout.LayoutParams paramstopbg_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.GetHeight(104, displayHeight));
	    paramstopbg_2.topMargin= Constant.GetHeight(20, displayHeight);
	    TopBgLayout.setLayoutParams(paramstopbg_2);
	    
	    // Both sides come from GetWidth, so the button is square; on a 1080-wide screen each side
	    // is 101/720*1080+0.5 = 152 px.
	    RelativeLayout.LayoutParams paramscancel_2 = new RelativeLayout.LayoutParams(Constant.GetWidth(101, displayWidth), Constant.GetWidth(101, displayWidth));
	    paramscancel_2.addRule(RelativeLayout.CENTER_VERTICAL);
	    paramscancel_2.leftMargin=Constant.GetHeight(15, displayHeight);
	    Cancel.setLayoutParams(paramscancel_2);
	    
	    
	}
	
	
	public void SetListener(){
		// Delegates to the Meltazo singleton's finishActivity rather than calling finish on this
		// activity.
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Meltazo.getInstance().finishActivity();
			}
		});
	
		
		// Every digit handler writes its digit into the first empty slot, and only the press that
		// fills the fourth calls CheckIsRight; with all four full, further presses change nothing.
		// Example: after 1, 2, 3, pressing 1 starts the check with "1231".
		One.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("1");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("1");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("1");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("1");
					CheckIsRight();
				}
			}
		});
		
		
		Two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("2");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("2");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("2");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("2");
					CheckIsRight();
				}
			}
		});
		
		
		Three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("3");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("3");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("3");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("3");
					CheckIsRight();
				}
			}
		});
		
		
		Four.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("4");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("4");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("4");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("4");
					CheckIsRight();
				}
			}
		});
		
		
		Five.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("5");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("5");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("5");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("5");
					CheckIsRight();
				}
			}
		});
		
		
		Six.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("6");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("6");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("6");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("6");
					CheckIsRight();
				}
			}
		});
		
		
		Seven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("7");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("7");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("7");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("7");
					CheckIsRight();
				}
				
			}
		});
		
		
		Eight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("8");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("8");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("8");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("8");
					CheckIsRight();
				}
			}
		});
		
		
		Nine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("9");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("9");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("9");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("9");
					CheckIsRight();
				}	
			}
		});
		
		
		Zore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length()==0){
					Showtext1.setText("0");
				}else if(Showtext2.getText().toString().length()==0){
					Showtext2.setText("0");
				}else if(Showtext3.getText().toString().length()==0){
					Showtext3.setText("0");
				}else if(Showtext4.getText().toString().length()==0){
					Showtext4.setText("0");
					CheckIsRight();
				}
				
				
			}
		});
		
		
		
		// Scans from the fourth slot back to the first and empties the last one filled; with all
		// empty the press does nothing. A press during the 200 ms check can empty slot four, but
		// the worker thread already holds the code.
		PassDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext4.getText().toString().length()>0){
					Showtext4.setText("");
				}else if(Showtext3.getText().toString().length()>0){
					Showtext3.setText("");
				}else if(Showtext2.getText().toString().length()>0){
					Showtext2.setText("");
				}else if(Showtext1.getText().toString().length()>0){
					Showtext1.setText("");
				}
				
			}
		});
		
		
		
		
	}

	
	/**
	 * Reads the slots and the stored password on the UI thread into final locals for the worker
	 * thread, so later changes to the slots do not alter what is compared.
	 */
	public void CheckIsRight(){ 
		final String newpassword=Showtext1.getText().toString()+Showtext2.getText().toString()+Showtext3.getText().toString()+Showtext4.getText().toString();
			
		// The password is kept under key "words"; sp stays in a field so the worker thread can
		// also read "classname" and write "order" and "words".
		sp = this.getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);
		final String IsEqual = sp.getString("words", "");
		 new Thread()
		  {
		   public void run()
		   {
		    try {
		    	
		    	// The fourth digit stays on screen for about 200 ms before the slots are cleared
		    	// or the screen is left.
		    	sleep(200);
			
			    if(IsEqual.equals(newpassword)){
			    	// The "flag" extra reads as false when the intent lacks it, so only callers
			    	// that set it true make the typed code replace the stored one.
			    	boolean whichone = getIntent().getBooleanExtra("flag", false);
                   
                     // If the stored name does not resolve, Class.forName throws
                     // ClassNotFoundException, caught below: no activity starts, no preference is
                     // written and the four full slots stay as they are.
                     String StartActivity =   sp.getString("classname", "com.meltazo.g5w.ShowEdit");
                     Intent intent=new Intent(CheckEnterPassword.this,Class.forName(StartActivity));  
                     startActivity(intent); 
                     finish();

			        // Both branches set "order" to 1; commit writes each change before the next
			        // line runs.
			        if(whichone)
						{
							// store the entered code as the new password
							sp.edit().putInt("order", 1).commit();
							sp.edit().putString("words", newpassword).commit();
						}else{
							sp.edit().putInt("order", 1).commit();
						}
					
				
				
				}else{
					// wrong password: let the handler reset the input
					Message message = new Message();
			    	// what=1 is the only code myhandler acts on; sending it keeps the view changes
			    	// on the UI thread.
			    	message.what=1;
			    	handle.sendMessage(message);
				}
				
	         
		    } catch (InterruptedException e) {
		     // An interrupted sleep ends the thread without any comparison, leaving the four
		     // digits in place.
		     e.printStackTrace();
		    } catch (ClassNotFoundException e) {
		    	e.printStackTrace();
		    }
		   }
		  }.start();
		
	}
	
	// Skips the default key handling, so back does not leave this screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false; 
		default:
			return false;
		}
		
	}
	
	 /**
	  * Handles messages on the looper given in onCreate: code 1 shows the error text and empties
	  * every slot so the next press starts at the first; other codes are ignored.
	  */
	 class myhandler extends Handler{
	        public myhandler(Looper looper) {
	             super(looper);
	        }
	         @Override
	         public void handleMessage(Message msg) {
	              super.handleMessage(msg);
	              switch (msg.what) {
	                 case 1:
	                	 ShowWrong.setVisibility(0);
	                	 Showtext1.setText("");
				   		 Showtext2.setText("");
				   		 Showtext3.setText("");
				   		 Showtext4.setText("");

	                	 break;
	             
	                 default:
	                     break;
	              }
	        }
	 }
	
}
