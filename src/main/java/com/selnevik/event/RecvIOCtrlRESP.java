/*
 * Holds an int control response code, a boolean result and a reserved byte array, each of which
 * can be replaced after construction.
 */
package com.selnevik.event;

public class RecvIOCtrlRESP {
    private int mctrlRESP;
    private boolean mRet;
    /**
     * The byte array is stored and returned by reference, so a change made through any holder is
     * seen by all of them.
     */
    private byte[] mReserved;

    public RecvIOCtrlRESP(int ctrlRESP, boolean b, byte[] reserved) {
        mctrlRESP = ctrlRESP;
        mRet = b;
        mReserved = reserved;
    }

    public void setCtrlRESP(int ctrlRESP) {
        mctrlRESP = ctrlRESP;
    }

    public int getCtrlRESP() {
        return mctrlRESP;
    }

    public void setStatus(boolean b) {
        mRet = b;
    }

    public boolean getStatus() {
        return mRet;
    }

    public void setReserved(byte[] reserved) {
        mReserved = reserved;
    }

    public byte[] getReserved() {
        return mReserved;
    }

}
