package com.selnevik.ip116s;

import java.util.Calendar;

/**
 * One recorded minute on the camera's SD card: its start (epoch seconds) and type ("01" normal, "02" alarm).
 */
public class IP116sSdTime {
	private int time;
	private String recdType;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getRecdType() {
		return recdType;
	}

	public void setRecdType(String recdType) {
		this.recdType = recdType;
	}

	/** The minute's slot on the day's time wheel, 1-based: hour * 60 + minute + 1 in local time. */
	public int getStartPosition() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000L);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + 1;
	}
}
