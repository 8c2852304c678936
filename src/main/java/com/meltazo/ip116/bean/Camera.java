/*
 * Serializable bean holding one camera's connection details (address, port, id, name, password, an
 * authority flag) plus integer session, channel and state fields. Every method only returns or
 * assigns its own field, so any rule about valid values is kept by the callers.
 */
package com.meltazo.ip116.bean;

import java.io.Serializable;

public class Camera implements Serializable{

	private String deviceIP;
	private String devicePort;
	private String deviceId;
	private String deviceName;
	private String devicePassword;
	/**
	 * Stays false until setAuthority is called, and its getter uses the get prefix rather than is.
	 */
	private boolean authority;
	/**
	 * Session, channel and state fields start at -1, except avChannel, which starts at -51. They
	 * keep those values until a setter replaces them, so changing them alters what callers read
	 * before any setter runs.
	 */
	private int sessionId = -1;
	private int avChannel = -51;
	private int speakChannel = -1;
	
	private int videoState = -1;
	private int audioState = -1;
	private int talkState = -1;
	
	public int getSpeakChannel() {
		return speakChannel;
	}
	public void setSpeakChannel(int speakChannel) {
		this.speakChannel = speakChannel;
	}
	public String getDeviceIP() {
		return deviceIP;
	}
	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}
	public String getDevicePort() {
		return devicePort;
	}
	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDevicePassword() {
		return devicePassword;
	}
	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}
	public boolean getAuthority() {
		return authority;
	}
	public void setAuthority(boolean authority) {
		this.authority = authority;
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public int getAvChannel() {
		return avChannel;
	}
	public void setAvChannel(int avChannel) {
		this.avChannel = avChannel;
	}
	public int getVideoState() {
		return videoState;
	}
	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}
	public int getAudioState() {
		return audioState;
	}
	public void setAudioState(int audioState) {
		this.audioState = audioState;
	}
	public int getTalkState() {
		return talkState;
	}
	public void setTalkState(int talkState) {
		this.talkState = talkState;
	}
	
}
