// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud), which no registry serves.
// It makes no sound: it walks the text one character at a time, paced from the SPEED parameter, and
// reports begin, progress (below 100 percent) and completion to the listener on the main looper, never
// inside the call that caused them. A new start or a stop drops the old utterance without callbacks;
// pause and resume keep the position and may be called from any thread; destroy() leaves it usable.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<String, String>();
    private Utterance current;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public synchronized void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * onBufferProgress is never called here, unlike the SDK, which reports synthesis buffering
     * through it.
     */
    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        drop();
        current = new Utterance(text == null ? "" : text, listener);
        current.post(0);
        return ErrorCode.SUCCESS;
    }

    public synchronized void pauseSpeaking() {
        if (current != null && !paused) {
            paused = true;
            handler.removeCallbacksAndMessages(current);
            final SynthesizerListener listener = current.listener;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakPaused();
                }
            }, current, SystemClock.uptimeMillis());
        }
    }

    public synchronized void resumeSpeaking() {
        if (current != null && paused) {
            paused = false;
            final SynthesizerListener listener = current.listener;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakResumed();
                }
            }, current, SystemClock.uptimeMillis());
            current.post(current.begun ? pace() : 0);
        }
    }

    public synchronized void stopSpeaking() {
        drop();
    }

    public synchronized boolean isSpeaking() {
        return current != null;
    }

    public void destroy() {
        stopSpeaking();
    }

    private void drop() {
        if (current != null) {
            handler.removeCallbacksAndMessages(current);
            current = null;
        }
        paused = false;
    }

    /** Milliseconds per character: 500 at speed 0, 300 at the default 50, 100 at 100. */
    private long pace() {
        int speed = 50;
        try {
            speed = Math.max(0, Math.min(100, Integer.parseInt(params.get(SpeechConstant.SPEED))));
        } catch (Exception e) {
            // no or bad speed: default pace
        }
        return 500 - 4 * speed;
    }

    private class Utterance implements Runnable {
        final String text;
        final SynthesizerListener listener;
        boolean begun;
        int pos;

        Utterance(String text, SynthesizerListener listener) {
            this.text = text;
            this.listener = listener;
        }

        void post(long delay) {
            handler.postAtTime(this, this, SystemClock.uptimeMillis() + delay);
        }

        @Override
        public void run() {
            int at = -1;
            boolean begin = false;
            synchronized (SpeechSynthesizer.this) {
                if (current != this || paused) {
                    return;
                }
                if (!begun) {
                    begun = true;
                    begin = true;
                    post(0);
                } else if (pos < text.length()) {
                    at = pos++;
                    post(pace());
                } else {
                    current = null;
                }
            }
            if (begin) {
                listener.onSpeakBegin();
            } else if (at >= 0) {
                listener.onSpeakProgress(at * 100 / text.length(), at, at + 1);
            } else {
                listener.onCompleted(null);
            }
        }
    }
}
