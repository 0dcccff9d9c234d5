package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (see SpeechSynthesizer): init result, 0 = ready.
 */
public interface InitListener {
    void onInit(int code);
}
