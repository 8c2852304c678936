/*
 * Mutable data record for one account or device entry. It is keyed by gid elsewhere. It holds
 * login, display, position, connection and status values, with getters and setters and no logic.
 * The string constants name database columns and the table that store these values.
 */
package com.selnevik.database;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns adds the standard _ID and _COUNT column names to the constants below.
 */
public class Account implements BaseColumns {
	/**
	 * Every column name here starts with an underscore. They are meant to be used with
	 * ACCOUNT_TABLE_NAME.
	 */
	public static final String USERNAME = "_username";
	public static final String GID = "_gid";
	public static final String PASSWD = "_passwd";
	public static final String SELECTED = "_selected";
	public static final String ATTRIBUTE = "_attribute";
	public static final String POSITION = "_position";
	public static final String MODEL = "_model";
	public static final String NICKNAME = "_nickname";
	public static final String ACCOUNT_TABLE_NAME = "ppcam_table";
	/**
	 * Written only by setMqttStatus, and separate from mOnline, which setOnline writes.
	 */
	private int status;
	private String mGid;
	private String mDay;
	private String mTime;
	private int mOnline;
	private String mUsername;
	private String mPasswd;
	private String mAttribute;
	private String mPeriod;
	private int mPosition;
	private String mModel;
	private String mNickName;
	private String mProductID;
	private String mCmdDomain;
	private String mCmdIP;
	private String mClientId;
	private int mSelected;
	
	private int Auth;

	private String mArm;

	/**
	 * Every field keeps its Java default (null or 0) until a setter runs.
	 */
	public Account() {
	}

	/**
	 * Sets only the username and password. Gid stays null, and AccountManager keys its maps by
	 * gid.
	 */
	public Account(String m_Username, String m_Passwd) {
		this.mUsername = m_Username;
		this.mPasswd = m_Passwd;
	}

	public String getGid() {
		return mGid;
	}

	public void setGid(String m_Gid) {
		this.mGid = m_Gid;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String m_Username) {
		this.mUsername = m_Username;
	}

	public String getPasswd() {
		return mPasswd;
	}

	public void setPasswd(String m_Passwd) {
		this.mPasswd = m_Passwd;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int m_Selected) {
		this.mSelected = m_Selected;
	}

	public void setAttribute(String m_Attribute) {
		this.mAttribute = m_Attribute;
	}

	public String getAttribute() {
		return mAttribute;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int Position) {
		this.mPosition = Position;
	}

	public void setModel(String m_Model) {
		this.mModel = m_Model;
	}

	public String getModel() {
		return this.mModel;
	}

	public void setNickName(String m_NickName) {
		this.mNickName = m_NickName;
	}

	public String getNickName() {
		return this.mNickName;
	}

	@Override
	public String toString() {
		// Covers only some of the fields. Product ID, command domain and IP, client id, online
		// state, auth and the time fields are left out.
		return "Account [mGid=" + mGid + ", mUsername=" + mUsername
				+ ", mPasswd=" + mPasswd + ", mSelected=" + mSelected
				+ ", mAttribute=" + mAttribute + ", mPosition=" + mPosition
				+ ", mModel=" + mModel + ", mNickName=" + mNickName + "]";
	}

	public void setAuth(int m_Auth) {
		Auth = m_Auth;
	}

	public int getAuth() {
		return Auth;
	}

	public void setProductID(String m_ProductID) {
		mProductID = m_ProductID;
	}

	public String getProductID() {
		return mProductID;
	}

	public void setCmdDomain(String resultValue) {
		mCmdDomain = resultValue;
	}

	public String getCmdDomain() {
		return mCmdDomain;
	}

	public void setCmdIP(String resultValue) {
		mCmdIP = resultValue;
	}

	public String getCmdIP() {
		return mCmdIP;
	}

	/**
	 * Despite its parameter name, this writes mOnline and not the status field.
	 */
	public void setOnline(int status) {
		mOnline = status;
	}

	public int getOnline() {
		return mOnline;
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public String getClientId() {
		return mClientId;
	}

	/**
	 * Kept in mArm and read back through getArmRecord.
	 */
	public void setArmRecord(String arm) {
		mArm = arm;
	}

	public String getArmRecord() {
		return mArm;
	}

	public String getmPeriod() {
		return mPeriod;
	}

	public void setmPeriod(String mPeriod) {
		this.mPeriod = mPeriod;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmDay() {
		return mDay;
	}

	public void setmDay(String mDay) {
		this.mDay = mDay;
	}

	public void setMqttStatus(int state) {
		status = state;
	}

	public int getMqttStatus() {
		return status;
	}

}
