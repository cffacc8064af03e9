package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech library's parameter names: those the project sets.
 */
public class SpeechConstant {
    /** Where the recognizer saves the sound it heard. */
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    /** Format of the saved sound: "wav", or raw "pcm". */
    public static final String AUDIO_FORMAT = "audio_format";
}
