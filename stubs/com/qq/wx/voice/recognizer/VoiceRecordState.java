package com.qq.wx.voice.recognizer;

/**
 * Stand-in (skeleton).
 */
public enum VoiceRecordState {
    Start, Recording, Complete, Canceling, Canceled
}
