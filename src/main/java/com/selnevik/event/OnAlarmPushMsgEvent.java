/*
 * Holds a device id, a time and a name as strings, all fixed at construction; the time stays as
 * text, with no parsing or format check.
 */
package com.selnevik.event;

public class OnAlarmPushMsgEvent {
    private String mDeviceId;
    private String mTime;
    private String mName;

    public OnAlarmPushMsgEvent(String deviceId, String time, String name) {
        this.mDeviceId = deviceId;
        this.mTime = time;
        this.mName = name;
    }

    public String getTime() {
        return mTime;
    }

    public String getName() {
        return mName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
