package com.meltazo.ip116.wheelView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera app's wheel picker: the G5W wheel, telling its scrolls as this view.
 */
public class WheelView extends com.meltazo.g5w.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context) {
		super(context);
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new com.meltazo.g5w.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(com.meltazo.g5w.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(com.meltazo.g5w.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}
}
