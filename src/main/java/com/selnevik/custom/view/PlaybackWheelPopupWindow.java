package com.selnevik.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meltazo.ip116.adapter.ArrayWheelViewAdapter;
import com.meltazo.g5w.OnWheelChangedListener;
import com.meltazo.ip116plus.R;
import com.selnevik.custom.wheelview.widget.WheelView;

import java.util.Calendar;

/** Popup with year, month and day wheels; OK hands the date to the callback. */
public class PlaybackWheelPopupWindow extends PopupWindow {
	private static final int MIN_YEAR = 2000, MAX_YEAR = 2037;
	private WheelView mYearWheel, mMonthWheel, mDayWheel;
	private int mTag;

	public PlaybackWheelPopupWindow(Activity context, final IWheelCalendarCallback callback, int year, int month, int day) {
		super(context);
		if (year < MIN_YEAR || year > MAX_YEAR || month < 1) {
			Calendar today = Calendar.getInstance();
			year = today.get(Calendar.YEAR);
			month = today.get(Calendar.MONTH) + 1;
			day = today.get(Calendar.DAY_OF_MONTH);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.playback_wheel_popup, null);
		mYearWheel = (WheelView) menuView.findViewById(R.id.playback_wheel_year);
		mMonthWheel = (WheelView) menuView.findViewById(R.id.playback_wheel_month);
		mDayWheel = (WheelView) menuView.findViewById(R.id.playback_wheel_day);
		mYearWheel.setAdapter(new ArrayWheelViewAdapter<String>(ShareAcSetWeekWheelPopupWindow.numbers(MIN_YEAR, MAX_YEAR)));
		mMonthWheel.setAdapter(new ArrayWheelViewAdapter<String>(ShareAcSetWeekWheelPopupWindow.numbers(1, 12)));
		mYearWheel.setCurrentItem(year - MIN_YEAR);
		mMonthWheel.setCurrentItem(month - 1);
		updateDays();
		mDayWheel.setCurrentItem(day - 1);
		OnWheelChangedListener changed = new OnWheelChangedListener() {

			@Override
			public void onChanged(com.meltazo.g5w.WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		mYearWheel.addChangingListener(changed);
		mMonthWheel.addChangingListener(changed);
		menuView.findViewById(R.id.playback_wheel_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		menuView.findViewById(R.id.playback_wheel_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				callback.onCalendarCallBack(String.valueOf(MIN_YEAR + mYearWheel.getCurrentItem()),
						String.valueOf(mMonthWheel.getCurrentItem() + 1), String.valueOf(mDayWheel.getCurrentItem() + 1));
			}
		});
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** Gives the day wheel the days of the chosen month. */
	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(MIN_YEAR + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = Math.min(mDayWheel.getCurrentItem(), days - 1);
		mDayWheel.setAdapter(new ArrayWheelViewAdapter<String>(ShareAcSetWeekWheelPopupWindow.numbers(1, days)));
		mDayWheel.setCurrentItem(day);
	}

	public void setTag(int tag) {
		mTag = tag;
	}

	public int getTag() {
		return mTag;
	}
}
