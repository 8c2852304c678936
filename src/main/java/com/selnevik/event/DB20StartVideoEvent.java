/*
 * Holds one int status, fixed at construction and read by getStatus.
 */
package com.selnevik.event;

public class DB20StartVideoEvent {

    private int status;

    public DB20StartVideoEvent(int statu) {
        status = statu;
    }

    public int getStatus() {
        return status;
    }
}
