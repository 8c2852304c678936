/*
 * Holds a gid, a mode and an IP string, each set at construction and replaceable later through its
 * own setter.
 */
package com.selnevik.event;

public class LoginMessage {
    private String mGid;
    private String mMode;
    private String mIP;


    public LoginMessage(String gid, String mode, String ip) {
        this.mGid = gid;
        this.mMode = mode;
        this.mIP = ip;

    }

    /**
     * Replaces the gid, which getDeviceId then returns.
     */
    public void setAccount(String gid) {
        this.mGid = gid;
    }

    public String getDeviceId() {
        return mGid;
    }


    public void setMode(String mode) {
        this.mMode = mode;
    }

    public String getMode() {
        return mMode;
    }


    public void setIP(String ip) {
        this.mIP = ip;
    }

    public String getIP() {
        return mIP;
    }

}
