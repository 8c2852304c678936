package com.selnevik.custom.view;

import android.widget.PopupWindow;

/** Popup choosing the motion sensor's distance. */
public class SetPirDistanceWindow extends PopupWindow {
}
