package com.meltazo.ip116.screenLock;

import android.content.Context;

import com.meltazo.ip116.Meltazo;

/**
 * The app lock's settings.
 */
public class CGF {

	private static final String NAME = "screenLock";

	public static String getSaveData(String key) {
		return Meltazo.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSaveData(String key, String value) {
		Meltazo.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
