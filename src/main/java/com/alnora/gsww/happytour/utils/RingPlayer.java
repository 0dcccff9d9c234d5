/*
 * One shared audio player: play releases any previous player before starting a new one, so at most
 * one file plays at a time, and completion or failure releases it.
 */
package com.alnora.gsww.happytour.utils;

import android.media.MediaPlayer;

/**
 * 景点音频播放器，state() 为 1 表示正在播放
 */
public class RingPlayer {
    private static RingPlayer shareRingPlayer;

    private MediaPlayer mediaPlayer;

    public static synchronized RingPlayer getShareRingPlayer() {
        if (shareRingPlayer == null) {
            shareRingPlayer = new RingPlayer();
        }
        return shareRingPlayer;
    }

    /**
     * 播放音频文件，不能播放时返回 false
     */
    public synchronized boolean play(String path) {
        // Releasing first keeps only one MediaPlayer alive.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the player is null, so state() reads 0.
                stop();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or format releases the half-built player.
            stop();
            return false;
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public synchronized int state() {
        return mediaPlayer != null && mediaPlayer.isPlaying() ? 1 : 0;
    }
}
