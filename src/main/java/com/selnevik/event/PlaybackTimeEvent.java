/*
 * Holds a device id plus begin and end times as longs, all fixed at construction, with no check
 * that begin comes before end.
 */
package com.selnevik.event;

public class PlaybackTimeEvent {
    private long mBegin;
    private long mEnd;
    private String device;

    public PlaybackTimeEvent(String deviceId, long beiginTime, long endTime) {
        device = deviceId;
        this.mBegin = beiginTime;
        this.mEnd = endTime;
    }

    public long getBeiginTime() {
        return mBegin;
    }

    public long getEndTime() {
        return mEnd;
    }

    public String getDevice() {
        return device;
    }
}
