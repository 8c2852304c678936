package com.meltazo.ip116.utils;

import android.content.Context;

/**
 * dp to pixels for the screen's density.
 */
public class DensityConverter {

	public static int dp2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
