/*
 * Holds a reference to one TextView, passed in at construction and returned by getTimingView.
 */
package com.selnevik.event;

import android.widget.TextView;

public class StartRecordEvent {
    private TextView mTime;

    public StartRecordEvent(TextView timing) {
        this.mTime = timing;
    }

    public TextView getTimingView() {
        return mTime;
    }
}
