package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import standin.Microphone;

/**
 * Stand-in for the iFlytek speech recognizer (its library is not part of this project). It hears
 * the {@link Microphone} stand-in: startListening reports the start of speech and the volume
 * (0..30) of each 100 ms frame; stopListening saves the sound at ASR_AUDIO_PATH (as AUDIO_FORMAT
 * says) and answers with the words heard, each keeping the space after it, or with an error when
 * no word was heard. Listener calls arrive on the main thread.
 */
public class SpeechRecognizer {
    /** The error given when nothing was said. */
    public static final int ERROR_NO_SPEECH = 10118;
    /** The error startListening returns while a session runs. */
    public static final int ERROR_BUSY = 20017;
    private static final String TAG = "SpeechRecognizer";

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private Microphone heard;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (initListener != null) {
            post(new Runnable() {
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** A null value removes the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Returns 0, or ERROR_BUSY while a session runs. */
    public int startListening(final RecognizerListener l) {
        if (heard != null) {
            return ERROR_BUSY;
        }
        final Microphone said = Microphone.hear();
        heard = said;
        listener = l;
        post(new Runnable() {
            public void run() {
                if (heard != said) {
                    return;
                }
                l.onBeginOfSpeech();
                int[] levels = said.levels(30);
                for (int f = 0; f < levels.length; f++) {
                    l.onVolumeChanged(levels[f], said.bytes(f * Microphone.FRAME,
                            Math.min(said.pcm.length, (f + 1) * Microphone.FRAME)));
                }
            }
        });
        return 0;
    }

    public void stopListening() {
        final Microphone said = heard;
        final RecognizerListener l = listener;
        if (said == null) {
            return;
        }
        cancel();
        save(said);
        post(new Runnable() {
            public void run() {
                l.onEndOfSpeech();
                JSONArray ws = new JSONArray();
                try {
                    for (String text : said.words.trim().split("(?<= )")) {
                        if (!text.trim().isEmpty()) {
                            ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
                        }
                    }
                    if (ws.length() == 0) {
                        l.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
                    } else {
                        l.onResult(new RecognizerResult(new JSONObject().put("ls", true).put("ws", ws).toString()), true);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Drops the session: no more calls reach its listener. */
    public void cancel() {
        heard = null;
        listener = null;
    }

    private void save(Microphone said) {
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        byte[] data = said.bytes(0, said.pcm.length);
        try (OutputStream out = new FileOutputStream(file)) {
            if ("wav".equals(params.get(SpeechConstant.AUDIO_FORMAT))) {
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                h.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                        .putShort((short) 1).putShort((short) 1).putInt(Microphone.SAMPLE_RATE)
                        .putInt(Microphone.SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                        .put("data".getBytes()).putInt(data.length);
                out.write(h.array());
            }
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "can't save the sound at " + path, e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
