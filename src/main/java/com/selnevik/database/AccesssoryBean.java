/*
 * Plain holder for an accessory's id, name and integer type, with no logic of its own.
 */
package com.selnevik.database;

public class AccesssoryBean {

	private int mPid;

	private String mAcName;

	private int mAcType;

	public AccesssoryBean() {

	}

	/**
	 * The mAcPid argument is stored in mPid.
	 */
	public AccesssoryBean(int mAcPid, String mAcName, int mAcType) {
		this.mPid = mAcPid;
		this.mAcName = mAcName;
		this.mAcType = mAcType;

	}

	public int getmPid() {
		return mPid;
	}

	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

	public String getmAcName() {
		return mAcName;
	}

	public void setmAcName(String mAcName) {
		this.mAcName = mAcName;
	}

	public int getmAcType() {
		return mAcType;
	}

	public void setmAcType(int mAcType) {
		this.mAcType = mAcType;
	}

}
