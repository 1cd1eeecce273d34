package com.iflytek.business.common;

/**
 * Outcome of a server request handed to its observer: a state code such as 4096 (success),
 * 4098 (server-side failure) or 4099 (unreadable answer).
 */
public class Result {

    /**
     * Stays 0 until set, and 0 is none of the codes above.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
