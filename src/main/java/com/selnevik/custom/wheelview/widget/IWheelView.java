/*
 * Sets up a wheel view: its adapter or plain data list, the number of visible items, looping and
 * clickability. It can also link wheels through joined data. The constants give the defaults.
 */
package com.selnevik.custom.wheelview.widget;

import com.selnevik.custom.wheelview.adapter.BaseWheelAdapter;

import java.util.HashMap;
import java.util.List;

public interface IWheelView<T> {
	static final int WHEEL_SIZE = 3;// 默认显示条目个数
	static final boolean CLICKABLE = false;// 默认不可点击
	static final boolean LOOP = false;// 默认不循环滚动

	/**
	 * 设置自己的适配器,继承BaseWheelAdapter实现自己的adapter
	 * @param adapter
	 */
	public void setWheelAdapter(BaseWheelAdapter<T> adapter);

	/**
	 * 基本单联滚轮设置TEXT
	 * @param mMonthDatas
	 */
	public void setWheelData(List<T> mMonthDatas);
	
	/** 设置滚轮显示的条目个数 */
	public void setWheelSize(int size);
	/** 是否设置循环滚动,默认LOOP */
	public void setLoop(boolean loop);
	/** 是否设置可点击 */
	public void setWheelClickable(boolean clickable);

	/**
	 * Takes a map from a string key to a list of items.
	 */
	public void joinDatas(HashMap<String, List<T>> mDatas);
	public void join(WheelView wv);
	
}
