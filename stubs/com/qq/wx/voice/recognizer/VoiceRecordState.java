package com.qq.wx.voice.recognizer;

/**
 * Stand-in for the WeChat voice recognizer's record states.
 */
public enum VoiceRecordState {
    Start, Recording, Complete, Canceling, Canceled
}
