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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StoreNumber extends BaseActivity{
	Button cancel, finish, checkButton11,
			checkButton21, checkButton31, checkButton41,
			checkButton51, checkButton12, checkButton22,
			checkButton32, checkButton42, checkButton52;
	EditText editText1, editText2, editText3,editText4, editText5;
	SharedPreferences preferences;
	DBhelp bhelp;
	String string1 = "", string11 = "", string2 = "", string22 = "",
			string3 = "", string33 = "",string4 = "", string44 = "",
			string5 = "", string55 = "";
	Myreciver myreciver;
	public String ReciverMessage;
	int index = 0;
	int count = 0;
	MessageHandler handler;
	Timer timer;
	ArrayList<String> array;
	ProgressDialog myprogress;
	int clickCount11 = 0, clickCount21 = 0, clickCount31 = 0, clickCount41 = 0,
			clickCount51 = 0, clickCount12 = 0, clickCount22 = 0,
			clickCount32 = 0, clickCount42 = 0, clickCount52 = 0;
	TextView Account;
	RelativeLayout TopBgLayout;
	LinearLayout MainBgLayout,TopMargin1,TopMargin2,TopMargin3,TopMargin4,TopMargin5;
	ImageView Shadow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.savenumber);
		preferences = this.getSharedPreferences("com.meltazo.g5w",
				Context.MODE_PRIVATE);
		bhelp = new DBhelp(this);
		// This is the looper of the thread running onCreate, the main thread, so handler messages
		// are handled on the UI thread.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		FindViews();
		Listeners();
		Layoutparams();
		// Runs after FindViews and Layoutparams so that the views it fills already exist.
		JungeCheck();

	}
	public void FindViews(){
		cancel = (Button) findViewById(R.id.cancel);
		finish = (Button) findViewById(R.id.done);
		checkButton11 = (Button) findViewById(R.id.selete1);
		checkButton12 = (Button) findViewById(R.id.selete2);
		checkButton21 = (Button) findViewById(R.id.selete12);
		checkButton22 = (Button) findViewById(R.id.selete22);
		checkButton31 = (Button) findViewById(R.id.selete13);
		checkButton32= (Button) findViewById(R.id.selete23);
		checkButton41 = (Button) findViewById(R.id.selete14);
		checkButton42 = (Button) findViewById(R.id.selete24);
		checkButton51 = (Button) findViewById(R.id.selete15);
		checkButton52 = (Button) findViewById(R.id.selete25);
		editText1 = (EditText) findViewById(R.id.phone1);
		editText2 = (EditText) findViewById(R.id.phone2);
		editText3 = (EditText) findViewById(R.id.phone3);
		editText4 = (EditText) findViewById(R.id.phone4);
		editText5 = (EditText) findViewById(R.id.phone5);	
		Account = (TextView)findViewById(R.id.account);
		TopBgLayout = (RelativeLayout)findViewById(R.id.topbg);
		MainBgLayout = (LinearLayout)findViewById(R.id.mainbg);
		Shadow = (ImageView)findViewById(R.id.shadow);
		TopMargin1 = (LinearLayout)findViewById(R.id.topmargin1);
		TopMargin2 = (LinearLayout)findViewById(R.id.topmargin2);
		TopMargin3 = (LinearLayout)findViewById(R.id.topmargin3);
		TopMargin4 = (LinearLayout)findViewById(R.id.topmargin4);
		TopMargin5 = (LinearLayout)findViewById(R.id.topmargin5);
		Constant.IsChangeTextColor(this,editText1);
		Constant.IsChangeTextColor(this,editText2);
		Constant.IsChangeTextColor(this,editText3);
		Constant.IsChangeTextColor(this,editText4);
		Constant.IsChangeTextColor(this,editText5);
	}
	/**
	 * Restores the screen from the record. A flag that is null or "" draws the default image and
	 * anything else draws the clicked one; x1 buttons use btn1 images and x2 buttons use btn2
	 * images. It then fills the five number fields.
	 */
	public void  JungeCheck(){
		if (bhelp.STATUE(Constants.ISMES1, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISMES1, Strings(filename())).equals("")) {
			checkButton12
					.setBackgroundResource(R.drawable.o7_btn2_click);
		} else {
			checkButton12
					.setBackgroundResource(R.drawable.o7_btn2_default);
		}
		if (bhelp.STATUE(Constants.ISMES2, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISMES2, Strings(filename())).equals("")) {
			checkButton22
					.setBackgroundResource(R.drawable.o7_btn2_click);
		} else {
			checkButton22
					.setBackgroundResource(R.drawable.o7_btn2_default);
		}
		if (bhelp.STATUE(Constants.ISMES3, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISMES3, Strings(filename())).equals("")) {
			checkButton32
					.setBackgroundResource(R.drawable.o7_btn2_click);
		} else {
			checkButton32
					.setBackgroundResource(R.drawable.o7_btn2_default);
		}
		if (bhelp.STATUE(Constants.ISMES4, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISMES4, Strings(filename())).equals("")) {
			checkButton42
					.setBackgroundResource(R.drawable.o7_btn2_click);
		} else {
			checkButton42
					.setBackgroundResource(R.drawable.o7_btn2_default);
		}
		if (bhelp.STATUE(Constants.ISMES5, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISMES5, Strings(filename())).equals("")) {
			checkButton52
					.setBackgroundResource(R.drawable.o7_btn2_click);
		} else {
			checkButton52
					.setBackgroundResource(R.drawable.o7_btn2_default);
		}
		if (bhelp.STATUE(Constants.ISNUM1, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISNUM1, Strings(filename())).equals("")) {
			checkButton11
					.setBackgroundResource(R.drawable.o7_btn1_click);
		} else {
			checkButton11
					.setBackgroundResource(R.drawable.o7_btn1_default);
		}
		if (bhelp.STATUE(Constants.ISNUM2, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISNUM2, Strings(filename())).equals("")) {
			checkButton21
					.setBackgroundResource(R.drawable.o7_btn1_click);
		} else {
			checkButton21
					.setBackgroundResource(R.drawable.o7_btn1_default);
		}
		if (bhelp.STATUE(Constants.ISNUM3, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISNUM3, Strings(filename())).equals("")) {
			checkButton31
					.setBackgroundResource(R.drawable.o7_btn1_click);
		} else {
			checkButton31
					.setBackgroundResource(R.drawable.o7_btn1_default);
		}
		if (bhelp.STATUE(Constants.ISNUM4, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISNUM4, Strings(filename())).equals("")) {
			checkButton41
					.setBackgroundResource(R.drawable.o7_btn1_click);
		} else {
			checkButton41
					.setBackgroundResource(R.drawable.o7_btn1_default);
		}
		if (bhelp.STATUE(Constants.ISNUM5, Strings(filename())) != null
				&& !bhelp.STATUE(Constants.ISNUM5, Strings(filename())).equals("")) {
			checkButton51
					.setBackgroundResource(R.drawable.o7_btn1_click);
		} else {
			checkButton51
					.setBackgroundResource(R.drawable.o7_btn1_default);
		}
		editText1.setText(bhelp.STATUE("number1", Strings(filename())));
		editText2.setText(bhelp.STATUE("number2", Strings(filename())));
		editText3.setText(bhelp.STATUE("number3", Strings(filename())));
		editText4.setText(bhelp.STATUE("number4", Strings(filename())));
		editText5.setText(bhelp.STATUE("number5", Strings(filename())));
	}
	private OnClickListener Finish = new OnClickListener() {

		@Override

		public void onClick(View v) {
			// The length check comes before any SMS is queued or any number is saved. If one field
			// is too long, nothing is sent or stored and only the notice is shown.
			if (editText1.getText().toString().length() <= 20		//号码均不超过20个字符
					&& editText2.getText().toString().length() <= 20
					&& editText3.getText().toString().length() <= 20
					&& editText4.getText().toString().length() <= 20
					&& editText5.getText().toString().length() <= 20) {
				// getmessage must run before the timer starts, because the handler reads array
				// from the first tick on.
				getmessage();
				Process();
				// Cancels a timer left by an earlier press, so two timers never post ticks at the
				// same time.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// Delay 0 and a 30 s period: the first tick sends array[0] (the call list) at once
				// and the next sends array[1] (the SMS list) 30 s later. After that, index is at
				// array.size() and later ticks send nothing.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = 66;
						handler.sendMessage(message);
					}
				}, 0, 30 * 1000);
				// Numbers are saved after getmessage. getmessage reads the fields directly, so
				// saving them does not change what is sent.
				bhelp.UPDATE("number1", editText1.getText().toString(),
						Strings(filename()));
				bhelp.UPDATE("number2", editText2.getText().toString(),
						Strings(filename()));
				bhelp.UPDATE("number3", editText3.getText().toString(),
						Strings(filename()));
				bhelp.UPDATE("number4", editText4.getText().toString(),
						Strings(filename()));
				bhelp.UPDATE("number5", editText5.getText().toString(),
						Strings(filename()));
			} else {
				Toast.makeText(StoreNumber.this, getResources().getString(R.string.notice), Toast.LENGTH_SHORT).show();
			}
		}
	};
	public void Listeners(){
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StoreNumber.this,
						SettingLayout.class);
				startActivity(intent);
				finish();
			}
		});
		
		finish.setOnClickListener(Finish);
		
		// Each checkbox toggles only while its number field is non-empty. The parity of its click
		// count, which starts at 0 for every activity instance, decides the result: an odd count
		// draws it on and stores "1", an even count draws it off and stores "0".
		checkButton11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText1.getText().toString().equals("")) {
					checkButton11.setSelected(false);
				} else {
					checkButton11.setSelected(true);
					clickCount11++;
					if (clickCount11 % 2 == 1) {
						checkButton11
								.setBackgroundResource(R.drawable.o7_btn1_click);
						preferences.edit().putString("check11", "1").commit();
					} else {
						checkButton11
								.setBackgroundResource(R.drawable.o7_btn1_default);
						preferences.edit().putString("check11", "0").commit();
					}
				}
			}
		});
		checkButton12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText1.getText().toString().equals("")) {
					checkButton12.setSelected(false);
				} else {
					checkButton12.setSelected(true);
					clickCount12++;
					if (clickCount12 % 2 == 1) {
						checkButton12
								.setBackgroundResource(R.drawable.o7_btn2_click);
						preferences.edit().putString("check12", "1").commit();
					} else {
						checkButton12
								.setBackgroundResource(R.drawable.o7_btn2_default);
						preferences.edit().putString("check12", "0").commit();
					}
				}
			}
		});
		checkButton21.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText2.getText().toString().equals("")) {
					checkButton21.setSelected(false);
				} else {
					checkButton21.setSelected(true);
					clickCount21++;
					if (clickCount21 % 2 == 1) {
						checkButton21
								.setBackgroundResource(R.drawable.o7_btn1_click);
						preferences.edit().putString("check21", "1").commit();
					} else {
						checkButton21
								.setBackgroundResource(R.drawable.o7_btn1_default);
						preferences.edit().putString("check21", "0").commit();
					}
				}

			}
		});
		checkButton22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText2.getText().toString().equals("")) {
					checkButton22.setSelected(false);
				} else {
					checkButton22.setSelected(true);
					clickCount22++;
					if (clickCount22 % 2 == 1) {
						checkButton22
								.setBackgroundResource(R.drawable.o7_btn2_click);
						preferences.edit().putString("check22", "1").commit();
					} else {
						checkButton22
								.setBackgroundResource(R.drawable.o7_btn2_default);
						preferences.edit().putString("check22", "0").commit();
					}
				}
			}
		});
		checkButton31.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText3.getText().toString().equals("")) {
					checkButton31.setSelected(false);
				} else {
					checkButton31.setSelected(true);
					clickCount31++;
					if (clickCount31 % 2 == 1) {
						checkButton31
								.setBackgroundResource(R.drawable.o7_btn1_click);
						preferences.edit().putString("check31", "1").commit();
					} else {
						checkButton31
								.setBackgroundResource(R.drawable.o7_btn1_default);
						preferences.edit().putString("check31", "0").commit();
					}
				}
			}
		});
		checkButton32.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (editText3.getText().toString().equals("")) {
					checkButton32.setSelected(false);
				} else {
					checkButton32.setSelected(true);
					clickCount32++;
					if (clickCount32 % 2 == 1) {
						checkButton32
								.setBackgroundResource(R.drawable.o7_btn2_click);
						preferences.edit().putString("check32", "1").commit();
					} else {
						checkButton32
								.setBackgroundResource(R.drawable.o7_btn2_default);
						preferences.edit().putString("check32", "0").commit();
					}
				}
			}
		});
		checkButton41.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText4.getText().toString().equals("")) {
					checkButton41.setSelected(false);
				} else {
					checkButton41.setSelected(true);
					clickCount41++;
					if (clickCount41 % 2 == 1) {
						checkButton41
								.setBackgroundResource(R.drawable.o7_btn1_click);
						preferences.edit().putString("check41", "1").commit();
					} else {
						checkButton41
								.setBackgroundResource(R.drawable.o7_btn1_default);
						preferences.edit().putString("check41", "0").commit();
					}
				}

			}
		});
		checkButton42.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText4.getText().toString().equals("")) {
					checkButton42.setSelected(false);
				} else {
					checkButton42.setSelected(true);
					clickCount42++;
					if (clickCount42 % 2 == 1) {
						checkButton42
								.setBackgroundResource(R.drawable.o7_btn2_click);
						preferences.edit().putString("check42", "1").commit();
					} else {
						checkButton42
								.setBackgroundResource(R.drawable.o7_btn2_default);
						preferences.edit().putString("check42", "0").commit();
					}
				}
			}
		});
		checkButton51.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText5.getText().toString().equals("")) {
					checkButton51.setSelected(false);
				} else {
					checkButton51.setSelected(true);
					clickCount51++;
					if (clickCount51 % 2 == 1) {
						checkButton51
								.setBackgroundResource(R.drawable.o7_btn1_click);
						preferences.edit().putString("check51", "1").commit();
					} else {
						checkButton51
								.setBackgroundResource(R.drawable.o7_btn1_default);
						preferences.edit().putString("check51", "0").commit();
					}
				}

			}
		});
		checkButton52.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText5.getText().toString().equals("")) {
					checkButton52.setSelected(false);
				} else {
					checkButton52.setSelected(true);
					clickCount52++;
					if (clickCount52 % 2 == 1) {
						checkButton52
								.setBackgroundResource(R.drawable.o7_btn2_click);
						preferences.edit().putString("check52", "1").commit();
					} else {
						checkButton52
								.setBackgroundResource(R.drawable.o7_btn2_default);
						preferences.edit().putString("check52", "0").commit();
					}
				}
			}
		});
	
	}
	/**
	 * Name of the current record, or "" when none is stored. Always pass it through Strings()
	 * before it reaches DBhelp.
	 */
	public String filename() {
		return preferences.getString("name", "");
	}
	public void Layoutparams(){
		  DisplayMetrics dm = new DisplayMetrics(); 
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(Constant.GetWidth(101, screenWidth), Constant.GetWidth(101, screenWidth));
			paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
			paramscancel.leftMargin = Constant.GetHeight(15, screenHeight);
			cancel.setLayoutParams(paramscancel);
			
			RelativeLayout.LayoutParams paramsdone = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,Constant.GetWidth(101, screenWidth));
			paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
			paramsdone.rightMargin = Constant.GetWidth(30, screenHeight);
			finish.setLayoutParams(paramsdone);
			
			// One params object is shared by all five fields, so a change to it applies to every
			// field.
			LinearLayout.LayoutParams paramseditview = new LinearLayout.LayoutParams(Constant.GetWidth(411, screenWidth), Constant.GetHeight(92, screenHeight));
			editText1.setLayoutParams(paramseditview);
			editText2.setLayoutParams(paramseditview);
			editText3.setLayoutParams(paramseditview);
			editText4.setLayoutParams(paramseditview);
			editText5.setLayoutParams(paramseditview);
			
			LinearLayout.LayoutParams paramscheckbox = new LinearLayout.LayoutParams(Constant.GetWidth(88, screenWidth), Constant.GetWidth(88, screenWidth));
			// Rounds to the nearest pixel. At 720 px width, 720 × 0.031667 + 0.5 = 23.3, giving
			// 23.
			paramscheckbox.leftMargin = (int) ((screenWidth * 0.031667F) + 0.5F);
			checkButton11.setLayoutParams(paramscheckbox);
			checkButton21.setLayoutParams(paramscheckbox);
			checkButton31.setLayoutParams(paramscheckbox);
			checkButton41.setLayoutParams(paramscheckbox);
			checkButton51.setLayoutParams(paramscheckbox);
			LinearLayout.LayoutParams paramssms = new LinearLayout.LayoutParams(Constant.GetWidth(88, screenWidth), Constant.GetWidth(88, screenWidth));
			// At 720 px width, 720 × 0.03125 + 0.5 = 23.0, giving 23, the same as the other column
			// at that width.
			paramssms.leftMargin = (int) ((screenWidth * 0.031250F) + 0.5F);
			checkButton12.setLayoutParams(paramssms);
			checkButton22.setLayoutParams(paramssms);
			checkButton32.setLayoutParams(paramssms);
			checkButton42.setLayoutParams(paramssms);
			checkButton52.setLayoutParams(paramssms);
			
			LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constant.GetHeight(104, screenHeight));
			paramstopbg.topMargin =  Constant.GetHeight(20, screenHeight);
			TopBgLayout.setLayoutParams(paramstopbg);
			
			LinearLayout.LayoutParams paramstopmargin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TopMargin1.setLayoutParams(paramstopmargin1);
			LinearLayout.LayoutParams paramstopmargin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// TopMargin1 has no top margin, and rows 2 to 5 share this 10-unit margin.
			paramstopmargin2.topMargin = Constant.GetHeight(10, screenHeight);
			TopMargin2.setLayoutParams(paramstopmargin2);
			TopMargin3.setLayoutParams(paramstopmargin2);
			TopMargin4.setLayoutParams(paramstopmargin2);
			TopMargin5.setLayoutParams(paramstopmargin2);
			
			LinearLayout.LayoutParams paramsmainbg = new LinearLayout.LayoutParams(Constant.GetWidth(658, screenWidth), Constant.GetHeight(902, screenHeight));
			// 0x11 is Gravity.CENTER (CENTER_HORIZONTAL 0x01 | CENTER_VERTICAL 0x10).
			paramsmainbg.gravity = 0x11;
			MainBgLayout.setLayoutParams(paramsmainbg);
			
			LinearLayout.LayoutParams paramsshadow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constant.GetHeight(68, screenHeight));
			Shadow.setLayoutParams(paramsshadow);
			
			LinearLayout.LayoutParams paramsaccount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsaccount.gravity = 0x11;
			paramsaccount.topMargin = Constant.GetHeight(90, screenHeight);
			Account.setLayoutParams(paramsaccount);
	}
	/**
	 * A non-cancelable spinner blocks the screen until two host replies arrive or the 60 s thread
	 * below gives up.
	 */
	public void Process(){
	      //提示框显示
	        myprogress = new ProgressDialog(StoreNumber.this);
	        myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);//模式
	        myprogress.setMessage(getResources().getString(R.string.wait));
	        myprogress.setIndeterminate(false);
	        myprogress.setCancelable(false);
	        myprogress.show();

	        new Thread() {
	            public void run() {
	                try {
	                    // Waits 60 s. If the spinner is still showing, meaning the second reply
	                    // has not dismissed it, the screen goes back to SettingLayout.
	                    sleep(1000 * 60);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	                if (myprogress.isShowing()) {
	                    Intent intent=new Intent(StoreNumber.this,SettingLayout.class);
	                    startActivity(intent);
	                	finish();
	                	myprogress.dismiss();
	                	
	                }
	                
	            }

	        }.start();
	}
	/**
	 * Writes each checkbox flag to the record ("1" when on, "" when off) and builds the two
	 * outgoing texts. Index 0 holds the call list and index 1 the SMS list, the order in which the
	 * timer sends them.
	 */
	public void getmessage() {
		array = new ArrayList<String>();
		String check11 = preferences.getString("check11", "");
		String check12 = preferences.getString("check12", "");
		String check21 = preferences.getString("check21", "");
		String check22 = preferences.getString("check22", "");
		String check31 = preferences.getString("check31", "");
		String check32 = preferences.getString("check32", "");
		String check41 = preferences.getString("check41", "");
		String check42 = preferences.getString("check42", "");
		String check51 = preferences.getString("check51", "");
		String check52 = preferences.getString("check52", "");
		// A slot's number goes into a message only when its check pref is "1". A pref that was
		// never set reads as "" and counts as off.
		if (check11.equals("1")) {
			bhelp.UPDATE(Constants.ISNUM1, "1", Strings(filename()));
			string1 = editText1.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISNUM1, "", Strings(filename()));
		}
		if (check12.equals("1")) {
			bhelp.UPDATE(Constants.ISMES1, "1", Strings(filename()));
			string11 = editText1.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISMES1, "", Strings(filename()));
		}
		if (check21.equals("1")) {
			bhelp.UPDATE(Constants.ISNUM2, "1", Strings(filename()));
			string2 = editText2.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISNUM2, "", Strings(filename()));
		}
		if (check22.equals("1")) {
			bhelp.UPDATE(Constants.ISMES2, "1", Strings(filename()));
			string22 = editText2.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISMES2, "", Strings(filename()));
		}
		if (check31.equals("1")) {
			bhelp.UPDATE(Constants.ISNUM3, "1", Strings(filename()));
			string3 = editText3.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISNUM3, "", Strings(filename()));
		}
		if (check32.equals("1")) {
			bhelp.UPDATE(Constants.ISMES3, "1", Strings(filename()));
			string33 = editText3.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISMES3, "", Strings(filename()));
		}
		if (check41.equals("1")) {
			bhelp.UPDATE(Constants.ISNUM4, "1", Strings(filename()));
			string4 = editText4.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISNUM4, "", Strings(filename()));
		}
		if (check42.equals("1")) {
			bhelp.UPDATE(Constants.ISMES4, "1", Strings(filename()));
			string44 = editText4.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISMES4, "", Strings(filename()));
		}
		if (check51.equals("1")) {
			bhelp.UPDATE(Constants.ISNUM5, "1", Strings(filename()));
			string5 = editText5.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISNUM5, "", Strings(filename()));
		}
		if (check52.equals("1")) {
			bhelp.UPDATE(Constants.ISMES5, "1", Strings(filename()));
			string55 = editText5.getText().toString();
		} else {
			bhelp.UPDATE(Constants.ISMES5, "", Strings(filename()));
		}
		String Lan =bhelp.STATUE("language", Strings(filename()));
		
		// With only slot 2 checked for SMS and number 123, this gives "SMS1: \r\n1. \r\n2.123
		// \r\n3. \r\n4. \r\n5." Unchecked slots keep their numbered line with no number.
		String sendtextSMS = ("SMS1: "
				+ "\r\n" + "1." + string11 + " " + "\r\n" + "2." + string22
				+ " " + "\r\n" + "3." + string33 +" " +  "\r\n" + "4." + string44 + " " +
				 "\r\n" + "5." + string55);
		String sendtextTEL = "";
		// The stored language value picks the header word: "55" gives VOZ, "358" gives PUH, and
		// any other value gives TEL. Only the header differs between the three lists.
		if(Lan.equals("55")){
			sendtextTEL = (
					"VOZ: "+ "\r\n"+
				    "1." + string1 + " " + "\r\n" 
					+ "2."+ string2 + " " + "\r\n" 
					+ "3." + string3 + " " + "\r\n" 
					+ "4."+ string4 + " " + "\r\n" 
					+ "5." + string5);
		}else if (Lan.equals("358")) {
			sendtextTEL = (
					"PUH: "+ "\r\n"+
					"1." + string1 + " " + "\r\n" 
					+ "2."+ string2 + " " + "\r\n" 
					+ "3." + string3 + " " + "\r\n" 
					+ "4."+ string4 + " " + "\r\n" 
					+ "5." + string5);
		}else{
			sendtextTEL = (
					"TEL: "+ "\r\n"+
					"1." + string1 + " " + "\r\n" 
					+ "2."+ string2 + " " + "\r\n" 
					+ "3." + string3 + " " + "\r\n" 
					+ "4."+ string4 + " " + "\r\n" 
					+ "5." + string5);
		}
		array.add(sendtextTEL);
		array.add(sendtextSMS);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		switch (keyCode) {
		// Back always returns to SettingLayout and closes this screen, the same as the cancel
		// button.
		case KeyEvent.KEYCODE_BACK:
			   Intent intent = new Intent(this,SettingLayout.class);
			   startActivity(intent);
			   finish();
			break;
		}
		return false;
	}
	public void Dialog() {
		LayoutInflater factory = getLayoutInflater();
	    View layout = factory.inflate(R.layout.dialog_1,(ViewGroup) findViewById(R.id.dialog_1));
		//弹出框
		new AlertDialog.Builder(this)   
		.setView(layout)
		.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 Intent intent = new Intent(StoreNumber.this,SettingLayout.class);
				 startActivity(intent);
				 finish();
			}
		}).show();
		// The view was passed to setView, so setting its text right after show() still updates the
		// visible dialog.
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
	}

	class Myreciver extends BroadcastReceiver {
	

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onStart is handled. Other intents are ignored.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message = new SmsMessage[pdus.length];
				StringBuilder stringBuilder = new StringBuilder();
				String sender = null;
				// A long SMS comes as several PDUs, so the bodies are joined in order. sender ends
				// up as the address of the last PDU.
				for (int i = 0; i < pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					stringBuilder.append(message[i].getDisplayMessageBody());
					sender = message[i].getDisplayOriginatingAddress();
				}
				ReciverMessage = stringBuilder.toString();
				// Only SMS whose sender contains the stored host number count. The second such
				// reply posts what=10, which shows it in Dialog(), and closes the spinner. Two
				// replies are expected, one for each command sent.
				if (sender.indexOf(
						bhelp.STATUE("host_number", Strings(filename())), 0) >= 0) {
					count++;
					if (count == 2) {
						Message mess = new Message();
						mess.what = 10;
						handler.sendMessage(mess);
						if(myprogress != null)
						{
							myprogress.dismiss();
						}

					}
				}
		}}

	}

	@Override
	protected void onStart() {
		// The receiver exists only between onStart and onStop, so replies that arrive while the
		// screen is not visible are not counted.
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(myreciver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Pairs with the registerReceiver in onStart. Each start registers a new Myreciver, and
		// this drops it.
		this.unregisterReceiver(myreciver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops further sends once the activity is gone. Without it, the timer thread would keep
		// posting to the handler.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Doubles each single quote, the SQL escape for a quote inside a quoted literal, e.g. ab'c
	 * becomes ab''c. Every DBhelp call passes the record name through this.
	 */
	public String Strings(String  str){
		return str.replace("'","''");
	}
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs on the looper captured in onCreate, the main thread, so Dialog() can touch
			// views here. The TimerTask only posts what=66 from the timer thread.
			SmsManager manage = SmsManager.getDefault();
			String phonenumber = bhelp.STATUE("host_number", Strings(filename()));
			// index advances on any message while it is below array.size(), not only on 66. A 10
			// that arrives first takes up one of the two slots.
			if(index<array.size()){
			if (msg.what == 66 ) {
				manage.sendTextMessage(phonenumber, null, array.get(index),
							null, null);
			}
				index++;
			}
			if (msg.what == 10 ) {
				 Dialog();
				
			}
		}

	}
}
