package com.meltazo.g5w;

/** Wheel adapter showing the elements of an array. */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		int length = 0;
		for (T item : items) {
			length = Math.max(length, item.toString().length());
		}
		return length;
	}
}
