/*
 * Holds a device id, an int channel id, an array of IP strings and an array of int ports, all set
 * at construction.
 */
package com.selnevik.event;

public class P2PPeerAddrEvent {
    private String mDevice;
    private int mChannelId;
    private String[] mIpArray;
    private int[] mPortArray;

    public P2PPeerAddrEvent(String deviceId, int channelId, String[] ipArray, int[] portArray) {
        mDevice = deviceId;
        this.mChannelId = channelId;
        // Both arrays are kept by reference, not copied, and their lengths are never compared with
        // each other.
        mIpArray = ipArray;
        mPortArray = portArray;
    }

    public String getDevice() {
        return mDevice;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String[] getIpArray() {
        return mIpArray;
    }

    public int[] getPortArray() {
        return mPortArray;
    }
}
