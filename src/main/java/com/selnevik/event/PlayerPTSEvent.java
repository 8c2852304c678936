/*
 * Holds one int PTS value, fixed at construction and returned by getPTS.
 */
package com.selnevik.event;

public class PlayerPTSEvent {
    private int pts;

    public PlayerPTSEvent(int b) {
        this.pts = b;
    }

    public int getPTS() {
        return pts;
    }
}
