/*
 * Wraps a list of IP116sAlarm entries that is handed in at construction, and hands it back
 * unchanged.
 */
package com.selnevik.event;

import com.selnevik.database.IP116sAlarm;

import java.util.ArrayList;

public class ALarmIP116Event {
    private ArrayList<IP116sAlarm> alarmList = new ArrayList<IP116sAlarm>();

    public ALarmIP116Event(ArrayList<IP116sAlarm> alarmInfoListTmp) {
        this.alarmList = alarmInfoListTmp;
    }

    public ArrayList<IP116sAlarm> getAlarmList() {
        // A null list given to the constructor is replaced by an empty one here, so callers never
        // get null.
        if (this.alarmList == null) alarmList = new ArrayList<IP116sAlarm>();
        return this.alarmList;
    }

}
