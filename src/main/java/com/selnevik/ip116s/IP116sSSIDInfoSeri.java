package com.selnevik.ip116s;

import java.io.Serializable;

/**
 * A Wi-Fi network the camera found: SSID, signal and auth mode.
 */
public class IP116sSSIDInfoSeri implements Serializable {
	private static final long serialVersionUID = 1L;
	private String wifiSsid;
	private int wifiSingnal;
	private String wifiAuthMode;

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public int getWifiSingnal() {
		return wifiSingnal;
	}

	public void setWifiSingnal(int wifiSingnal) {
		this.wifiSingnal = wifiSingnal;
	}

	public String getWifiAuthMode() {
		return wifiAuthMode;
	}

	public void setWifiAuthMode(String wifiAuthMode) {
		this.wifiAuthMode = wifiAuthMode;
	}
}
