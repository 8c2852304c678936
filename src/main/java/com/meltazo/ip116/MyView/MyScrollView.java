package com.meltazo.ip116.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meltazo.ip116.listener.Scrolistener;

/**
 * ScrollView that hands its flings to the listener, which pages it.
 */
public class MyScrollView extends ScrollView {

	private Scrolistener listener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(Scrolistener listener) {
		this.listener = listener;
	}

	@Override
	public void fling(int velocityY) {
		if (listener != null) {
			listener.fling(velocityY);
		} else {
			super.fling(velocityY);
		}
	}
}
