package com.qdengine.qdcrashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Stand-in for the crash reporter (its library is not part of this project). init catches the
 * crashes that no one else catches: each is written to files/crash/crash_<time>.txt and logged,
 * then passed on to the handler that was there before. A second init changes nothing.
 */
public class QDCrashReport implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "QDCrashReport";
    private final File dir;
    private final Thread.UncaughtExceptionHandler previous;

    private QDCrashReport(File dir, Thread.UncaughtExceptionHandler previous) {
        this.dir = dir;
        this.previous = previous;
    }

    public static synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof QDCrashReport)) {
            File dir = new File(context.getApplicationContext().getFilesDir(), "crash");
            Thread.setDefaultUncaughtExceptionHandler(new QDCrashReport(dir, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "crash in " + thread.getName(), e);
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")))) {
            out.println("thread: " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException io) {
            Log.e(TAG, "can't write the report", io);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
