package com.qq.wx.voice.recognizer;

/**
 * Stand-in for the WeChat voice recognizer's listener: the calls the recognizer makes.
 */
public interface VoiceRecognizerListener {
    void onVolumeChanged(int volume);
    void onGetVoiceRecordState(VoiceRecordState state);
    void onGetError(int errorCode);
    void onGetResult(VoiceRecognizerResult result);
}
