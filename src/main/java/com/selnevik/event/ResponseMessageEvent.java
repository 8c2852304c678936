/*
 * Holds a device id and a message string, set at construction and each replaceable through its
 * setter; its shape matches ResponseMessageIP116Event.
 */
package com.selnevik.event;

public class ResponseMessageEvent {
    private String mDeviceId;
    private String mMsg;

    public ResponseMessageEvent(String DeviceId, String msg) {
        this.mDeviceId = DeviceId;
        this.mMsg = msg;
    }

    public void setDeviceId(String DeviceId) {
        this.mDeviceId = DeviceId;
    }


    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getDeviceId() {
        return mDeviceId;
    }


    public String getMsg() {
        return mMsg;
    }
}
