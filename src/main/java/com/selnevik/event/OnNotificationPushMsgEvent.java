/*
 * Holds a device id, a time and a name as strings, all fixed at construction; its fields match
 * OnAlarmPushMsgEvent one for one.
 */
package com.selnevik.event;

public class OnNotificationPushMsgEvent {
    private String mDeviceId;
    private String mTime;
    private String mName;

    public OnNotificationPushMsgEvent(String deviceId, String time, String name) {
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
