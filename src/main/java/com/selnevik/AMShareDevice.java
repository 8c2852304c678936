/*
 * A mutable record of ten string properties describing a shared device, filled through setters and
 * read through getters. None of the accessors validates or transforms its value, and toString
 * renders every field for logging or debugging.
 */
package com.selnevik;

public class AMShareDevice {
	private String auth;
	private String day;
	private String deviceAlias;
	private String deviceId;
	private String period;
	private String shareAlias;
	private String time;
	private String timeZone;
	private String usetEmail;
	/**
	 * Unlike the other fields this one is capitalised; its accessors are getModeID and setModeID.
	 */
	private String ModeID;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getShareAlias() {
		return shareAlias;
	}

	public void setShareAlias(String shareAlias) {
		this.shareAlias = shareAlias;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getUsetEmail() {
		return usetEmail;
	}

	public void setUsetEmail(String usetEmail) {
		this.usetEmail = usetEmail;
	}

	public String getModeID() {
		return ModeID;
	}

	public void setModeID(String modeID) {
		// The parameter differs from the field only in the case of its first letter, so the bare
		// name here refers to the field and no "this." is needed.
		ModeID = modeID;
	}

	@Override
	public String toString() {
		// Prints all ten fields in declaration order except that period moves up after deviceId,
		// and it includes auth; unset fields appear as "null", e.g. a fresh object gives
		// "AMShareDevice [auth=null, day=null, ...]".
		return "AMShareDevice [auth=" + auth + ", day=" + day
				+ ", deviceAlias=" + deviceAlias + ", deviceId=" + deviceId
				+ ", period=" + period + ", shareAlias=" + shareAlias
				+ ", time=" + time + ", timeZone=" + timeZone + ", usetEmail="
				+ usetEmail + ", ModeID=" + ModeID + "]";
	}

}
