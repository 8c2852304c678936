package com.selnevik.event;

import android.content.Context;

/**
 * Asks PushMsgService to fetch the signed-in user's device list.
 */
public class GetDeviceList {
    private Context context;
    private String email;
    private String password;

    public GetDeviceList(Context ctx, String mEmail, String mPassword) {
        this.context = ctx;
        this.email = mEmail;
        this.password = mPassword;
    }
}
