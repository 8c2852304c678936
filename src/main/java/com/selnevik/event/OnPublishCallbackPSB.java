/*
 * Holds one device id string, fixed at construction and returned by getDeviceId.
 */
package com.selnevik.event;

public class OnPublishCallbackPSB {
    private String mDeviceId;

    public OnPublishCallbackPSB(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
