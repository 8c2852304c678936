/*
 * Holds a topic string and a message string, both fixed at construction and returned unchanged.
 */
package com.selnevik.event;

public class OnLANMsg {
    private String mTopic;
    private String mMsg;


    public OnLANMsg(String Topic, String msg) {
        this.mTopic = Topic;
        this.mMsg = msg;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getMsg() {
        return mMsg;
    }
}
