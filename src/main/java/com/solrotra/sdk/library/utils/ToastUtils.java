package com.solrotra.sdk.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Long toasts that may be asked for from any thread; they are shown on the main thread.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showLongSafe(final CharSequence text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showLongSafe(int resId) {
        showLongSafe(Utils.getApp().getText(resId));
    }
}
