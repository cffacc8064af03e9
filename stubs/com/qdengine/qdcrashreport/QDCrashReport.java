package com.qdengine.qdcrashreport;

import android.content.Context;

/**
 * Stand-in (skeleton).
 */
public class QDCrashReport {
    public static void init(Context context) { }
}
