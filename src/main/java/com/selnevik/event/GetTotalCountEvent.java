/*
 * Holds a start time and an end time as strings, both fixed at construction, with no check of
 * their format or order.
 */
package com.selnevik.event;

public class GetTotalCountEvent {
    private String startTime;
    private String endTime;

    public GetTotalCountEvent(String mStartTime, String mEndTime) {
        this.startTime = mStartTime;
        this.endTime = mEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
