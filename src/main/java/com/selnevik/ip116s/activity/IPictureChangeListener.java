/*
 * Declares a single no-argument void callback for implementers to receive.
 */
package com.selnevik.ip116s.activity;

public interface IPictureChangeListener {
    public void onPictureChange();
}
