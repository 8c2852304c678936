package com.meltazo.ip116.listener;

/**
 * Told of a fling of MyScrollView, to page the device list.
 */
public interface Scrolistener {

	void fling(int velocityY);
}
