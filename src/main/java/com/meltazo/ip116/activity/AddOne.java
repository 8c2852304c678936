/*
 * First page of a swipeable sequence that runs through AddTwo and AddThree to AddFinalActivity. An
 * upward swipe or the down arrow opens the next page for a result, and a downward swipe or the up
 * arrow closes this one, each with a vertical slide. A frame animation plays while the page is
 * shown.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.LogUtil;

public class AddOne extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView iv_up_one, iv_down_one;

	private ImageView gifViewOne;
	private View view_one;

	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_one);
		iv_up_one = (ImageView) this.findViewById(R.id.iv_up_one);
		iv_down_one = (ImageView) this.findViewById(R.id.iv_down_one);
		view_one = (View) this.findViewById(R.id.view_one);
		gifViewOne = (ImageView) this.findViewById(R.id.gifViewOne);
		iv_up_one.setOnClickListener(this);
		iv_down_one.setOnClickListener(this);
		view_one.setOnTouchListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawable is reloaded on each resume, so the field holds the one that onStop will
		// stop.
		gifViewOne.setImageResource(R.anim.add_one_anim);
		animationDrawable = (AnimationDrawable) gifViewOne.getDrawable();
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();// 播放
		}

	}

	@Override
	protected void onStop() {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		// Only the first stop of this page flips the flag and logs; later stops leave it as it is.
		if (!Constant.INITIALIZE) {
			Constant.INITIALIZE = true;
			LogUtil.d("iii", "onstop  add one");
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v == iv_up_one) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down,
					R.anim.slide_back_to_up);
		} else if (v == iv_down_one) {
			startActivityForResult(new Intent(AddOne.this, AddTwo.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down,
					R.anim.slide_out_to_up);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is passed on to this page's caller but code 2 is not; either way this page
		// closes.
		if (resultCode == 2) {
			finish();
		} else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	private float scroolYStart, scroolYEnd;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// DOWN has no break and falls into the UP code with start equal to end, so nothing opens.
		// Returning true keeps the gesture's UP coming here. On UP, down at 900 and up at 600
		// gives 300 > 200 and opens AddTwo, while up at 1150 gives 250 downward and closes this
		// page.
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawY();
		case MotionEvent.ACTION_UP:
			scroolYEnd = event.getRawY();
			if ((scroolYStart - scroolYEnd) > 200) {
				startActivityForResult(new Intent(AddOne.this, AddTwo.class), 1);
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

}
