/*
 * A plain mutable record of eight string properties describing one device, each reached through a
 * getter and setter pair. No setter validates or copies anything, so every property stays null
 * until set and holds exactly the reference it was last given.
 */
package com.selnevik;

public class AMDevice {
	
	/**
	 * All fields start null; none is set by a constructor, so callers must fill in whatever they
	 * later read.
	 */
	private String auth;
	private String deviceAlias;
	private String deviceId;
	private String modelId;
	private String productID;
	private String deviceOrder;
	private String cmdDomain;
	private String cmdIP;
	
	public void setAuth(String mAuth) {
		this.auth = mAuth;
	}
	
	public String getAuth() {
		return this.auth;
	}
	
	public void setDeviceAlias(String mDeviceAlias) {
		this.deviceAlias = mDeviceAlias;
	}
	
	public String getDeviceAlias() {
		return this.deviceAlias;
	}
	
	public void setDeviceId(String mDeviceId) {
		this.deviceId = mDeviceId;
	}
	
	public String getDeviceId() {
		return this.deviceId;
	}
	
	public void setModelId(String mModelId) {
		this.modelId = mModelId;
	}
	
	public String getModelId() {
		return this.modelId;
	}
	
	public void setProductID(String mProductID) {
		this.productID = mProductID;
	}
	
	public String getProductID() {
		return this.productID;
	}

	public String getDeviceOrder() {
		return deviceOrder;
	}

	/**
	 * The parameter has the field's own name, so the "this." prefix in the body is what makes the
	 * assignment reach the field.
	 */
	public void setDeviceOrder(String deviceOrder) {
		this.deviceOrder = deviceOrder;
	}

	public void setCmdDomain(String mCmdDomain) {
		this.cmdDomain = mCmdDomain;
	}
	
	public String getCmdDomain() {
		return this.cmdDomain;
	}

	public void setCmdIP(String mCmdIP) {
		this.cmdIP = mCmdIP;
	}
	
	public String getCmdIP() {
		return this.cmdIP;
	}
}
