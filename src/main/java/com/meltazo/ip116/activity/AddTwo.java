/*
 * Second page of the add sequence, between AddOne and AddThree. It plays a frame animation while
 * in the foreground and opens AddThree for a result on an upward swipe or the down arrow. It
 * closes on a downward swipe, the up arrow or Back, each with a vertical slide.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;

public class AddTwo extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView iv_up_two, iv_down_two;

	private ImageView gifViewTwo;
	private View view_two;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_two);
		iv_up_two = (ImageView) this.findViewById(R.id.iv_up_two);
		iv_down_two = (ImageView) this.findViewById(R.id.iv_down_two);
		view_two = (View) this.findViewById(R.id.view_two);
		gifViewTwo = (ImageView) this.findViewById(R.id.gifViewTwo);
		iv_up_two.setOnClickListener(this);
		iv_down_two.setOnClickListener(this);
		view_two.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading the drawable on every resume keeps the field pointing at the instance that
		// onStop will stop.
		gifViewTwo.setImageResource(R.anim.add_two_anim);
		animationDrawable = (AnimationDrawable) gifViewTwo.getDrawable();
		animationDrawable.start();
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();// 播放
		}

	}

	@Override
	protected void onStop() {
		// Stopping here keeps the animation from running while the page is hidden; the next
		// onResume starts a fresh one.
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		super.onStop();
	}

	private float scroolYStart, scroolYEnd;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// DOWN falls into the UP code with start equal to end, so nothing launches, and returning
		// true keeps the rest of the gesture coming here. On UP, a finger moving from 800 to 550
		// (250 up) opens AddThree, and 500 to 760 (260 down) closes this page. A move of exactly
		// 200 does neither.
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawY();
		case MotionEvent.ACTION_UP:
			scroolYEnd = event.getRawY();
			if ((scroolYStart - scroolYEnd) > 200) {
				startActivityForResult(
						new Intent(AddTwo.this, AddThree.class), 1);
				overridePendingTransition(R.anim.slide_in_from_down,
						R.anim.slide_out_to_up);
			} else if ((scroolYEnd - scroolYStart) > 200) {
				finish();
				overridePendingTransition(R.anim.slide_back_from_down,
						R.anim.slide_back_to_up);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == iv_up_two) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down,
					R.anim.slide_back_to_up);

		} else if (v == iv_down_two) {
			startActivityForResult(
					new Intent(AddTwo.this, AddThree.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down,
					R.anim.slide_out_to_up);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes are forwarded to AddOne, so a result from any later page closes the sequence
		// back to AddOne.
		if (resultCode == 2) {
			setResult(2);
			finish();
		} else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down,
					R.anim.slide_back_to_up);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
