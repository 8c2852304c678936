package com.demo.switches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** An on/off switch drawn as a rounded track with a knob, toggled by a tap. */
public class MySlipSwitch extends View {
	private boolean isOn = false;
	private OnSwitchListener onSwitchListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public MySlipSwitch(Context context) {
		this(context, null);
	}

	public void setCheck(boolean isOn) {
		this.isOn = isOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2f;
		track.set(0, 0, width, height);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isOn ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		canvas.drawRoundRect(track, radius, radius, paint);
		float knobRadius = radius * 0.85f;
		float knobX = isOn ? width - radius : radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, knobRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(knobX, radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		isOn = !isOn;
		invalidate();
		super.performClick();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isOn);
		}
		return true;
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isOn);
	}
}
