package com.meltazo.g5w;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener
{
    /**
     * Callback method to be invoked when current item changed
     * 当前条目选择发生改变时调用
     * @param wheel the wheel view whose state has changed §所发生改变的滚轮视图
     * @param oldValue the old value of current item§旧的滚轮条目
     * @param newValue the new value of current item §新的滚轮条目
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
