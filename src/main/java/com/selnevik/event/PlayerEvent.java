/*
 * Holds one int, stored in isBuffering and returned by getBuffering.
 */
package com.selnevik.event;

public class PlayerEvent {
    private int isBuffering;

    public PlayerEvent(int b) {
        this.isBuffering = b;
    }

    public int getBuffering() {
        return isBuffering;
    }
}
