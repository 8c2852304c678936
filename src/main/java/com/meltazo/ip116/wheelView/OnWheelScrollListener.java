package com.meltazo.ip116.wheelView;

/**
 * Wheel scrolled listener of the camera app's WheelView.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
