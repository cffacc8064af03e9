package com.solrotra.sdk.library.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag unless a caller gives its own.
 */
public final class LogUtils {

    public static final String TAG = "RastarSDK";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
