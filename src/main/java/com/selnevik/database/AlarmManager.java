/*
 * Holds the alarm list for display, the total alarm count and the query window: start time, end
 * time and start index. It does not fetch or parse alarms. Callers fill and read the list and
 * window.
 */
package com.selnevik.database;

import android.content.Context;

import com.selnevik.utils.Log;

import java.util.ArrayList;

public class AlarmManager {

	private static final Log LOG = Log.getLog();
	private Context mCtx;
	private ArrayList<IP116sAlarm> AlarmInfoList;
	private int alarmCount;
	private String alarmStartTime;
	private String alarmEndTime;
	private int alarmStartIndex;

	public AlarmManager(Context ctx) {
		AlarmInfoList = new ArrayList<IP116sAlarm>();
		this.mCtx = ctx;
	}

	public synchronized void setCount(int count) {
		alarmCount = count;
	}

	synchronized public int getCount() {
		return alarmCount;
	}

	/**
	 * Writes the three window values together. Later reads go through the separate getters below.
	 */
	public void setAlarmTime(String startTime, String endTime, int startIndex) {
		alarmStartTime = startTime;
		alarmEndTime = endTime;
		alarmStartIndex = startIndex;
	}

	synchronized public String getStartTime() {
		return alarmStartTime;
	}

	synchronized public String getEndTime() {
		return alarmEndTime;
	}

	synchronized public int getStartIndex() {
		return alarmStartIndex;
	}

	/**
	 * Makes a new empty list if setAlarmInfoList stored null.
	 */
	synchronized public ArrayList<IP116sAlarm> getAlarmInfoList() {
		if (AlarmInfoList == null) {
			AlarmInfoList = new ArrayList<IP116sAlarm>();
		}
		return AlarmInfoList;
	}

	synchronized public void clearAlarmInfoList() {
		AlarmInfoList.clear();
	}

	synchronized public void setAlarmInfoList(ArrayList<IP116sAlarm> alarmInfoList) {
		AlarmInfoList = alarmInfoList;
	}

}
