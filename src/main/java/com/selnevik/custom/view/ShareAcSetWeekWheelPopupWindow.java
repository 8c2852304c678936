package com.selnevik.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meltazo.ip116.adapter.ArrayWheelViewAdapter;
import com.meltazo.ip116plus.R;
import com.selnevik.custom.wheelview.widget.WheelView;
import com.selnevik.fragment.AcessSettingFragment;

/** Popup with hour and minute wheels; OK hands the time on as two-digit "HH", "MM". */
public class ShareAcSetWeekWheelPopupWindow extends PopupWindow {
	private AcessSettingFragment mFragment;
	private WheelView mHourWheel, mMinuteWheel;

	public ShareAcSetWeekWheelPopupWindow(Activity context, AcessSettingFragment fragment, String hhmm) {
		this(context, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2, 4)));
		mFragment = fragment;
	}

	protected ShareAcSetWeekWheelPopupWindow(Activity context, int hour, int minute) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.share_ac_set_week_wheel_popup, null);
		mHourWheel = (WheelView) menuView.findViewById(R.id.share_ac_set_week_wheel_hour);
		mMinuteWheel = (WheelView) menuView.findViewById(R.id.share_ac_set_week_wheel_minute);
		mHourWheel.setAdapter(new ArrayWheelViewAdapter<String>(numbers(0, 23)));
		mMinuteWheel.setAdapter(new ArrayWheelViewAdapter<String>(numbers(0, 59)));
		mHourWheel.setCurrentItem(hour);
		mMinuteWheel.setCurrentItem(minute);
		menuView.findViewById(R.id.share_ac_set_week_wheel_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		menuView.findViewById(R.id.share_ac_set_week_wheel_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onTimeSet(String.format("%02d", mHourWheel.getCurrentItem()), String.format("%02d", mMinuteWheel.getCurrentItem()));
			}
		});
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	protected void onTimeSet(String hour, String minute) {
		mFragment.onBirthCallBackWeek(hour, minute);
	}

	/** The numbers min..max as two-digit strings. */
	static String[] numbers(int min, int max) {
		String[] items = new String[max - min + 1];
		for (int i = min; i <= max; i++) {
			items[i - min] = String.format("%02d", i);
		}
		return items;
	}
}
