/*
 * Holds one file name string, set at construction and replaceable later through setFileName.
 */
package com.selnevik.event;

public class OnRemoteFileRequestEvent {
    private String mFileName;

    public OnRemoteFileRequestEvent(String filename) {
        this.mFileName = filename;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String filename) {
        mFileName = filename;
    }
}
