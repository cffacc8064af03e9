package com.qq.wx.voice.recognizer;

/**
 * Stand-in (skeleton).
 */
public interface VoiceRecognizerListener {
    void onVolumeChanged(int volume);
    void onGetVoiceRecordState(VoiceRecordState state);
    void onGetError(int errorCode);
    void onGetResult(VoiceRecognizerResult result);
}
