/*
 * Holds one int status, fixed at construction and returned by getStatus.
 */
package com.selnevik.event;

public class P2PstatusEvent {
    private int status;

    public P2PstatusEvent(int value) {
        this.status = value;
    }

    public int getStatus() {
        return status;
    }
}
