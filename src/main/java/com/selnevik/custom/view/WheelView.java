package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;

/** The wheel picker. */
public class WheelView extends com.selnevik.custom.wheelview.widget.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
