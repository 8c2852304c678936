package com.selnevik.custom.view;

import android.widget.PopupWindow;

/** Popup choosing the motion sensor's distance; the motion screen only keeps a field of this type. */
public class SetPirDistanceWindow extends PopupWindow {
}
