package com.alnora.gsww.service;

/**
 * 自动导游的语音播报服务，getState() 为 1 表示正在播报
 */
public class TtsService {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SPEAKING = 1;

    public int getState() {
        // [autotour] plain until the auto-tour issue
        return STATE_IDLE;
    }
}
