/*
 * Holds a device id and an int status, both fixed at construction; getStatus returns the status
 * unchanged.
 */
package com.selnevik.event;

public class OnConnectCallbackPSB {
    private String mDeviceId;
    private int status;

    public OnConnectCallbackPSB(String deviceId, int result) {
        this.mDeviceId = deviceId;
        this.status = result;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getStatus() {
        return status;
    }

}
