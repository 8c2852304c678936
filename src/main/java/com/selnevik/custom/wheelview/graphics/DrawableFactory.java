package com.selnevik.custom.wheelview.graphics;

import android.graphics.drawable.Drawable;

import com.selnevik.custom.wheelview.widget.WheelView;

public class DrawableFactory {
	
	/**
	 * 创建WheelDrawable
	 * @param skin			创意皮肤
	 * @param width			宽
	 * @param height		高
	 * @param style			视图皮肤
	 * @param wheelSize		显示条目数
	 * @param itemH			子条目高度
	 * @return
	 */
	public static Drawable createDrawable(WheelView.Skin skin, int width, int height, 
			WheelView.WheelViewStyle style, int wheelSize, int itemH) {
		// Common and Holo also take wheelSize and itemH. Any other skin falls back to
		// WheelDrawable, which uses only width, height and style. A null skin throws here.
		return skin.equals(WheelView.Skin.Common) ? new CommonDrawable(width, height, 
				style, wheelSize, itemH) : skin.equals(WheelView.Skin.Holo) ? 
					new HoloDrawable(width, height, style, wheelSize, itemH)
					: new WheelDrawable(width, height, style);
	}
}
