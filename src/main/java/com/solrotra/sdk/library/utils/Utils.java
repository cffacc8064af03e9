package com.solrotra.sdk.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context that the other utilities of this package read.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Context app;

    private Utils() {
    }

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static Context getApp() {
        if (app == null) {
            throw new IllegalStateException("Utils.init(context) has not been called.");
        }
        return app;
    }
}
