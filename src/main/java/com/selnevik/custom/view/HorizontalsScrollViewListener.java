/*
 * Callback taking an ObservableHorizontalScrollView with its new and old x and y scroll positions.
 */
package com.selnevik.custom.view;

public interface HorizontalsScrollViewListener {
	void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);

}
