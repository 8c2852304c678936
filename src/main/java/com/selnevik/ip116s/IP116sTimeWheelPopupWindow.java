package com.selnevik.ip116s;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.meltazo.ip116plus.R;
import com.selnevik.ip116s.fragment.IP116sDeviceTimeFragment;

/**
 * Bottom popup with a wheel of the three date formats; OK hands the chosen one to IP116sDeviceTimeFragment.
 * It holds its PopupWindow so that showAtLocation(findViewById(..), ..) has one candidate (View, not IBinder).
 */
public class IP116sTimeWheelPopupWindow {
	private final PopupWindow window;
	private NumberPicker wheel;
	private String[] formats;

	public IP116sTimeWheelPopupWindow(Activity activity, final IP116sDeviceTimeFragment fragment, int currentIndex) {
		window = new PopupWindow(activity);
		String year = activity.getString(R.string.selnevik_year);
		String month = activity.getString(R.string.selnevik_month);
		String day = activity.getString(R.string.selnevik_day);
		formats = new String[] { year + " / " + month + " / " + day, month + " / " + day + " / " + year,
				day + " / " + month + " / " + year };

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		LinearLayout buttons = new LinearLayout(activity);
		Button cancel = new Button(activity);
		cancel.setText(R.string.selnevik_cancle);
		Button ok = new Button(activity);
		ok.setText(R.string.selnevik_ok);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		wheel = new NumberPicker(activity);
		wheel.setMinValue(0);
		wheel.setMaxValue(formats.length - 1);
		wheel.setDisplayedValues(formats);
		wheel.setWrapSelectorWheel(false);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setValue(currentIndex >= 0 && currentIndex < formats.length ? currentIndex : 0);
		layout.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = wheel.getValue();
				fragment.onBirthCallBack(index, formats[index]);
				window.dismiss();
			}
		});

		window.setContentView(layout);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.AnimBottom);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}
}
