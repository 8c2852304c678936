package com.meltazo.ip116.adapter;

import com.meltazo.ip116.wheelView.WheelAdapter;

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
public class ArrayWheelViewAdapter<T> implements WheelAdapter {

    /**
     * The default items length
     */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private T items[];
    // length
    private int length;

    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelViewAdapter(T items[], int length) {
        // length is only returned by getMaximumLength; it does not limit getItemsCount or getItem,
        // and DEFAULT_LENGTH (-1) passes through unchanged.
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelViewAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    /* (non-Javadoc)
     * @see com.meltazo.ip116.wheelView.WheelAdapter#getItem(int)
     */
    @Override
    public String getItem(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.meltazo.ip116.wheelView.WheelAdapter#getItemsCount()
     */
    @Override
    public int getItemsCount() {
        return items.length;
    }

    /* (non-Javadoc)
     * @see com.meltazo.ip116.wheelView.WheelAdapter#getMaximumLength()
     */
    @Override
    public int getMaximumLength() {
        return length;
    }
}
