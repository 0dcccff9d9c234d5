package com.alnora.gsww.happytour.utils;

/**
 * 景点音频播放器，state() 为 1 表示正在播放
 */
public class RingPlayer {
    private static RingPlayer shareRingPlayer;

    public static synchronized RingPlayer getShareRingPlayer() {
        if (shareRingPlayer == null) {
            shareRingPlayer = new RingPlayer();
        }
        return shareRingPlayer;
    }

    public int state() {
        // [autotour] plain until the auto-tour issue
        return 0;
    }
}
