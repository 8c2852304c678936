package com.tutk.IOTC;

/** Stand-in for the TUTK SDK's st_LanSearchInfo: one device found by IOTC_Lan_Search. */
public class st_LanSearchInfo {
	public byte[] UID = new byte[21];
	public byte[] IP = new byte[16];
	public int port;
}
