/*
 * Accepts touch events, reports gestures to a listener, and exposes its scaling state.
 */
package com.selnevik.custom.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
	
	public boolean onTouchEvent(MotionEvent ev);
	
	public void setOnGestureListener(OnGestureListener listener);

	public boolean isScaling();
}
