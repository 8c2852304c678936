/*
 * One alarm entry, holding a time-zone offset and recording values. Callers set zone_hour,
 * zone_minute and rec_time, then call updateTime. It turns rec_time, counted in epoch seconds,
 * into a time string and a date string in that offset, with the date order set by the constructor
 * value. Until updateTime runs, or after setAlarmDay, the strings hold whatever was set last, or
 * null.
 */
package com.selnevik.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IP116sAlarm {
	private int index;
	private int zone_dst;
	private int zone_hour;
	private int zone_minute;
	private int rec_state;
	private int rec_offset;
	private int rec_time;
	private String alarmTime;
	private String alarmDay;
	/**
	 * Date order: 1 gives month/day/year, 2 gives day/month/year, and any other value gives
	 * year/month/day.
	 */
	private int indexSdf = 0;
	/**
	 * Each instance has its own formatters. SimpleDateFormat keeps state, so they are not shared
	 * across alarms.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	private SimpleDateFormat sdf_mdy = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
	private SimpleDateFormat sdf_dmy = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
	TimeZone tzone = TimeZone.getDefault();

	public IP116sAlarm(int value) {
		indexSdf = value;
	}

	public void setIndex(int value) {
		index = value;
	}

	public void setZoneDst(int value) {
		zone_dst = value;
	}

	public void setZoneHour(int value) {
		zone_hour = value;
	}

	public int getIndex() {
		return index;
	}

	public int getZoneDst() {
		return zone_dst;
	}

	public int getZoneHour() {
		return zone_hour;
	}

	public void setZoneMinute(int value) {
		zone_minute = value;
	}

	public int getZoneMinute() {
		return zone_minute;
	}

	public void setRecState(int value) {
		rec_state = value;
	}

	public int getRecState() {
		return rec_state;
	}

	public void setRecOffset(int value) {
		rec_offset = value;
	}

	public int getRecOffset() {
		return rec_offset;
	}

	public void setRecTime(int value) {
		rec_time = value;
	}

	public int getRecTime() {
		return rec_time;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public String getAlarmDay() {
		return alarmDay;
	}

	public void updateTime() {
		// Builds a zone id from the hour's sign and the absolute minutes. For example, hour -5 and
		// minute 30 give "GMT-5:30". Hour 0 with minute -30 gives "GMT+0:30". zone_dst is not used
		// here.
		tzone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d:%02d", zone_hour, Math.abs(zone_minute)));
		// Casting to long before the multiply keeps the milliseconds from overflowing. For
		// example, 1,700,000,000 seconds times 1000 is well past the int limit.
		Date date = new Date(((long) rec_time) * 1000);

		sdf.setTimeZone(tzone);
		alarmTime = sdf.format(date);

		if (indexSdf == 1) {
			sdf_mdy.setTimeZone(tzone);
			alarmDay = sdf_mdy.format(date);
		}else if(indexSdf == 2){
			sdf_dmy.setTimeZone(tzone);
			alarmDay = sdf_dmy.format(date);
		} else{
			sdf_ymd.setTimeZone(tzone);
			alarmDay = sdf_ymd.format(date);
		}
	}

	/**
	 * Overwrites the computed date until updateTime runs again.
	 */
	public void setAlarmDay(String time) {
		alarmDay = time;
	}

}
