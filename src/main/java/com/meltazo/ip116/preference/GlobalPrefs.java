package com.meltazo.ip116.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera app's settings: intro shown, app lock, and per camera (by UID) its
 * last AV channel and session, video quality and orientation.
 */
public class GlobalPrefs {

	private static final String NAME = "ip116_global_prefs";
	private static final String LOGIN_SHOW_INTRO = "login_show_intro";
	private static final String APP_LOCK = "app_lock";
	private static final String CHANNEL = "channel_";
	private static final String SESSION = "session_";
	private static final String QUALITY = "quality_";
	private static final String ORIEN = "orien_";

	private SharedPreferences prefs;

	private GlobalPrefs(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static GlobalPrefs getPreferences(Context context) {
		return new GlobalPrefs(context);
	}

	public boolean getLoginShowIntro() {
		return prefs.getBoolean(LOGIN_SHOW_INTRO, false);
	}

	public void putLoginShowIntro(boolean shown) {
		prefs.edit().putBoolean(LOGIN_SHOW_INTRO, shown).commit();
	}

	public void putAppLock(boolean lock) {
		prefs.edit().putBoolean(APP_LOCK, lock).commit();
	}

	// channels and sessions are of the last run: gone at start
	public void removeCachedPrefs() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(CHANNEL) || key.startsWith(SESSION)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public int getDeviceChannel(String uid) {
		return prefs.getInt(CHANNEL + uid, -1);
	}

	public void putDeviceChannel(String uid, int channel) {
		prefs.edit().putInt(CHANNEL + uid, channel).commit();
	}

	public int getDeviceSession(String uid) {
		return prefs.getInt(SESSION + uid, -1);
	}

	public void putDeviceSession(String uid, int session) {
		prefs.edit().putInt(SESSION + uid, session).commit();
	}

	public int getDeviceQuality(String uid) {
		return prefs.getInt(QUALITY + uid, 0);
	}

	public void setDeviceQuality(String uid, int quality) {
		prefs.edit().putInt(QUALITY + uid, quality).commit();
	}

	public int getDeviceOrien(String uid) {
		return prefs.getInt(ORIEN + uid, 0);
	}

	public void setDeviceOrien(String uid, int orien) {
		prefs.edit().putInt(ORIEN + uid, orien).commit();
	}
}
