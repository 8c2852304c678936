/*
 * Stores login details, device identifiers, server addresses, tokens and per-device settings as
 * key/value pairs in a private SharedPreferences file named by PREFS_FILE, and keeps history
 * records in a second file named by HISTORY. Each public getter and setter maps to a fixed key
 * constant, and some keys are built by joining the stored username or device ID with a suffix, so
 * those IDs must be saved before their dependent values. The private static helpers open the
 * preferences on every call and write with a synchronous commit. A failed commit is raised as a
 * NullPointerException, and reads return the caller's default when a key is absent.
 */
package com.selnevik;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Cache {
	private static final String PREFS_FILE = "CACHE";
	/**
	 * Used as a preferences file name rather than a key, so history records live apart from the
	 * main cache and clearHistoryValue can wipe them without touching anything in PREFS_FILE.
	 */
	private static final String HISTORY = "HISTORY";
	private static final String SAVED_USERNAME = "SAVED_USER";
	private static final String SAVED_PASSWORD = "SAVED_PASS";
	private static final String SAVED_GID = "SAVED_GID";
	private static final String SAVED_IP116_GID = "SAVED_IP116_GID";
	private static final String HISTORY_RECORD = "HISTORY_RECORD";
	private static final String DEVICE_NAME = "DEVICE_NAME";
	private static final String LOG_LEVEL = "LOG_LEVEL";
	private static final String EXIT = "EXIT";
	private static final String ALARMSOUND = "ALARMSOUND";
	private static final String SELNEVIK_DEVICELIST = "SELNEVIK_DEVICE_LIST";
	private static final String SETTING_DEVICETIME = "SETTING_DEVICETIME";
	private static final String SETTING_IP116DEVICETIME = "SETTING_IP116DEVICETIME";
	private static final String REMEMBER_PASSWORD = "REMEMBER_PASS";
	private static final String SIGN_UP = "SIGN_UP";
	private static final String SAVED_GCM = "SAVE_GCM";
	private static final String ALARM_PT180 = "ALARM_PT180";
	private static final String SAVED_ACCOUNTIMAGEURI = "SAVED_ACCOUNTIMAGEURI";
	private static final String SAVED_AMUAC = "SAVED_AMUAC";
	private static final String SAVED_AMPSBIP = "SAVED_AMPSBIP";
	private static final String SAVED_AMTOKEN = "SAVED_AMTOKEN";
	private static final String SAVED_REACHNEWIP = "SAVED_REACHNEWIP";
	private static final String SAVED_APPMODE = "SAVED_APPMODE";
	private static final String MOTION_GUIDE = "MOTION_GUIDE";

	private final Context mContext;


	/**
	 * The context is kept so that every accessor can reopen the preferences files on demand.
	 */
	protected Cache(Context context) {
		mContext = context;
	}

	public final String getAW1Gid() {
		return this.getValue(mContext, SAVED_GID, null);
	}

	public void setAW1Gid(final String gid) {
		setValue(mContext, SAVED_GID, gid);
	}

	public final String getIP116DeviceId() {
		return this.getValue(mContext, SAVED_IP116_GID, null);
	}

	public void setIP116DeviceId(final String gid) {
		setValue(mContext, SAVED_IP116_GID, gid);
	}

	public final String getUsername() {
		return this.getValue(mContext, SAVED_USERNAME, null);
	}

	public final void setUsername(final String value) {
		setValue(mContext, SAVED_USERNAME, value);
	}

	/**
	 * The key is DEVICE_NAME followed by the current username, so for user "ann" it becomes
	 * "DEVICE_NAMEann". If no username is stored, Java string concatenation turns it into
	 * "DEVICE_NAMEnull". A missing nickname comes back as "" rather than null.
	 */
	public final String getUserNickname() {

		String nickName = this.getValue(mContext, DEVICE_NAME
				+ this.getUsername(), null);

		if (nickName == null) {
			nickName = "";
		}
		return nickName;
	}

	public final void setUserNickname(final String value) {
		setValue(mContext, DEVICE_NAME + this.getUsername(), value);
	}

	/**
	 * Returns null when the stored string is absent or empty, or when StringUtils.StringToList
	 * yields no elements. Otherwise it copies the elements into a new list, and each element must
	 * be a String or the cast throws.
	 */
	public List<String> getDeviceList() {
		final String str = this.getValue(mContext, SELNEVIK_DEVICELIST, null);
		if (null == str || str.length() == 0 || str.equals("")) {
			return null;
		} else {
			final List<Object> deList = StringUtils.StringToList(str);
			if (deList.size() == 0) {
				return null;
			} else {
				List<String> deviceList = new ArrayList<String>();
				String deviceID;
				for (int i = 0; i < deList.size(); i++) {

					deviceID = (String) deList.get(i);
					deviceList.add(deviceID);
				}
				return deviceList;
			}
		}
	}

	/**
	 * A null list is ignored and the previously stored list is kept as it is.
	 */
	public void setDeviceList(final List<String> list) {
		if (list != null) {
			final String model = StringUtils.ListToString(list);
			setValue(mContext, SELNEVIK_DEVICELIST, model);
		}
	}

	/**
	 * The key is the current AW1 gid followed by the suffix, so gid "A1" reads
	 * "A1SETTING_DEVICETIME", which gives each device its own entry. A missing or empty value, or
	 * a stored "-1", yields -1. Any other text goes through Integer.parseInt and must be numeric.
	 */
	public final int getAW1DeviceTime() {
		final String index = getValue(mContext, this.getAW1Gid()
				+ SETTING_DEVICETIME, null);
		if (index == null || index.length() == 0
				|| Integer.parseInt(index) == -1) {
			return -1;
		} else {
			return Integer.parseInt(index);
		}

	}

	/**
	 * The value is stored as a String and parsed by the getter. It is filed under whichever gid is
	 * current, so setAW1Gid must come first.
	 */
	public final void setAW1DeviceTime(final String value) {
		setValue(mContext, this.getAW1Gid() + SETTING_DEVICETIME, value);
	}

	/**
	 * This works like getAW1DeviceTime but is keyed by the IP116 device ID and its own suffix.
	 */
	public final int getIP116DeviceTime() {
		final String index = getValue(mContext, this.getIP116DeviceId()
				+ SETTING_IP116DEVICETIME, null);
		if (index == null || index.length() == 0
				|| Integer.parseInt(index) == -1) {
			return -1;
		} else {
			return Integer.parseInt(index);
		}

	}

	public final void setIP116DeviceTime(final String value) {
		setValue(mContext, this.getIP116DeviceId() + SETTING_IP116DEVICETIME,
				value);
	}

	public final String getPassword() {
		return this.getValue(mContext, SAVED_PASSWORD, null);
	}

	public final void setPassword(final String value) {
		setValue(mContext, SAVED_PASSWORD, value);
	}

	public final void setExit(final String value) {
		setValue(mContext, EXIT, value);
	}

	/**
	 * The default is "0" when setExit has never been called.
	 */
	public final String getExit() {
		return this.getValue(mContext, EXIT, "0");
	}

	/**
	 * The default is "2" when no log level has been saved.
	 */
	public final String getLogLevel() {
		return this.getValue(mContext, LOG_LEVEL, "2");
	}

	public final void setLogLevel(final String LogLevel) {
		setValue(mContext, LOG_LEVEL, LogLevel);
	}

	/**
	 * The value parameter is used only in the failure message, since removal needs just the key.
	 */
	private static void removeValue(final Context context, final String key,
			final String value) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		if (!editor.commit()) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	/**
	 * The default is true, so password remembering is on until setRemember(false) is stored.
	 */
	public final boolean isRemember() {
		return this.getValue(mContext, REMEMBER_PASSWORD, true);
	}

	public final void setRemember(final boolean value) {
		setValue(mContext, REMEMBER_PASSWORD, value);
	}

	public final boolean isSignUpEnabled() {
		return this.getValue(mContext, SIGN_UP, true);
	}

	public final void setSignUpEnabled(final boolean value) {
		setValue(mContext, SIGN_UP, value);
	}


	/**
	 * Editor.commit writes synchronously and returns false on failure. That failure is turned into
	 * a NullPointerException naming the key and value, so callers see write errors as exceptions
	 * rather than a return value.
	 */
	private static void setValue(final Context context, final String key,
			final String value) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		if (!editor.commit()) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	/**
	 * This is the same commit-and-throw pattern as setValue, but it writes into the HISTORY file
	 * instead of PREFS_FILE.
	 */
	private static void setHistoryValue(final Context context,
			final String key, final String value) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(
				HISTORY, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		if (!editor.commit()) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	/**
	 * A key written through one type's overload must be read through the matching type overload,
	 * because SharedPreferences keeps the stored type with each value.
	 */
	private static String getValue(final Context context, final String key,
			final String defaultValue) {
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	/**
	 * This overload stores a native int, which only the int getValue overload can read back.
	 */
	private static void setValue(final Context context, final String key,
			final int value) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		if (!editor.commit()) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	private static int getValue(final Context context, final String key,
			final int defaultValue) {
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.getInt(key, defaultValue);
	}

	private static void setValue(final Context context, final String key,
			final boolean value) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		if (!editor.commit()) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	private static String getHistoryValue(final Context context,
			final String key, final String defaultValue) {
		return context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	/**
	 * Boolean flags such as REMEMBER_PASSWORD and SIGN_UP are read here with their caller-supplied
	 * defaults.
	 */
	private static boolean getValue(final Context context, final String key,
			final boolean defaultValue) {
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.getBoolean(key, defaultValue);
	}


	/**
	 * The key is the username followed by the suffix, so each account keeps its own image URI.
	 */
	public String getAccountImageURI(String userName) {
		return this.getValue(mContext, userName + SAVED_ACCOUNTIMAGEURI, null);
	}

	public void setAccountImageURI(String userName, String path) {
		setValue(mContext, userName + SAVED_ACCOUNTIMAGEURI, path);
	}

	public void setGCMToken(String regId) {
		setValue(mContext, SAVED_GCM, regId);
	}

	public final String getGCMToken() {
		return this.getValue(mContext, SAVED_GCM, null);
	}

	public final boolean isAlarmPT180() {
		return this.getValue(mContext, ALARM_PT180, true);
	}

	public final void setAlarmPT180(final boolean value) {
		setValue(mContext, ALARM_PT180, value);
	}

	public void setAMuacIP(String uac) {
		setValue(mContext, SAVED_AMUAC, uac);
	}

	public final String getAMuacIP() {
		return this.getValue(mContext, SAVED_AMUAC, null);
	}

	public void setAMReachNewIP(String ReachNewIP) {
		setValue(mContext, SAVED_REACHNEWIP, ReachNewIP);
	}

	public final String getAMReachNewIP() {
		return this.getValue(mContext, SAVED_REACHNEWIP, null);
	}

	public void setAMpsbIP(String psbIP) {
		setValue(mContext, SAVED_AMPSBIP, psbIP);
	}

	public final String getAMpsbIP() {
		return this.getValue(mContext, SAVED_AMPSBIP, null);
	}

	public void setAMToken(String token) {
		setValue(mContext, SAVED_AMTOKEN, token);
	}

	public final String getAMToken() {
		return this.getValue(mContext, SAVED_AMTOKEN, null);
	}

	public final boolean isAppMode() {
		return this.getValue(mContext, SAVED_APPMODE, true);
	}

	public final void setAppMode(final boolean value) {
		setValue(mContext, SAVED_APPMODE, value);
	}

	/**
	 * The setter files the ringtone under the current AW1 gid, while the getter takes the gid
	 * explicitly. Reading the current device's ringtone therefore means passing getAW1Gid().
	 */
	public final void setPusMsgAW1Ringtone(final String value) {
		setValue(mContext, this.getAW1Gid() + ALARMSOUND, value);
	}

	public final String getPusMsgAW1Ringtone(final String gid) {
		return this.getValue(mContext, gid + ALARMSOUND, null);
	}

	public void setHistoryRecord(String key, String value) {
		setHistoryValue(mContext, key, value);
	}

	/**
	 * A missing record comes back as "" rather than null.
	 */
	public String getHistoryRecord(String key) {
		return getHistoryValue(mContext, key, "");
	}

	/**
	 * The commit result is ignored here, so a failed removal does not throw the way
	 * setHistoryValue does.
	 */
	public void removeHistoryValue(String key) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(HISTORY,
				Context.MODE_PRIVATE).edit();
		editor.remove(key).commit();
	}

	/**
	 * Empties the whole HISTORY file and leaves every entry in PREFS_FILE untouched.
	 */
	public void clearHistoryValue() {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(HISTORY,
				Context.MODE_PRIVATE).edit();
		editor.clear().commit();
	}

	public String getMotionGuide() {
		return this.getValue(mContext, MOTION_GUIDE, null);
	}

	public void setMotionGuide(String value) {
		setValue(mContext, MOTION_GUIDE, value);
	}
}
