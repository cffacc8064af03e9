/*
 * Gives the app's package name, read from the application context that Utils.init stored.
 */
package com.solrotra.sdk.library.utils;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }
}
