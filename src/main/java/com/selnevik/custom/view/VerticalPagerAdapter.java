package com.selnevik.custom.view;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a VerticalViewPager; remembers the page shown (the primary item). */
public abstract class VerticalPagerAdapter {
	private View mPrimaryItem;
	VerticalViewPager mPager;

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mPrimaryItem = (View) object;
	}

	public View getPrimaryItem() {
		return mPrimaryItem;
	}

	public void notifyDataSetChanged() {
		if (mPager != null) {
			mPager.dataSetChanged();
		}
	}
}
