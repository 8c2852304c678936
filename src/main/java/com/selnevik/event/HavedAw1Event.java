/*
 * Holds one boolean, set at construction and returned by getAw1.
 */
package com.selnevik.event;

public class HavedAw1Event {
    private boolean mHavedAw1;

    public HavedAw1Event(boolean mHavedAw1) {
        this.mHavedAw1 = mHavedAw1;
    }

    public boolean getAw1() {
        return mHavedAw1;
    }
}
