/*
 * Holds one boolean flag, set at construction and read through getFlags.
 */
package com.selnevik.event;

public class ALarmEvent {
    private boolean isFlag;

    public ALarmEvent(boolean isFlags) {
        this.isFlag = isFlags;
    }

    public boolean getFlags() {
        return isFlag;
    }
}
