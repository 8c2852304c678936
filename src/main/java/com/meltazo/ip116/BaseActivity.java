/*
 * Common base for the app's screens. Each instance registers with the Meltazo singleton on create
 * and removes itself on destroy. It also watches screen on/off through its own ScreenObserver.
 * When the saved PassONOFF value is "1" or "2", PassActivity opens with ONOFF "2" after a
 * screen-off that follows a screen-on, or after a restart once the user has left the app. The
 * static isScreen and Meltazo.bool flags are shared by every instance, so one screen's callbacks
 * affect the others.
 */
package com.meltazo.ip116;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.screenLock.ScreenObserver;

public class BaseActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();

	protected Activity context;

	protected Meltazo meltazo;

	/**
	 * Starts false, so a screen-off that arrives before any screen-on callback opens nothing.
	 */
	public static boolean isScreen = false;

	private ScreenObserver mScreenObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.meltazo = Meltazo.getInstance();
		this.meltazo.addActivity(this);

		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}

			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}
		});
	}
	
	private void doSomethingOnScreenOn() {
		System.out.println("Screen is on");
		isScreen = true;
	}

	private void doSomethingOnScreenOff() {
		// Every live instance has its own listener but they all share this flag. The first
		// listener to handle a screen-off clears it and the rest skip, so the lock opens once per
		// off event.
		if (isScreen) {
			System.out.println("Screen is off");
			isScreen = false;
			if (!Meltazo.currentActivity().getClass().getName().equals("com.meltazo.ip116.screenLock.PassActivity")) { // ------ 锁屏调转
				// 调转---------------------------------------------
				if (CGF.getSaveData("PassONOFF").equals("1")) {
					CGF.setSaveData("PassONOFF", "2");
					Intent intent = new Intent(Meltazo.getInstance(),
							PassActivity.class);// ------------------调转界面
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "2");
					intent.putExtras(bundle);
					startActivity(intent);
					System.out.println("跳转----------------------》");
				} else if (CGF.getSaveData("PassONOFF").equals("2")) {
					CGF.setSaveData("PassONOFF", "2");
					Intent intent = new Intent(Meltazo.getInstance(),
							PassActivity.class);// ------------------调转界面
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "2");
					intent.putExtras(bundle);
					startActivity(intent);
					System.out.println("跳转----------------------》");
				}
				// ------------------------------------------------------------------------
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Meltazo.bool = false;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
		this.meltazo.removeActivity(this);
	}

	/*************************** 锁屏 ***************************/
	// 是否进入后台
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Set when the user chooses to leave, for example with Home. onResume clears it, so
		// onRestart acts only if such a leave happened after the last resume of any screen.
		Meltazo.bool = true;

	}

	// 在最近运行用程序列表跳转
	@Override
	protected void onRestart() {
		super.onRestart();
		Meltazo.getInstance();
		if (Meltazo.bool && !(this instanceof PassActivity)) { // 在桌面点app
			if (CGF.getSaveData("PassONOFF").equals("1")) {
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(),
						PassActivity.class);// ------------------调转界面
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (CGF.getSaveData("PassONOFF").equals("2")) {
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(),
						PassActivity.class);// ------------------调转界面
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	}
}
