/*
 * Configures itself entirely in code as a seven-column grid with fixed spacing, a transparent
 * background, no vertical scroll bar and no visible selector.
 */
package com.selnevik.ip116s.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setGirdView();
		
	}
	
	private void setGirdView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		setVerticalSpacing(10);
		setHorizontalSpacing(0);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setVerticalScrollBarEnabled(false);
		// A ColorDrawable of color 0 is fully transparent, so a tapped cell shows no highlight.
		setSelector(new ColorDrawable(0));
		
	}

}
