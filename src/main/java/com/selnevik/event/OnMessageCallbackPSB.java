/*
 * Holds a device id and a message string; getResponseMsg returns the message that was passed to
 * the constructor.
 */
package com.selnevik.event;

public class OnMessageCallbackPSB {

    private String mDeviceId;
    private String mMsg;

    public OnMessageCallbackPSB(String deviceId, String msg) {
        this.mDeviceId = deviceId;
        this.mMsg = msg;
    }

    public String getDeviceId() {
        return mDeviceId;
    }


    public String getResponseMsg() {
        return mMsg;
    }
}
