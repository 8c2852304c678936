/*
 * Runs a four-digit passcode entry screen. Each digit button writes into the first empty box of
 * four, and Delete clears the last filled one. Filling the fourth box calls CheckIsRight, which
 * waits half a second on a worker thread and then compares the entry with the "words" preference.
 * A match opens ShowEdit and writes "order" to the same preferences; a mismatch sends message 1 to
 * myhandler on the creating looper, which shows the error text and empties the boxes. Cancel and
 * Back either just finish or open Passwordison, depending on the stored "key" value.
 */
package com.meltazo.g5w;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

public class ReShowPassword extends BaseActivity {
	    Button One, Two, Three, Four, Five, Six, Seven, Eight, Nine,
	    Zore,PassDelete,Passnull,Cancel;
	    TextView Showtext1,Showtext2,Showtext3,Showtext4,ShowaPassword,EnterPassword,ShowWrong;
	    SharedPreferences sp;
	    /**
	     * Holds the "flag" preference. It picks the prompt text and decides whether a successful
	     * match stores "order" 1 and rewrites "words", or stores "order" 2.
	     */
	    boolean whichone = false;
	    /**
	     * Holds the "key" preference. A value of 1 makes Cancel and Back simply finish, and also
	     * keeps the plain prompt even when "flag" is true.
	     */
	    int EnterMainMenu;
	    LinearLayout layout;
	    RelativeLayout TopBgLayout;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.showpassword);
	        // onCreate runs on the UI thread, so the handler is bound to that looper; messages
	        // posted by CheckIsRight's worker thread are therefore handled where views may be
	        // touched.
	        Looper looper = Looper.myLooper();
	        handle = new myhandler(looper);
	        // Must come before SetListener and LayoutParams, which both dereference the view
	        // fields this assigns and would throw NullPointerException if they were still null.
	        FindView();
	        SetListener();
	        LayoutParams();
	        // sp is assigned after the listeners are attached; this works because the listeners
	        // only read sp or call CheckIsRight once a click arrives, after onCreate has returned.
	        sp = getSharedPreferences("com.meltazo.g5w",MODE_PRIVATE);
	        whichone = sp.getBoolean("flag", false);
	        
	        EnterMainMenu = sp.getInt("key", 0);
	        // Both conditions must hold for the re-enter prompt: for example "flag" true with
	        // "key" 0 shows reenterpassword, while "flag" true with "key" 1 falls back to
	        // enterpassword1.
	        if(whichone&&EnterMainMenu!=1){
	        	EnterPassword.setText(getResources().getString(R.string.reenterpassword));
	        }else{
	        	EnterPassword.setText(getResources().getString(R.string.enterpassword1));
	        }
	       }
	    
	    public void FindView(){
	    	One = (Button)this.findViewById(R.id.one);
	    	Two = (Button)this.findViewById(R.id.two);
	    	Three = (Button)this.findViewById(R.id.three);
	    	Four = (Button)this.findViewById(R.id.four);
	    	Five = (Button)this.findViewById(R.id.five);
	    	Six = (Button)this.findViewById(R.id.six);
	    	Seven = (Button)this.findViewById(R.id.seven);
	    	Eight = (Button)this.findViewById(R.id.eight);
	    	Nine = (Button)this.findViewById(R.id.nine);
	    	Zore = (Button)this.findViewById(R.id.zore);
	    	PassDelete = (Button)this.findViewById(R.id.passback);
	    	Passnull = (Button)this.findViewById(R.id.nulls);
	    	Showtext1 = (TextView)this.findViewById(R.id.enter1);
	    	Showtext2 = (TextView)this.findViewById(R.id.enter2);
	    	Showtext3 = (TextView)this.findViewById(R.id.enter3);
	    	Showtext4 = (TextView)this.findViewById(R.id.enter4);
	    	ShowaPassword = (TextView)this.findViewById(R.id.showword);
	    	EnterPassword = (TextView)this.findViewById(R.id.enterword);
	    	Cancel = (Button)this.findViewById(R.id.cancel);
	    	ShowWrong = (TextView)findViewById(R.id.showwrong);
	    	layout = (LinearLayout)findViewById(R.id.layouts);
	    	TopBgLayout = (RelativeLayout)findViewById(R.id.topbg);
	    }
	    
	    /**
	     * Sizes every view from the screen's pixel dimensions so the layout scales across
	     * displays; each product adds 0.5f before the int cast to round to the nearest pixel
	     * instead of truncating.
	     */
	    public void LayoutParams(){
	    	   DisplayMetrics dm = new DisplayMetrics();
	           getWindowManager().getDefaultDisplay().getMetrics(dm);
	           int screenWidth = dm.widthPixels;
	           int screenHeigth = dm.heightPixels;
	           // On a 720x1280 screen each keypad button gets 720 wide and 1280*0.10+0.5 = 128.5,
	           // cast to 128 high. A single params object is shared by all twelve buttons, so
	           // mutating it later would change every one of them.
	           LayoutParams paramsbutton = new LinearLayout.LayoutParams(screenWidth,
	 	               (int)(screenHeigth*0.10f+0.5f));
	           paramsbutton.weight=1;
	           One.setLayoutParams(paramsbutton);
	           Two.setLayoutParams(paramsbutton);
	   	       Three.setLayoutParams(paramsbutton);
	   	       Four.setLayoutParams(paramsbutton);
	   	       Five.setLayoutParams(paramsbutton);
	   	       Six.setLayoutParams(paramsbutton);
	   	       Seven.setLayoutParams(paramsbutton);
	   	       Eight.setLayoutParams(paramsbutton);
	   	       Nine.setLayoutParams(paramsbutton);
	   	       Zore.setLayoutParams(paramsbutton);
	   	       PassDelete.setLayoutParams(paramsbutton);
	   	       Passnull.setLayoutParams(paramsbutton);
	   	       
	    	   // For 720x1280 each digit box is 720*0.19027+0.5 = 137.49, so 137 wide, and
	    	   // 1280*0.09140625+0.5 = 117.5, so 117 high. The left margin is 720*0.0417+0.5 =
	    	   // 30.52, so 30 px, which spaces boxes two to four apart.
	    	   LayoutParams paramsenter = new LinearLayout.LayoutParams((int)(screenWidth*0.19027f+0.5f),
		                (int)(screenHeigth*0.09140625f+0.5f));
	    	   paramsenter.leftMargin = (int)(screenWidth*0.0417f+0.5f);
	    	   Showtext2.setLayoutParams(paramsenter);
	    	   Showtext3.setLayoutParams(paramsenter);
	    	   Showtext4.setLayoutParams(paramsenter);
	           // Showtext1 gets the same size in a separate object without the left margin, so the
	           // first box sits flush at the start of its row.
	           LayoutParams paramsenter1 = new LinearLayout.LayoutParams((int)(screenWidth*0.19027f+0.5f),
		                (int)(screenHeigth*0.09140625f+0.5f));
	           Showtext1.setLayoutParams(paramsenter1);
	          
	           
	           LayoutParams paramsshow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	           paramsshow.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
	           paramsshow.topMargin =  (int)(screenHeigth*0.0234375f+0.5f);
	           ShowaPassword.setLayoutParams(paramsshow);
	           
	           LayoutParams paramslayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	           paramslayout.gravity = Gravity.CENTER_HORIZONTAL;
	           // Pushes the box row down by an eighth of the screen height, 1280*0.125+0.5 =
	           // 160.5, so 160 px on a 1280-high display.
	           paramslayout.topMargin =  (int)(screenHeigth*0.125f+0.5f);
	           layout.setLayoutParams(paramslayout);
	           
	           LayoutParams paramsenterpass = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	           paramsenterpass.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
	           paramsenterpass.topMargin =  (int)(screenHeigth*0.0234375f+0.5f);
	           EnterPassword.setLayoutParams(paramsenterpass);
	           
	           // The top bar fills the parent width; its height and top margin come from the
	           // Constant helpers fed with reference values and the real screen height.
	           LinearLayout.LayoutParams  paramstopbg=new LinearLayout.LayoutParams(
	            		LayoutParams.FILL_PARENT, Constant.GetHeight(104, screenHeigth));
	            paramstopbg.topMargin=Constant.GetHeight(20, screenHeigth);
	            TopBgLayout.setLayoutParams(paramstopbg);  
	           
	           // Both dimensions use the width helper, so the cancel button stays square whatever
	           // the screen's aspect ratio; its left margin comes from the height helper instead.
	           RelativeLayout.LayoutParams parampass = new RelativeLayout.LayoutParams(Constant.GetWidth(101, screenWidth),Constant.GetWidth(101, screenWidth));
	           parampass.addRule(RelativeLayout.CENTER_VERTICAL);
	           parampass.leftMargin = Constant.GetHeight(15, screenHeigth);
	           Cancel.setLayoutParams(parampass);
	    }
	    
	    public void SetListener(){
	    	Cancel.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					// With "key" equal to 1 the screen just closes back to its caller; otherwise
					// it opens Passwordison before finishing, so this screen is replaced rather
					// than stacked.
					if(EnterMainMenu==1){
						 finish();
					}else{
						 Intent intent = new Intent(ReShowPassword.this, Passwordison.class);
			             startActivity(intent);
			             finish();
					 }
				}
	    	});
	    	
	    	// Every digit listener follows this pattern: the first empty box takes the digit, and
	    	// only filling the fourth box calls CheckIsRight. When all four are full the press is
	    	// ignored. For example, with boxes "3","7","","" pressing One fills box three, and a
	    	// later press fills box four and starts one check.
	    	One.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("1");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("1");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("1");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("1");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Two.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("2");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("2");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("2");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("2");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Three.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("3");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("3");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("3");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("3");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Four.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("4");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("4");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("4");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("4");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Five.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("5");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("5");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("5");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("5");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Six.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("6");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("6");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("6");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("6");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Seven.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("7");
                    } else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("7");
                    } else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("7");
                    } else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("7");
                        CheckIsRight();
                    } 
				}
	    	});
	    	
	    	Eight.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("8");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("8");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("8");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("8");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	Nine.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("9");
                    } else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("9");
                    } else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("9");
                    } else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("9");
                        CheckIsRight();
                    } 
				}
	    	});
	    	
	    	Zore.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext1.getText().toString().length() == 0) {
                        Showtext1.setText("0");
                    }else if (Showtext2.getText().toString().length() == 0) {
                        Showtext2.setText("0");
                    }else if (Showtext3.getText().toString().length() == 0) {
                        Showtext3.setText("0");
                    }else if (Showtext4.getText().toString().length() == 0) {
                        Showtext4.setText("0");
                        CheckIsRight();
                    }
				}
	    	});
	    	
	    	// Clears from the right, so together with the digit listeners the filled boxes always
	    	// form a prefix. For example "3","7","1","" becomes "3","7","","" after one press;
	    	// with all boxes empty it does nothing.
	    	PassDelete.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (Showtext4.getText().toString().length() > 0) {
                        Showtext4.setText("");
                    }else if (Showtext3.getText().toString().length() > 0) {
                        Showtext3.setText("");
                    }else if (Showtext2.getText().toString().length() > 0) {
                        Showtext2.setText("");
                    }else if (Showtext1.getText().toString().length() > 0) {
                        Showtext1.setText("");
                    }
				}
	    	});
	    }
	    
	    /**
	     * Back mirrors the Cancel button's choice between finishing and opening Passwordison. The
	     * method returns false for every key, including Back, so no event is reported as consumed.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if(EnterMainMenu==1){
					 finish();
				}else{
					 Intent intent = new Intent(ReShowPassword.this, Passwordison.class);
		             startActivity(intent);
		             finish();
				 }
	        	
	      	}
			return false;
		}
	
		 
		 /**
		  * Reads all four boxes in order into one string, for example "3","7","1","9" gives
		  * "3719", and compares it with the stored "words" value off the UI thread.
		  */
		 public void CheckIsRight() {
		        final String newpassword = new StringBuilder(String.valueOf(Showtext1.getText().toString())).append(Showtext2.getText().toString()).append(Showtext3.getText().toString()).append(Showtext4.getText().toString())
		                .toString();
		        // Read on the calling thread before the worker starts; the final locals let the
		        // anonymous thread capture both strings.
		        final String IsEqual = sp.getString("words", "");
		        // Brief pause so the fourth digit is visible before the result is handled
		        new Thread() {
		            public void run() {
		                try {
		                    sleep(500);
		                    // On a match ShowEdit is started and this screen finished before the
		                    // preferences are written. Each write uses its own editor and commit.
		                    if (IsEqual.equals(newpassword)) {
		                        Intent intent = new Intent(ReShowPassword.this, ShowEdit.class);
		                        startActivity(intent);
		                        finish();
		                        // When "flag" is set, "order" becomes 1 and the entered code is
		                        // written back to "words"; otherwise only "order" is set to 2.
		                        if(whichone){
		                        	sp.edit().putInt("order", 1).commit();
		                        	sp.edit().putString("words", newpassword).commit();
		                        }else{
		                        	sp.edit().putInt("order", 2).commit();
		                        }
		                    } else {
		                        // A mismatch cannot touch views from this worker thread, so it
		                        // posts what 1 to the handler, which does the reset on the UI
		                        // looper.
		                        Message msg = new Message();
		                        msg.what = 1;
		                        handle.sendMessage(msg);
		                    }
		                } catch (InterruptedException e) {
		                    // If the sleep is interrupted neither branch runs, so the four boxes
		                    // stay full and digit presses are ignored until Delete clears one.
		                    e.printStackTrace();
		                }

		            };
		        }.start();
		    }
	    
	    /**
	     * Assigned in onCreate before any click can reach CheckIsRight, so the worker thread
	     * always finds it set.
	     */
	    myhandler handle;

	    /**
	     * Dispatches messages on the looper passed in. Only what 1 has an action; any other value
	     * is ignored.
	     */
	    class myhandler extends Handler {

	        public myhandler(Looper looper) {
	            super(looper);
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 1:
	                // ShowWrong is made visible and no code in this class hides it again, so the
	                // error text stays after the next attempt begins. Clearing all four boxes lets
	                // the next digit land in box one and lets a new check start.
	                ShowWrong.setVisibility(View.VISIBLE);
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
