package com.selnevik.custom.wheelview.graphics;

import android.graphics.Canvas;

import com.selnevik.custom.wheelview.widget.WheelView;

/** Wheel background of the Common skin: a filled band behind the selected row. */
public class CommonDrawable extends WheelDrawable {
	private int mWheelSize, mItemH;

	public CommonDrawable(int width, int height, WheelView.WheelViewStyle style, int wheelSize, int itemH) {
		super(width, height, style);
		mWheelSize = wheelSize;
		mItemH = itemH;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int top = mItemH * (mWheelSize / 2);
		mPaint.setColor(mStyle.holoBorderColor);
		canvas.drawRect(0, top, mWidth, top + mItemH, mPaint);
	}
}
