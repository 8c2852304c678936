/*
 * Holds one device id string, fixed at construction and returned by getDeviceId.
 */
package com.selnevik.event;

public class OnSubscribeCallbackPSB {
    private String mDeviceId;

    public OnSubscribeCallbackPSB(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
