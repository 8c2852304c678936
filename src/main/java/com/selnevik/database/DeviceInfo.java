/*
 * Plain device description with gid, product and model ids, alias, auth, period, time, day and
 * time zone. Every value is a String. With no constructor, every field stays null until its setter
 * runs.
 */
package com.selnevik.database;

public class DeviceInfo {
	private String Gid;
	private String ProductID;
	private String ModelID;
	private String DeviceAlias;
	/**
	 * Kept as a String here, while Account keeps auth as an int.
	 */
	private String Auth;
	private String Period;
	private String Time;
	private String Day;
	private String TimeZone;

	public String getGid() {
		return Gid;
	}

	public void setGid(String gid) {
		Gid = gid;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getModelID() {
		return ModelID;
	}

	public void setModelID(String modelID) {
		ModelID = modelID;
	}

	public String getDeviceAlias() {
		return DeviceAlias;
	}

	public void setDeviceAlias(String deviceAlias) {
		DeviceAlias = deviceAlias;
	}

	public String getAuth() {
		return Auth;
	}

	public void setAuth(String auth) {
		Auth = auth;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getTimeZone() {
		return TimeZone;
	}

	public void setTimeZone(String timeZone) {
		TimeZone = timeZone;
	}
}
