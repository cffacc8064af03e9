package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech library's init callback.
 */
public interface InitListener {
    /** code is 0 when the recognizer is ready. */
    void onInit(int code);
}
