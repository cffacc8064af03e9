package com.qq.wx.voice.recognizer;

import java.util.List;

/**
 * Stand-in for the WeChat voice recognizer's result: the words recognised.
 */
public class VoiceRecognizerResult {
    public List<Word> words;

    public static class Word {
        public String text;
    }
}
