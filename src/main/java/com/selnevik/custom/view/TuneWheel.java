package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 24-hour time ruler (one slot a minute) sliding under a fixed pointer in its middle; minutes with a
 * normal ("1") or alarm ("2") recording are marked. It reports the minute under the pointer.
 */
public class TuneWheel extends View {
	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	public interface OnValueFinishChangeListener {
		void onValueFinishChange(float value);
	}

	private static final int MINUTES = 1440;
	private OnValueChangeListener mListener;
	private OnValueFinishChangeListener mFinishListener;
	private List<String> mRecords = new ArrayList<String>();
	private float mValue;
	private float mLastX;
	private boolean mTouching;
	private float mUnit;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mUnit = 2 * density;
		mPaint.setTextSize(11 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public void setValueFinishChangeListener(OnValueFinishChangeListener listener) {
		mFinishListener = listener;
	}

	/** Puts the given minute of the day under the pointer (ignored while the user drags the ruler). */
	public void setPosition(int position) {
		if (mTouching) {
			return;
		}
		int old = (int) mValue;
		mValue = Math.max(0, Math.min(MINUTES - 1, position));
		invalidate();
		if ((int) mValue != old && mListener != null) {
			mListener.onValueChange((int) mValue);
		}
	}

	/** The recording of each minute: "0" none, "1" normal, "2" alarm. */
	public void setRecordIndex(ArrayList<String> records) {
		mRecords = records;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (60 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), center = w / 2;
		int first = Math.max(0, (int) (mValue - center / mUnit) - 1);
		int last = Math.min(MINUTES - 1, (int) (mValue + center / mUnit) + 1);
		for (int m = first; m <= last; m++) {
			float x = center + (m - mValue) * mUnit;
			String record = m < mRecords.size() ? mRecords.get(m) : "0";
			if ("1".equals(record) || "2".equals(record)) {
				mPaint.setColor("2".equals(record) ? 0xFFE5534B : 0xFF2FA8E1);
				canvas.drawRect(x, h / 2, x + mUnit, h, mPaint);
			}
			mPaint.setColor(0xFF888888);
			if (m % 60 == 0) {
				canvas.drawLine(x, h / 2, x, h, mPaint);
				canvas.drawText(String.format("%02d:00", m / 60), x, h / 2 - mPaint.descent() - 2, mPaint);
			} else if (m % 10 == 0) {
				canvas.drawLine(x, h * 3 / 4, x, h, mPaint);
			}
		}
		mPaint.setColor(0xFFFF8800);
		mPaint.setStrokeWidth(3);
		canvas.drawLine(center, 0, center, h, mPaint);
		mPaint.setStrokeWidth(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mLastX = event.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int old = (int) mValue;
			mValue = Math.max(0, Math.min(MINUTES - 1, mValue + (mLastX - event.getX()) / mUnit));
			mLastX = event.getX();
			invalidate();
			if ((int) mValue != old && mListener != null) {
				mListener.onValueChange((int) mValue);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			mValue = (int) mValue;
			invalidate();
			if (mFinishListener != null) {
				mFinishListener.onValueFinishChange(mValue);
			}
			break;
		}
		return true;
	}
}
