package com.qq.wx.voice.recognizer;

import android.content.Context;

/**
 * Stand-in (skeleton).
 */
public class VoiceRecognizer {
    private static final VoiceRecognizer INSTANCE = new VoiceRecognizer();
    public static VoiceRecognizer shareInstance() { return INSTANCE; }
    public void setSilentTime(int ms) { }
    public void setListener(VoiceRecognizerListener listener) { }
    public int init(Context context, String key) { return 0; }
    public int start() { return 0; }
    public void stop() { }
    public void cancel() { }
    public void destroy() { }
}
