package com.selnevik.custom.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Adapter of wheel rows: subclasses bind a row of mList. */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {
	protected List<T> mList = null;

	protected abstract View bindView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
}
