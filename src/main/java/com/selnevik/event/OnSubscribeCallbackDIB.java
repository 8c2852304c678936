/*
 * Holds one device id string, fixed at construction and returned by getDeviceId.
 */
package com.selnevik.event;

public class OnSubscribeCallbackDIB {
    private String mDeviceId;

    public OnSubscribeCallbackDIB(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
