/*
 * Holds a gid, a username and an int status, all fixed at construction with no setters; the status
 * value is passed through unchecked.
 */
package com.selnevik.event;

public class OnConnectCallbackDIB {
    private String mgid;
    private String musername;
    private int status;

    public OnConnectCallbackDIB(String gid, String username, int result) {
        mgid = gid;
        musername = username;
        status = result;
    }

    public String getGid() {
        return this.mgid;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return musername;
    }
}
