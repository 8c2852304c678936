/*
 * Runs a four-page image intro with a caption under the pages and a start button shown only on the
 * last page. ViewPager callbacks keep the current page index and set the caption and button for
 * each selected page, while a touch listener watches for a leftward swipe on the last page.
 * Pressing start records in preferences that the intro has been shown and opens MainActivity; back
 * just finishes.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.preference.GlobalPrefs;

public class IntroHelpActivity extends BaseActivity implements OnTouchListener, OnPageChangeListener, OnClickListener {

	/**
	 * Page views built once in onCreate and reused by the adapter; their count sets the page
	 * count.
	 */
	private ImageView[] views;
	private ViewPager viewPager;
	/**
	 * Page index updated on every scroll callback; onTouch compares it with the last index.
	 */
	private int position;
	private TextView tv_text_line_one;
	/**
	 * X of the first move event on the last page, with 0 meaning not yet recorded.
	 */
	private float downX;
	private Button intro_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_activity);

		tv_text_line_one = (TextView) findViewById(R.id.tv_text_line_one);
		intro_start = (Button) findViewById(R.id.intro_start);
		intro_start.setOnClickListener(this);
		// Each image gets the click listener, but onClick acts only on the start button.
		views = new ImageView[4];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(context);
			views[i].setOnClickListener(this);
			views[i].setScaleType(ScaleType.FIT_XY);

		}
		views[0].setImageResource(R.drawable.intro_one);
		views[1].setImageResource(R.drawable.intro_two);
		views[2].setImageResource(R.drawable.intro_three);
		views[3].setImageResource(R.drawable.intro_four);

		viewPager = (ViewPager) findViewById(R.id.vp_help);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);

		// Sets the first caption here so page 0 has text before any page change.
		tv_text_line_one.setText(getResources().getString(R.string.intro_one));
	}

	/**
	 * Only on the last page: the first move records downX, and on lift a leftward travel of more
	 * than 32 px sets position to -1 and consumes the event, so the pager does not handle it.
	 * Example: a move at 300 and a lift at 250 is 50 px left and is consumed, while a shorter
	 * travel resets downX. Returning false lets the pager scroll normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (position == views.length - 1) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) { // Move
				if (downX == 0) {
					downX = event.getX();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) { // lift up the finger
				float upX = event.getX();
				if (downX - upX > 32) {// Slip left on the last page
					// 0xffffffff is -1 as an int, so the last-page check fails until a scroll
					// callback sets position again; downX keeps its value here.
					position = 0xffffffff;
					return true;
				} else {
					downX = 0;
				}
			}
		}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		position = arg0;

	}

	@Override
	public void onPageSelected(int position) {

		// Index 3 is the last page and the only one that shows the start button.
		switch (position) {
		case 0:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(getResources().getString(R.string.intro_one));
			intro_start.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(getResources().getString(R.string.intro_two));
			intro_start.setVisibility(View.INVISIBLE);

			break;
		case 2:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(getResources().getString(R.string.intro_three));
			intro_start.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(getResources().getString(R.string.intro_four));
			intro_start.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v == intro_start) {
			IntroHelpActivity.this.finish();
			// The flag is written only when it is not already true; the activity was finished
			// before MainActivity starts, so the intro does not stay behind it.
			if (GlobalPrefs.getPreferences(context).getLoginShowIntro() != true) {
				GlobalPrefs.getPreferences(context).putLoginShowIntro(true);
			}
			startActivity(new Intent(this, MainActivity.class));
		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.length;
		}

		/**
		 * Adds the prebuilt view and returns it as the page key, which is why isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views[position];
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes and returns true, so the base class never sees the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IntroHelpActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
