package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Stand-in for the iFlytek speech SDK, which cannot be had here: it hands the speaking on to
 * android.speech.tts.TextToSpeech and reports TextToSpeech's progress (the spoken ranges as percent)
 * as SynthesizerListener callbacks on the main thread. TextToSpeech cannot pause mid-text, so
 * resumeSpeaking speaks the text again from its start.
 */
public class SpeechSynthesizer {
    private static final String UTTERANCE_ID = "SpeechSynthesizer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextToSpeech textToSpeech;
    private SynthesizerListener listener;
    private String text;
    private boolean speaking = false;
    private boolean paused = false;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (initListener != null) {
                    initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : 20999);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeakBegin();
                    }
                });
            }

            @Override
            public void onRangeStart(String utteranceId, final int start, final int end, int frame) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeakProgress(end * 100 / text.length(), start, end);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                finish(null);
            }

            @Override
            public void onError(String utteranceId) {
                finish(new SpeechError(20999, "TextToSpeech error"));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !paused) {
                    runnable.run();
                }
            }
        });
    }

    private void finish(final SpeechError error) {
        post(new Runnable() {
            @Override
            public void run() {
                speaking = false;
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(error);
            }
        });
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        this.text = text;
        this.listener = listener;
        speaking = true;
        paused = false;
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            textToSpeech.stop();
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
            listener.onSpeakResumed();
        }
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        textToSpeech.stop();
    }

    /**
     * True from startSpeaking until the text is done or stopped, paused included.
     */
    public boolean isSpeaking() {
        return speaking;
    }

    public void destroy() {
        textToSpeech.shutdown();
    }
}
