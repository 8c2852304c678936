package com.tutk.IOTC;

/** Stand-in for the TUTK SDK's St_SInfo: what IOTC_Session_Check tells of a session. */
public class St_SInfo {
	/** 0 P2P, 1 relay, 2 LAN */
	public byte Mode;
	public byte[] UID = new byte[21];
	public byte[] RemoteIP = new byte[17];
	public short RemotePort;
}
