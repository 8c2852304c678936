package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/** A pager turning full-size pages up and down; it keeps the shown page and its neighbours. */
public class VerticalViewPager extends ViewGroup {
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static class ItemInfo {
		Object object;
		int position;
	}

	private VerticalPagerAdapter mAdapter;
	private ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private OnPageChangeListener mListener;
	private int mCurItem;
	private boolean mPagingEnabled = true;
	private int mScrollState = SCROLL_STATE_IDLE;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop, mMinFlingVelocity;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(VerticalPagerAdapter adapter) {
		if (mAdapter != null) {
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.mPager = null;
		}
		mItems.clear();
		mScroller.abortAnimation();
		mAdapter = adapter;
		mCurItem = 0;
		scrollTo(0, 0);
		if (mAdapter != null) {
			mAdapter.mPager = this;
			populate();
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	void dataSetChanged() {
		for (ItemInfo ii : mItems) {
			mAdapter.destroyItem(this, ii.position, ii.object);
		}
		mItems.clear();
		mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
		scrollTo(0, mCurItem * getHeight());
		populate();
	}

	/** Makes the pages of mCurItem and its neighbours (the shown one last), drops the others, marks the primary one. */
	private void populate() {
		int count = mAdapter.getCount();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < mCurItem - 1 || ii.position > mCurItem + 1 || ii.position >= count) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		Object primary = null;
		int[] positions = { mCurItem - 1, mCurItem + 1, mCurItem };
		for (int p : positions) {
			if (p < 0 || p >= count) {
				continue;
			}
			ItemInfo found = null;
			for (ItemInfo ii : mItems) {
				if (ii.position == p) {
					found = ii;
				}
			}
			if (found == null) {
				found = new ItemInfo();
				found.position = p;
				found.object = mAdapter.instantiateItem(this, p);
				mItems.add(found);
			}
			if (p == mCurItem) {
				primary = found.object;
			}
		}
		if (primary != null) {
			mAdapter.setPrimaryItem(this, mCurItem, primary);
		}
		requestLayout();
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = mAdapter == null ? null : infoForChild(child);
			if (ii != null) {
				int top = ii.position * height + getPaddingTop();
				child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		if (mAdapter == null) {
			return false;
		}
		return direction < 0 ? getScrollY() > 0 : getScrollY() < (mAdapter.getCount() - 1) * getHeight();
	}

	private boolean canPage() {
		return mPagingEnabled && isEnabled() && mAdapter != null && mAdapter.getCount() > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPage()) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = !mScroller.isFinished();
			if (mDragging) {
				mScroller.abortAnimation();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastY = ev.getY();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPage()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev);
			}
			if (mDragging) {
				int max = (mAdapter.getCount() - 1) * getHeight();
				int y = (int) Math.max(0, Math.min(max, getScrollY() + mLastY - ev.getY()));
				mLastY = ev.getY();
				scrollTo(0, y);
				dispatchScrolled();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = mCurItem;
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getYVelocity();
				int offset = getScrollY() - mCurItem * getHeight();
				if (velocity < -mMinFlingVelocity || offset > getHeight() / 2) {
					target = mCurItem + 1;
				} else if (velocity > mMinFlingVelocity || offset < -getHeight() / 2) {
					target = mCurItem - 1;
				}
				target = Math.max(0, Math.min(mAdapter.getCount() - 1, target));
				mDragging = false;
			}
			scrollToItem(target);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void scrollToItem(int item) {
		boolean selected = item != mCurItem;
		mCurItem = item;
		if (selected) {
			populate();
		}
		int dy = item * getHeight() - getScrollY();
		if (dy != 0) {
			setScrollState(SCROLL_STATE_SETTLING);
			mScroller.startScroll(0, getScrollY(), 0, dy, 300);
			postInvalidate();
		} else {
			setScrollState(SCROLL_STATE_IDLE);
		}
		if (selected && mListener != null) {
			mListener.onPageSelected(item);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			dispatchScrolled();
			postInvalidate();
		} else if (mScrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void dispatchScrolled() {
		int height = getHeight();
		if (mListener != null && height > 0) {
			int y = getScrollY();
			mListener.onPageScrolled(y / height, (float) (y % height) / height, y % height);
		}
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	}
}
