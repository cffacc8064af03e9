package com.qq.wx.voice.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import standin.Microphone;

/**
 * Stand-in for the WeChat voice recognizer (its client library is not part of this project). It
 * hears the {@link Microphone} stand-in: start reports the record states and the volume (0..10) of
 * each 100 ms frame; stop, or the silent time after speech, answers with the words heard, each
 * word keeping the space after it, or with an error when no word was heard. Listener calls arrive
 * on the main thread.
 */
public class VoiceRecognizer {
    /** The error given when nothing was said. */
    public static final int ERROR_NO_SPEECH = -101;
    private static final int MAX_VOLUME = 10;
    private static final VoiceRecognizer INSTANCE = new VoiceRecognizer();

    private VoiceRecognizerListener listener;
    private int silentTime;
    private boolean ready;
    /** What the running session hears; null when not listening. */
    private Microphone heard;

    public static VoiceRecognizer shareInstance() {
        return INSTANCE;
    }

    public void setSilentTime(int ms) {
        silentTime = ms;
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when ready; without a key the recognizer can't be used. */
    public int init(Context context, String key) {
        ready = context != null && key != null && !key.isEmpty();
        return ready ? 0 : -1;
    }

    /** Starts listening; -1 when not initialised, without a listener, or already listening. */
    public int start() {
        if (!ready || listener == null || heard != null) {
            return -1;
        }
        final Microphone said = Microphone.hear();
        heard = said;
        post(new Runnable() {
            public void run() {
                if (heard != said) {
                    return;
                }
                listener.onGetVoiceRecordState(VoiceRecordState.Start);
                listener.onGetVoiceRecordState(VoiceRecordState.Recording);
                int[] levels = said.levels(MAX_VOLUME);
                int silentMs = 0;
                boolean spoke = false;
                for (int level : levels) {
                    listener.onVolumeChanged(level);
                    spoke |= level > 0;
                    silentMs = level > 0 ? 0 : silentMs + 100;
                }
                if (spoke && silentTime > 0 && silentMs >= silentTime) {
                    stop();
                }
            }
        });
        return 0;
    }

    /** Ends listening and recognises what was heard. */
    public void stop() {
        final Microphone said = heard;
        final VoiceRecognizerListener l = listener;
        if (said == null) {
            return;
        }
        heard = null;
        post(new Runnable() {
            public void run() {
                l.onGetVoiceRecordState(VoiceRecordState.Complete);
                VoiceRecognizerResult result = new VoiceRecognizerResult();
                result.words = new ArrayList<>();
                for (String text : said.words.trim().split("(?<= )")) {
                    if (!text.trim().isEmpty()) {
                        VoiceRecognizerResult.Word word = new VoiceRecognizerResult.Word();
                        word.text = text;
                        result.words.add(word);
                    }
                }
                if (result.words.isEmpty()) {
                    l.onGetError(ERROR_NO_SPEECH);
                } else {
                    l.onGetResult(result);
                }
            }
        });
    }

    /** Drops the session without a result. */
    public void cancel() {
        final VoiceRecognizerListener l = listener;
        if (heard == null || l == null) {
            return;
        }
        heard = null;
        post(new Runnable() {
            public void run() {
                l.onGetVoiceRecordState(VoiceRecordState.Canceling);
                l.onGetVoiceRecordState(VoiceRecordState.Canceled);
            }
        });
    }

    /** Releases the recognizer: init must run again before the next start. */
    public void destroy() {
        ready = false;
        heard = null;
        listener = null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
