package com.selnevik.custom.wheelview.graphics;

import android.graphics.Canvas;

import com.selnevik.custom.wheelview.widget.WheelView;

/** Wheel background of the Holo skin: two border lines around the selected row. */
public class HoloDrawable extends WheelDrawable {
	private int mWheelSize, mItemH;

	public HoloDrawable(int width, int height, WheelView.WheelViewStyle style, int wheelSize, int itemH) {
		super(width, height, style);
		mWheelSize = wheelSize;
		mItemH = itemH;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int top = mItemH * (mWheelSize / 2);
		mPaint.setColor(mStyle.holoBorderColor);
		mPaint.setStrokeWidth(3);
		canvas.drawLine(0, top, mWidth, top, mPaint);
		canvas.drawLine(0, top + mItemH, mWidth, top + mItemH, mPaint);
	}
}
