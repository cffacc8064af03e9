/*
 * Reports the display's size in pixels from the stored application context. Utils.init must run
 * first, or getApp throws.
 */
package com.solrotra.sdk.library.utils;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
