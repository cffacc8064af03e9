package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek recognizer's listener: the calls the recognizer makes.
 */
public interface RecognizerListener {
    /** volume is 0..30; data is the sound of that moment. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** A part of the result; isLast marks the final part. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
