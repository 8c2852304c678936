package com.selnevik.utils;

/**
 * The app's logger, writing to Android's log under the tag "selnevik".
 */
public class Log {
	private static final String TAG = "selnevik";
	private static final Log LOG = new Log();

	public static Log getLog() {
		return LOG;
	}

	public void v(String msg) {
		android.util.Log.v(TAG, msg);
	}

	public void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public void w(String msg) {
		android.util.Log.w(TAG, msg);
	}

	public void e(String msg) {
		android.util.Log.e(TAG, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
