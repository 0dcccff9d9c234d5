/*
 * Thin wrapper over the speech SDK's SpeechSynthesizer for tour narration. The constructor creates
 * the synthesizer, and its init callback later sets initOK, which is true only for code 0. Until
 * that happens, speak refuses and returns false, and getState asks the synthesizer whether it is
 * speaking. The playback callbacks are all empty, so completion and errors are not passed on to
 * callers.
 */
package com.alnora.gsww.service;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 自动导游的语音播报服务，getState() 为 1 表示正在播报
 */
public class TtsService {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SPEAKING = 1;

    private SpeechSynthesizer speechSynthesizer;
    /**
     * Written from the init callback, which can arrive after the constructor returns; a nonzero
     * code leaves it false.
     */
    private boolean initOK = false;

    public TtsService(Context context) {
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                initOK = code == 0;
            }
        });
    }

    /**
     * 播报文字，语音引擎还没准备好时不播报并返回 false
     */
    public boolean speak(String text) {
        if (!initOK) {
            return false;
        }
        speechSynthesizer.startSpeaking(text, synthesizerListener);
        return true;
    }

    public int getState() {
        return speechSynthesizer.isSpeaking() ? STATE_SPEAKING : STATE_IDLE;
    }

    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onSpeakResumed() {
        }
    };
}
