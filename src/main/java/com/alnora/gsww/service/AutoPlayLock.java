/*
 * Holds one of five playback state codes behind synchronized accessors, so threads see a
 * consistent value, and logs every change through MyApp.saveLog.
 */
package com.alnora.gsww.service;

import com.alnora.gsww.MyApp;

/**
 * 自动播放的状态，读写均加锁
 *
 */
public class AutoPlayLock {
    public static final int IDLE_STATE = 0;
    public static final int PLAYING_STATE = 1;
    public static final int PLAYING_PAUSED_STATE = 2;
    public static final int PLAYING_STOP_STATE = 3;
    public static final int PREPARE_PLAY_STATE = 4;

    private int state = IDLE_STATE;

    public AutoPlayLock() {
        super();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Every call is logged, even when the state does not change.
     */
    public synchronized void setState(int state) {
    	MyApp.saveLog( MyApp.getTimeShort() +" setState " + state, "2015-10-19.log");
        this.state = state;
    }

}
