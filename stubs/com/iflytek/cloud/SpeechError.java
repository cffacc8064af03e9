package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech library's error.
 */
public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
