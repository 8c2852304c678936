/*
 * Lazily creates one shared AlarmManager and one shared AccountManager, held in static fields.
 */
package com.selnevik.database;

import android.content.Context;

public class SelnevikManager {

	private static AlarmManager mDreamcatcher;
	private static AccountManager accountManager;

	/**
	 * Only the Context from the first call is kept. Later arguments are ignored.
	 */
	public static AlarmManager getAlarmManager(Context c) {
		if (mDreamcatcher == null) {
			mDreamcatcher = new AlarmManager(c);
		}
		return mDreamcatcher;
	}

	public static AccountManager getAccountManager(Context c) {

		if (accountManager == null) {
			accountManager = new AccountManager(c);
		}
		return accountManager;
	}
}
