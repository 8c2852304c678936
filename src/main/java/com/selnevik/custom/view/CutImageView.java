package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnevik.ip116s.fragment.IP116sMotionZoneFragment;

import java.util.ArrayList;

/**
 * Up to two motion-detection rectangles drawn over the live video. A touch selects a rectangle, drags it,
 * or at its lower right corner resizes it. Coordinates handed in and out are percent (0-100) of the video frame.
 */
public class CutImageView extends View {
	public interface OnCheckedListener {
		void onChecked(View imgv, int isChecked);

		void onChangeChecked(View imgv, int startX, int endX, int startY, int endY, int startX2, int endX2, int startY2, int endY2);

		void onClickOtherArea();

		void onChangeChecked2(View imgv, int start_x, int end_x, int start_y, int end_y);
	}

	private static final int MAX_ZONES = 2;
	private ArrayList<RectF> mZones = new ArrayList<RectF>();
	private OnCheckedListener mListener;
	private int mChecked = -1;
	private boolean mResize, mMoved;
	private float mLastX, mLastY;
	private int mLimitSize = 50;
	private int mWidth, mHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedListener(OnCheckedListener listener) {
		mListener = listener;
	}

	public void setLimitSize(int px) {
		mLimitSize = px;
	}

	public void setmWidth(int width) {
		mWidth = width;
		invalidate();
	}

	public void setmHeight(int height) {
		mHeight = height;
		invalidate();
	}

	/** Leaves editing: no rectangle is selected. */
	public void setCanclEdite() {
		mChecked = -1;
		invalidate();
	}

	/** Adds a rectangle in the middle of the frame, if fewer than two are there. */
	public void addView() {
		if (mZones.size() >= MAX_ZONES) {
			return;
		}
		mZones.add(new RectF(35, 35, 65, 65));
		mChecked = -1;
		invalidate();
		notifyChanged();
	}

	public void delView(int index) {
		if (index >= 0 && index < mZones.size()) {
			mZones.remove(index);
		}
		mChecked = -1;
		invalidate();
		notifyChanged();
	}

	public void delAllView() {
		mZones.clear();
		mChecked = -1;
		invalidate();
	}

	public void updateView(ArrayList<IP116sMotionZoneFragment.motionArray> zones) {
		mZones.clear();
		for (int i = 0; i < zones.size() && i < MAX_ZONES; i++) {
			IP116sMotionZoneFragment.motionArray zone = zones.get(i);
			mZones.add(new RectF(zone.getStartX(), zone.getStartY(), zone.getEndX(), zone.getEndY()));
		}
		mChecked = -1;
		invalidate();
	}

	private float frameWidth() {
		return mWidth > 0 ? mWidth : getWidth();
	}

	private float frameHeight() {
		return mHeight > 0 ? mHeight : getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float sx = frameWidth() / 100f, sy = frameHeight() / 100f;
		mPaint.setStrokeWidth(4);
		for (int i = 0; i < mZones.size(); i++) {
			RectF zone = mZones.get(i);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(i == mChecked ? 0x5500A0FF : 0x33FFFFFF);
			canvas.drawRect(zone.left * sx, zone.top * sy, zone.right * sx, zone.bottom * sy, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(i == mChecked ? 0xFF00A0FF : 0xFFFFFFFF);
			canvas.drawRect(zone.left * sx, zone.top * sy, zone.right * sx, zone.bottom * sy, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float sx = frameWidth() / 100f, sy = frameHeight() / 100f;
		if (sx <= 0 || sy <= 0) {
			return false;
		}
		float x = event.getX() / sx, y = event.getY() / sy;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			mLastY = y;
			mMoved = false;
			mChecked = -1;
			for (int i = mZones.size() - 1; i >= 0; i--) {
				if (mZones.get(i).contains(x, y)) {
					mChecked = i;
					break;
				}
			}
			if (mChecked >= 0) {
				RectF zone = mZones.get(mChecked);
				mResize = (zone.right - x) * sx < mLimitSize / 2 && (zone.bottom - y) * sy < mLimitSize / 2;
				if (mListener != null) {
					mListener.onChecked(this, mChecked);
				}
			} else if (mListener != null) {
				mListener.onClickOtherArea();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mChecked < 0) {
				return true;
			}
			RectF zone = mZones.get(mChecked);
			float dx = x - mLastX, dy = y - mLastY;
			if (mResize) {
				zone.right = Math.min(100, Math.max(zone.left + mLimitSize / sx, zone.right + dx));
				zone.bottom = Math.min(100, Math.max(zone.top + mLimitSize / sy, zone.bottom + dy));
			} else {
				dx = Math.max(-zone.left, Math.min(100 - zone.right, dx));
				dy = Math.max(-zone.top, Math.min(100 - zone.bottom, dy));
				zone.offset(dx, dy);
			}
			mLastX = x;
			mLastY = y;
			mMoved = true;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMoved) {
				notifyChanged();
			}
			return true;
		}
		return true;
	}

	private void notifyChanged() {
		if (mListener == null) {
			return;
		}
		int[] c = new int[8];
		for (int i = 0; i < mZones.size(); i++) {
			RectF zone = mZones.get(i);
			c[i * 4] = Math.round(zone.left);
			c[i * 4 + 1] = Math.round(zone.right);
			c[i * 4 + 2] = Math.round(zone.top);
			c[i * 4 + 3] = Math.round(zone.bottom);
		}
		mListener.onChangeChecked(this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]);
	}
}
