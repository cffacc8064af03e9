package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's crash reporter (com.tencent.bugly:crashreport), whose real init reports to
 * its maker's servers and loads a native library built for Android only. Here an uncaught crash is
 * logged under the tag "CrashReport" with the app id, then handed to the handler that was there
 * before.
 */
public class CrashReport {
    private static String sAppId = null;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        boolean first = sAppId == null;
        sAppId = appId;
        Log.i("CrashReport", "init " + context.getPackageName() + " appId=" + appId + " debug=" + isDebug);
        if (!first) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("CrashReport", "crash in " + t.getName() + " appId=" + sAppId, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
