package com.meltazo.ip116.switchView;

import android.content.Context;
import android.util.AttributeSet;

import com.demo.switches.MySlipSwitch;

/**
 * The camera app's on/off switch: the G5W slip switch.
 */
public class SwitchView extends MySlipSwitch {

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchView(Context context) {
		super(context);
	}

	public interface OnSwitchListener extends MySlipSwitch.OnSwitchListener {
	}
}
