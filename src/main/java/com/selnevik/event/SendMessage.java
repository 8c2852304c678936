/*
 * Holds a device id and a body string, set at construction and each replaceable through its
 * setter, with neither value validated.
 */
package com.selnevik.event;

public class SendMessage {
    private String deviceId;
    private String body;

    public SendMessage(String mDeviceId, String mBody) {
        this.deviceId = mDeviceId;
        this.body = mBody;
    }

    public void setDeviceId(String mDeviceId) {
        this.deviceId = mDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setBody(String mBody) {
        this.body = mBody;
    }

    public String getBody() {
        return body;
    }

}
