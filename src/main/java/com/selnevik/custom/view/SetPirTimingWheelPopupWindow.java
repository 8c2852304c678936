package com.selnevik.custom.view;

import android.app.Activity;

import com.selnevik.ip116s.fragment.IP116sMotionSeneorFragment;

/** Popup with hour and minute wheels for the motion-detection timing; OK hands on "HH", "MM". */
public class SetPirTimingWheelPopupWindow extends ShareAcSetWeekWheelPopupWindow {
	private IP116sMotionSeneorFragment mFragment;
	private String mTag;

	public SetPirTimingWheelPopupWindow(Activity context, IP116sMotionSeneorFragment fragment, int hour, int minute) {
		super(context, hour, minute);
		mFragment = fragment;
	}

	@Override
	protected void onTimeSet(String hour, String minute) {
		mFragment.onBirthCallBack(hour, minute);
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}
}
