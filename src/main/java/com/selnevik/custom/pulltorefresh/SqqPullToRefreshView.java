package com.selnevik.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;

/** Wraps one view; pulling it down from its top past the header's height calls the refresh listener. */
public class SqqPullToRefreshView extends FrameLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private TextView mHeader;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mPulling, mRefreshing;

	public SqqPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText(R.string.selviews_pull_to_refresh);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Shows or ends the refreshing state (without calling the listener). */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mHeader.setText(refreshing ? R.string.selviews_refreshing : R.string.selviews_pull_to_refresh);
		scrollTo(0, refreshing ? -mHeaderHeight : 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mHeader.layout(0, -mHeaderHeight, right - left, 0);
	}

	private View content() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && !content().canScrollVertically(-1)) {
				mPulling = true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return getChildCount() > 1 && !content().canScrollVertically(-1);
		case MotionEvent.ACTION_MOVE:
			int pull = (int) Math.max(0, (ev.getY() - mDownY) / 2);
			scrollTo(0, -pull);
			mHeader.setText(pull >= mHeaderHeight ? R.string.selviews_release_to_refresh : R.string.selviews_pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (-getScrollY() >= mHeaderHeight) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return true;
	}
}
