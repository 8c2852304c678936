package com.selnevik.custom.gridimage;

import android.content.Context;
import android.util.AttributeSet;

/** The picture pager of the IP116 Plus album; same as the IP116 one. */
public class HackyViewPager extends com.meltazo.ip116.photoview.HackyViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
