package com.selnevik.custom.slipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A pull-to-refresh ListView; its pull indicators are the list's header and footer rows. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.addHeaderView(mHeaderView, null, false);
		listView.addFooterView(mFooterView, null, false);
		return listView;
	}

	@Override
	protected void onFooterResized(int height) {
		if (height > 0) {
			mRefreshableView.setSelectionFromTop(mRefreshableView.getCount() - 1, mRefreshableView.getHeight() - height);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = mRefreshableView.getChildAt(0);
		return first == null || (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		return last != null && mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
