/*
 * Callback that receives a chosen date as separate year, month and day strings.
 */
package com.selnevik.custom.view;

public interface IWheelCalendarCallback {
	void onCalendarCallBack(String year, String month, String day);
}
