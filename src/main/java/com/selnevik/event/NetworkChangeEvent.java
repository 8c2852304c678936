/*
 * Exposes one public boolean, isConnected, which is set at construction and can be written
 * directly.
 */
package com.selnevik.event;

public class NetworkChangeEvent {
    public boolean isConnected;

    public NetworkChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
