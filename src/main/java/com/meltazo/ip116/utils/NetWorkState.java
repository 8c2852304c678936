/*
 * Combines three link flags into one state; Wi-Fi and Ethernet both count as LAN.
 */
package com.meltazo.ip116.utils;

public enum NetWorkState {

    NOT_CONNECTED, CONNECTED_MOBILE, CONNECTED_LAN, CONNECTED_MOBILE_AND_LAN,

    ;

    public static NetWorkState getStatus(boolean mobileConnected,
                                         boolean wifiConnected, boolean ethernetConnected) {
        // Mobile true, Wi-Fi false and Ethernet true gives CONNECTED_MOBILE_AND_LAN; only all
        // three false gives NOT_CONNECTED.
        return mobileConnected && (wifiConnected || ethernetConnected) ? CONNECTED_MOBILE_AND_LAN
                : mobileConnected && !wifiConnected && !ethernetConnected ? CONNECTED_MOBILE
                : !mobileConnected && (wifiConnected || ethernetConnected) ? CONNECTED_LAN
                : NOT_CONNECTED;
    }

}
