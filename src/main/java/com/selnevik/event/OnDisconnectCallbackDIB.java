/*
 * Holds a gid and a username, both fixed at construction and returned unchanged by their getters.
 */
package com.selnevik.event;

public class OnDisconnectCallbackDIB {
    private String mGid;
    private String musername;

    public OnDisconnectCallbackDIB(String gid, String username) {
        mGid = gid;
        musername = username;
    }

    public String getGid() {
        return mGid;
    }

    public String getUsername() {
        return musername;
    }

}
