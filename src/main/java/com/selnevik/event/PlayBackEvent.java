/*
 * Holds a day, a count and a list of IP116sSdTime entries, all set at construction and exposed
 * through getters.
 */
package com.selnevik.event;

import com.selnevik.ip116s.IP116sSdTime;

import java.util.ArrayList;

public class PlayBackEvent {

    /**
     * The constructor replaces this empty list, so getSDTime returns whatever was passed in, null
     * included; count is never compared with the list size.
     */
    private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();

    private int day;
    private int count;

    public PlayBackEvent(int day, int count, ArrayList<IP116sSdTime> sdTimeList) {
        this.day = day;
        this.count = count;
        this.sdTimeList = sdTimeList;
    }

    public int getDay() {
        return day;
    }

    public ArrayList<IP116sSdTime> getSDTime() {
        return sdTimeList;
    }

    public int getCount() {
        return count;
    }
}
