package com.selnevik.custom.slipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;

/**
 * Wraps a scrolling view: pulling it down at its top (refresh type 1) or up at its end (type 2, load more)
 * past the indicator's height calls the refresh listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public static final int REFRESH_DOWN = 1;
	public static final int REFRESH_UP = 2;

	protected T mRefreshableView;
	/** Indicators of the pull down and the pull up; the subclass places them. */
	protected TextView mHeaderView, mFooterView;
	private OnRefreshListener mListener;
	private int mRefreshType, mPullType;
	private boolean mRefreshing;
	private int mTouchSlop, mIndicatorHeight;
	private float mDownX, mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = indicator(context);
		mFooterView = indicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 1 after a pull down (refresh), 2 after a pull up (load more). */
	public int getRefreshType() {
		return mRefreshType;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showIndicator(mHeaderView, 0, 0);
		showIndicator(mFooterView, 0, 0);
	}

	private void showIndicator(TextView view, int height, int text) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
		if (text != 0) {
			view.setText(text);
		}
		if (view == mFooterView) {
			onFooterResized(height);
		}
	}

	/** Lets the subclass keep the growing footer in sight. */
	protected void onFooterResized(int height) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullType = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				if (dy > 0 && isReadyForPullDown()) {
					mPullType = REFRESH_DOWN;
				} else if (dy < 0 && isReadyForPullUp()) {
					mPullType = REFRESH_UP;
				}
			}
			break;
		}
		return mPullType != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mPullType == 0) {
			return false;
		}
		TextView indicator = mPullType == REFRESH_DOWN ? mHeaderView : mFooterView;
		int pull = (int) Math.abs(ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			boolean ready = pull >= mIndicatorHeight;
			if (mPullType == REFRESH_DOWN) {
				showIndicator(indicator, pull, ready ? R.string.selviews_release_to_refresh : R.string.selviews_pull_to_refresh);
			} else {
				showIndicator(indicator, pull, ready ? R.string.selviews_release_to_load : R.string.selviews_pull_to_load);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull >= mIndicatorHeight) {
				mRefreshing = true;
				mRefreshType = mPullType;
				showIndicator(indicator, mIndicatorHeight, R.string.selviews_refreshing);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				showIndicator(indicator, 0, 0);
			}
			mPullType = 0;
			break;
		}
		return true;
	}
}
