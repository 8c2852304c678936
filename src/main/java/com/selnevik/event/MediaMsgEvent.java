/*
 * Holds one message string, set at construction and returned by getMsg.
 */
package com.selnevik.event;

public class MediaMsgEvent {
    private String msg;

    public MediaMsgEvent(String param) {
        msg = param;
    }

    public String getMsg() {
        return msg;
    }

}
