package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek recognizer's result: JSON whose "ws" array holds the words, each as
 * {"cw":[{"w":text}]}.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
