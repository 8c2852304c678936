/*
 * Holds a gid, a username, a topic and a message, all set at construction; there are no setters,
 * so values stay as given.
 */
package com.selnevik.event;

public class OnMessageCallbackDIB {

    /**
     * Only the gid is final; the other three fields could still be reassigned from inside this
     * class.
     */
    private final String mGid;
    private String mUsername;
    private String mTopic;
    private String mMsg;

    public OnMessageCallbackDIB(String gid, String username, String topic, String msg) {
        this.mGid = gid;
        this.mUsername = username;
        this.mTopic = topic;
        this.mMsg = msg;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getGid() {
        return mGid;
    }

    public String getUsername() {
        return mUsername;
    }
}
