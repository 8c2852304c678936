/*
 * Holds one device id string, fixed at construction and returned by getDeviceId.
 */
package com.selnevik.event;

public class OnPublishCallbackDIB {
    private String mDeviceId;

    public OnPublishCallbackDIB(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
