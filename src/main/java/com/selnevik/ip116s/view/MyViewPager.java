package com.selnevik.ip116s.view;

import android.content.Context;
import android.util.AttributeSet;

/** The calendar's month pager for the IP116 Plus screens: the same pager as the custom views'. */
public class MyViewPager extends com.selnevik.custom.view.MyViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
