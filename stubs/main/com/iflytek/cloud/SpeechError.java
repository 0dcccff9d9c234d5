package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (see SpeechSynthesizer): an error reported to onCompleted.
 */
public class SpeechError extends Exception {
    private int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
