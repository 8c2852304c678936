package com.selnevik.custom.fullvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView filling the size its layout gives it, whatever the video's aspect. */
public class FullVideoView extends VideoView {

	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
