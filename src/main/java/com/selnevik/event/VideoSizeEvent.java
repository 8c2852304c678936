/*
 * Holds four ints, w, h, tran_w and tran_h, all fixed at construction with no range check, so zero
 * or negative values pass through unchanged.
 */
package com.selnevik.event;

public class VideoSizeEvent {

    private int mW;
    private int mH;
    private int mTran_w;
    private int mTran_h;

    public VideoSizeEvent(int w, int h, int tran_w, int tran_h) {
        this.mW = w;
        this.mH = h;
        this.mTran_w = tran_w;
        this.mTran_h = tran_h;
    }

    public int getH() {
        return mH;
    }

    public int getW() {
        return mW;
    }

    public int getTranW() {
        return mTran_w;
    }

    public int getTranH() {
        return mTran_h;
    }
}
