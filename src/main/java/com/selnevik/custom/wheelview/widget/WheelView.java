package com.selnevik.custom.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The IP116 Plus wheel picker: the app's wheel, with the skins its drawables are made for. */
public class WheelView extends com.meltazo.g5w.WheelView {

	public enum Skin {
		Common, Holo, None
	}

	public static class WheelViewStyle {
		public int backgroundColor = 0xFFF5F5F5;
		public int holoBorderColor = 0xFFDDDDDD;
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
