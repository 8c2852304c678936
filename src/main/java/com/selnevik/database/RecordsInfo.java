/*
 * Record for one event in a history list. It holds text, type, timing, zone and accessory values.
 * getAlarmName builds the label shown for it: a type of 10 uses the stored text, with the nickname
 * added when there is one, and any other type uses a label built from the accessory id and alarm
 * type. getAlarmDstTimezone adds a DST tag to the zone string.
 */
package com.selnevik.database;

public class RecordsInfo {

	private String text;
	private int type;
	private String day;
	private String year;
	/**
	 * Boxed Long, so it is null until setTime runs.
	 */
	private Long Time;
	private int trig_type;
	private int text_change;
	private String timeZone;
	private int dst;
	private String nickName;
	private int pid;
	private int a_type;
	private String mAlarmName;
	private Long mAlarmTime;
	private String mAlarmTimeZone;
	private String mAlarmTimeDay;
	private String mAlarmTimeYear;
	private String mAlarmType;
	private Integer mType;

	public void setTimeZone(String value) {
		timeZone = value;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setDst(int value) {
		dst = value;
	}

	public int getDst() {
		return dst;
	}

	public void setTime(Long value) {
		Time = value;
	}

	public Long getTime() {
		return Time;
	}

	public void setTrigType(int value) {
		trig_type = value;
	}

	/**
	 * The argument is ignored, and so is the one for getTextChange.
	 */
	public int getTrigType(int value) {
		return trig_type;
	}

	public void setTextChange(int value) {
		text_change = value;
	}

	public int getTextChange(int value) {
		return text_change;
	}

	public void setText(String value) {
		text = value;
	}

	public String getText() {
		return text;
	}

	public void setTyp(int value) {
		type = value;
	}

	public int getTyp() {
		return type;
	}

	public void setTimeDay(String value) {
		day = value;
	}

	public String getTimeDay() {
		return day;
	}

	public void setTimeYear(String value) {
		year = value;
	}

	public String getTimeYear() {
		return year;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * For example, type 10 with text "Disarm" and nickname "admin" gives "Disarm by admin". An
	 * empty nickname gives just "Disarm". Any other type uses pid and a_type.
	 */
	public String getAlarmName() {

		String name = "";
		if (type == 10) {
			if (nickName == null || nickName.length() == 0) {
				name = text;
			} else {
				name = name + text + " by " + nickName;
			}
		} else {
			name = Aw1AlarmType(pid, a_type);
		}
		return name;

	}

	public void setPid(int value) {
		pid = value;
	}

	public int getPid() {
		return pid;
	}

	public void setAType(int value) {
		a_type = value;
	}

	public int getAType() {
		return a_type;
	}

	/**
	 * For example, a_type 3 with pid 2 gives "SOS Alarm by Accessories 2". a_type 1 and any value
	 * not listed give the same generic text.
	 */
	public String Aw1AlarmType(int pid, int a_type) {
		String name = "";
		if (a_type == 1) {
			name = "Alarm by Accessories " + pid;
		} else if (a_type == 2) {
			name = "Tampering Alarm by Accessories " + pid;
		} else if (a_type == 3) {
			name = "SOS Alarm by Accessories " + pid;
		} else if (a_type == 4) {
			name = "Low power Alarm by Accessories " + pid;
		} else if (a_type == 8) {
			name = "power Low Alarm by Accessories " + pid;
		} else if (a_type == 9) {
			name = "Offline Alarm by Accessories " + pid;
		} else if (a_type == 10) {
			name = "Power Connected Alarm by Accessories " + pid;
		} else {
			name = "Alarm by Accessories " + pid;
		}
		return name;
	}

	/**
	 * A dst value above zero appends " DST". A null timeZone gives "null DST" or null.
	 */
	public String getAlarmDstTimezone() {
		String dstTimeZone;
		if (dst > 0) {
			dstTimeZone = timeZone + " DST";
		} else {
			dstTimeZone = timeZone;
		}
		return dstTimeZone;
	}
}
