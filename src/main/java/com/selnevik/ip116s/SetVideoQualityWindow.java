/*
 * Bottom popup offering three video quality choices, high, middle and low, whose clicks all go to
 * the caller's listener. The current mode string, parsed to an integer, decides which button is
 * drawn in the highlight color. A touch released above the button panel dismisses the popup.
 */
package com.selnevik.ip116s;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116plus.R;

public class SetVideoQualityWindow extends PopupWindow {

	private View mMenuView;
	/**
	 * Stays 0 when video_mode is null or empty, and then no highlight is applied because the check
	 * below is skipped.
	 */
	private int mode; 
	private Button one_btn;
	private Button two_btn;
	private Button three_btn;

	public SetVideoQualityWindow(Context context, View.OnClickListener itemsOnClick, String video_mode) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ip116s_set_popwind, null);
		one_btn = (Button) mMenuView.findViewById(R.id.ip116s_popwind_one_btn);
		two_btn = (Button) mMenuView.findViewById(R.id.ip116s_popwind_two_btn);
		three_btn = (Button) mMenuView.findViewById(R.id.ip116s_popwind_three_btn);
		one_btn.setText(R.string.ip116_quality_high);
		two_btn.setText(R.string.ip116_quality_middle);
		three_btn.setText(R.string.ip116_quality_low);
		// 设置按钮监听
		three_btn.setOnClickListener(itemsOnClick);
		two_btn.setOnClickListener(itemsOnClick);
		one_btn.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Panel top inside the full-screen content, so releases above it count as outside.
				// Returning true marks every touch as handled.
				int height = mMenuView.findViewById(R.id.ip116s_popwind_llt).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		if( video_mode != null && !video_mode.isEmpty()) {
			// Throws NumberFormatException on non-numeric text. Mode rises with quality: 2 is high
			// on the first button, 1 is middle and 0 is low, and other values highlight nothing.
			mode = Integer.valueOf(video_mode);
			if(mode == 2) {
				one_btn.setTextColor(Meltazo.getInstance().getResources().getColor(R.color.titblue2));
			} else if(mode == 1) {
				two_btn.setTextColor(Meltazo.getInstance().getResources().getColor(R.color.titblue2));
			} else if(mode == 0) {
				three_btn.setTextColor(Meltazo.getInstance().getResources().getColor(R.color.titblue2));
			}
		}
	}

}
