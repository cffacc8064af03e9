package com.qq.wx.voice.recognizer;

import java.util.List;

/**
 * Stand-in (skeleton).
 */
public class VoiceRecognizerResult {
    public List<Word> words;

    public static class Word {
        public String text;
    }
}
