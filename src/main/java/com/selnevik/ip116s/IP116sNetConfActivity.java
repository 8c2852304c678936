package com.selnevik.ip116s;

import android.app.Activity;

/**
 * The camera's network set-up; is_AP_ADD_OK tells that the camera set up through its hotspot was added to the account.
 */
public class IP116sNetConfActivity extends Activity {
	public static boolean is_AP_ADD_OK = false;
}
