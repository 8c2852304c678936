/*
 * Holds one device id string, fixed at construction and returned by getDeviceId.
 */
package com.selnevik.event;

public class OnDisconnectCallbackPSB {
    private String mDeviceId;

    public OnDisconnectCallbackPSB(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}
