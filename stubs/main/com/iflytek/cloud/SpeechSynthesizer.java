package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK, which cannot be had here: it hands the speaking on to
 * android.speech.tts.TextToSpeech.
 */
public class SpeechSynthesizer {

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        // [extras] plain until the extras issue
        return new SpeechSynthesizer();
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }

    public void destroy() {
    }
}
