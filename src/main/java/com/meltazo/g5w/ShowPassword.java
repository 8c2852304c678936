/*
 * Collects a four-digit password from an on-screen keypad, as the first of two entries. Digit
 * presses fill four one-character boxes from left to right, and the delete key clears them from
 * right to left. Filling the fourth box calls CheckIsRight. It joins the digits, stores them with
 * an "onetime" flag of 2 in the app's private preferences, and after half a second opens
 * ReShowPassword. Cancel and the Back key both return to Passwordison and close this screen.
 */
package com.meltazo.g5w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

/**
 * @describe:启动密码功能的设置密码界面
 */
public class ShowPassword extends BaseActivity {
	/**
	 * Digit keys One through Nine and Zore each write their own digit into the first empty entry
	 * box.
	 */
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
	/**
	 * Removes the most recently entered digit, working back from the fourth box to the first.
	 */
	Button PassDelete;
	Button Passnull;
	Button Cancel;

	/**
	 * Four entry boxes, each holding at most one digit, filled strictly in order 1 to 4; the
	 * joined text of all four becomes the password.
	 */
	TextView Showtext1;
	TextView Showtext2;
	TextView Showtext3;
	TextView Showtext4;
	TextView ShowaPassword;
	TextView EnterPassword;

	LinearLayout layout;
	RelativeLayout TopBgLayout;
	/**
	 * Stays null until CheckIsRight assigns it, so it is only valid once four digits have been
	 * entered.
	 */
	SharedPreferences sp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showpassword);

		// FindView must run first, because SetListener and LayoutParams dereference the view
		// fields it fills and would throw NullPointerException on null fields.
		FindView();
		SetListener();
		LayoutParams();
	}

	public void FindView() {
		One = (Button) findViewById(R.id.one);
		Two = (Button) findViewById(R.id.two);
		Three = (Button) findViewById(R.id.three);
		Four = (Button) findViewById(R.id.four);
		Five = (Button) findViewById(R.id.five);
		Six = (Button) findViewById(R.id.six);
		Seven = (Button) findViewById(R.id.seven);
		Eight = (Button) findViewById(R.id.eight);
		Nine = (Button) findViewById(R.id.nine);
		Zore = (Button) findViewById(R.id.zore);
		PassDelete = (Button) findViewById(R.id.passback);
		Passnull = (Button) findViewById(R.id.nulls);

		Showtext1 = (TextView) findViewById(R.id.enter1);
		Showtext2 = (TextView) findViewById(R.id.enter2);
		Showtext3 = (TextView) findViewById(R.id.enter3);
		Showtext4 = (TextView) findViewById(R.id.enter4);

		ShowaPassword = (TextView) findViewById(R.id.showword);
		EnterPassword = (TextView) findViewById(R.id.enterword);

		Cancel = (Button) findViewById(R.id.cancel);
		layout = (LinearLayout) findViewById(R.id.layouts);
		TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);

	}

	/**
	 * Sizes the keypad, entry boxes and header from the screen's pixel dimensions, so the layout
	 * scales with the display instead of using fixed sizes from the XML.
	 */
	public void LayoutParams() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int Listwidth = dm.widthPixels;
		int Listheight = dm.heightPixels;

		// The +0.5f rounds to the nearest pixel before the int cast truncates; on a
		// 1280-pixel-tall screen each key is 1280 × 0.1 = 128 px high. The same params object is
		// shared by all twelve keypad buttons.
		LinearLayout.LayoutParams paramsbutton = new LinearLayout.LayoutParams(
				Listwidth, (int) ((float) Listheight * 0.1f + 0.5f)); // 0.1
																		// 是缩放比例
		paramsbutton.weight = (float) 1.0;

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

		// Each entry box is about 19% of screen width by about 9% of height; on 720 × 1280 that is
		// (int)(136.99 + 0.5) = 137 px by (int)(117.0 + 0.5) = 117 px.
		LinearLayout.LayoutParams paramsenter = new LinearLayout.LayoutParams(
				(int) ((float) Listwidth * 0.19027f + 0.5f), (int) ((float) Listheight * 0.09140625f + 0.5f));
		// Gap before boxes 2 to 4; on a 720-pixel-wide screen (int)(30.02 + 0.5) = 30 px.
		paramsenter.leftMargin = (int) ((float) Listwidth * 0.0417f + 0.5f);

		Showtext2.setLayoutParams(paramsenter);
		Showtext3.setLayoutParams(paramsenter);
		Showtext4.setLayoutParams(paramsenter);

		// Same size as the other boxes but with no left margin, so the first box starts flush and
		// only the gaps between boxes are spaced.
		LinearLayout.LayoutParams paramsenter1 = new LinearLayout.LayoutParams(
				(int) ((float) Listwidth * 0.19027f + 0.5f),
				(int) ((float) Listheight * 0.09140625f + 0.5f));
		Showtext1.setLayoutParams(paramsenter1);

		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramslayout.gravity = Gravity.CENTER_HORIZONTAL;
		// Pushes the row of entry boxes down by one eighth of the screen height, 160 px on a
		// 1280-pixel-tall display.
		paramslayout.topMargin = (int) ((float) Listheight * 0.125f + 0.5f);

		layout.setLayoutParams(paramslayout);

		LinearLayout.LayoutParams paramsenterpass = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		paramsenterpass.gravity = Gravity.CENTER;
		paramsenterpass.topMargin = (int) ((float) Listheight * 0.0234375f + 0.5f);

		EnterPassword.setLayoutParams(paramsenterpass);

		// Header height and top margin come from Constant.GetHeight with design values 104 and 20
		// and the real screen height.
		LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Constant.GetHeight(104.0f, Listheight));
		paramstopbg.topMargin = Constant.GetHeight(20.0f, Listheight);
		TopBgLayout.setLayoutParams(paramstopbg);

		// Cancel gets equal width and height, both from Constant.GetWidth(101, width), so it stays
		// square; its left margin is computed from the height instead.
		RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(
				Constant.GetWidth(101.0f, Listwidth),
				Constant.GetWidth(101.0f, Listwidth));
		paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
		paramscancel.leftMargin = Constant.GetHeight(15.0f, Listheight);

		Cancel.setLayoutParams(paramscancel);

	}

	public void SetListener() {

		// Leaves password setup without saving anything and goes back to Passwordison, the same
		// path as the Back key in onKeyDown.
		Cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ShowPassword.this, Passwordison.class);
				ShowPassword.this.startActivity(intent);
				ShowPassword.this.finish();
			}
		});

		// Each digit handler below repeats this pattern: write into the first empty box, e.g.
		// boxes "1","2","","" plus a press of 5 fill box 3. When all four are full, the press is
		// ignored.
		One.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("1");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("1");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("1");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("1");
					// CheckIsRight is called only when the fourth box is filled, so it always sees
					// four non-empty boxes.
					CheckIsRight();
				}

			}

		});

		Two.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("2");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("2");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("2");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("2");
					CheckIsRight();
				}

			}

		});

		Three.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("3");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("3");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("3");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("3");
					CheckIsRight();
				}

			}

		});

		Four.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("4");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("4");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("4");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("4");
					CheckIsRight();
				}

			}

		});

		Five.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("5");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("5");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("5");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("5");
					CheckIsRight();
				}

			}

		});

		Six.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("6");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("6");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("6");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("6");
					CheckIsRight();
				}

			}

		});

		Seven.setOnClickListener(new OnClickListener() {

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

		Eight.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("8");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("8");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("8");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("8");
					CheckIsRight();
				}

			}

		});

		Nine.setOnClickListener(new OnClickListener() {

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

		Zore.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("0");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("0");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("0");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("0");
					CheckIsRight();
				}

			}

		});

		// With boxes "4","7","","" a press clears box 2, leaving "4". With all boxes empty it does
		// nothing.
		PassDelete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Showtext4.getText().toString().length() > 0) {
					Showtext4.setText("");
				} else if (Showtext3.getText().toString().length() > 0) {
					Showtext3.setText("");
				} else if (Showtext2.getText().toString().length() > 0) {
					Showtext2.setText("");
				} else if (Showtext1.getText().toString().length() > 0) {
					Showtext1.setText("");
				}
			}

		});
	}

	/**
	 * Joins the four digits and, on a background thread, records them as the first password entry,
	 * then moves to ReShowPassword.
	 */
	public void CheckIsRight() {

		// Read on the UI thread before the worker thread starts and captured as final, so the
		// thread uses the digits as they were when the fourth box was filled.
		final String newpassword = Showtext1.getText().toString()
				+ Showtext2.getText().toString()
				+ Showtext3.getText().toString()
				+ Showtext4.getText().toString();

		// Preferences file "com.meltazo.g5w" in private mode; the keys written below are "onetime"
		// and "words".
		sp =this.getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);

		Thread thread = new Thread() {
			public void run() {
				try {
					// The half-second pause lets the fourth digit show in its box before the
					// screen changes.
					sleep(500);
					sp.edit().putInt("onetime", 2).commit();//赋值2，表示刚输完第一次密码还没进行第二次输入
					Intent intent;
					intent = new Intent(ShowPassword.this, ReShowPassword.class);
					ShowPassword.this.startActivity(intent);
					ShowPassword.this.finish();
					// Stores the four-digit string under "words"; this commit runs after
					// ReShowPassword has been started and this activity finished. An interrupt
					// during the sleep skips every write and the screen change, and only prints
					// the stack trace.
					sp.edit().putString("words", newpassword).commit();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();

	}

	/**
	 * Back is handled like the Cancel button: it opens Passwordison and finishes this activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(ShowPassword.this, Passwordison.class);
			ShowPassword.this.startActivity(intent);
			ShowPassword.this.finish();
			break;
		default:
			break;
		}
		// Returns false for every key, Back included, even after navigating away.
		return false;
	}
}
