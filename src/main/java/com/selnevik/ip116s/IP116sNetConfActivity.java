package com.selnevik.ip116s;

import android.app.Activity;

/**
 * The camera's network set-up; only its "added to the account" flag is used.
 */
public class IP116sNetConfActivity extends Activity {
	public static boolean is_AP_ADD_OK = false;
}
