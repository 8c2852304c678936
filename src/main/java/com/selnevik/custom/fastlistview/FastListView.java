package com.selnevik.custom.fastlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** A ListView that, when allowed, asks to be refreshed on a pull down at its top and to load more on a pull up at its end. */
public class FastListView extends ListView {
	public interface FreshOrLoadListener {
		void onNeedFresh();

		void onNeedLoad();
	}

	private FreshOrLoadListener mListener;
	private boolean mSupportMove = true;
	private boolean mAtTop, mAtEnd;
	private float mDownY;
	private int mPullDistance;

	public FastListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setFreshOrLoadListener(FreshOrLoadListener listener) {
		mListener = listener;
	}

	public void setSupportMoveUpOrDown(boolean support) {
		mSupportMove = support;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSupportMove && mListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				View first = getChildAt(0), last = getChildAt(getChildCount() - 1);
				mAtTop = first == null || (getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop());
				mAtEnd = last == null || (getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight() - getPaddingBottom());
				break;
			case MotionEvent.ACTION_UP:
				float dy = ev.getY() - mDownY;
				if (mAtTop && dy > mPullDistance) {
					mListener.onNeedFresh();
				} else if (mAtEnd && dy < -mPullDistance) {
					mListener.onNeedLoad();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
