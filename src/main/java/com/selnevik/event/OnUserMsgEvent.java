/*
 * Holds one final message string, set once at construction and returned by getMsg.
 */
package com.selnevik.event;

public class OnUserMsgEvent {
    private final String msg;

    public OnUserMsgEvent(String userMsg) {
        msg = userMsg;
    }

    public String getMsg() {
        return msg;
    }
}
