package com.selnevik.custom.wheelview.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.selnevik.custom.wheelview.widget.WheelView;

/** Wheel background of the None skin: the style's background colour. */
public class WheelDrawable extends Drawable {
	protected int mWidth, mHeight;
	protected WheelView.WheelViewStyle mStyle;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelDrawable(int width, int height, WheelView.WheelViewStyle style) {
		mWidth = width;
		mHeight = height;
		mStyle = style;
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setColor(mStyle.backgroundColor);
		canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
