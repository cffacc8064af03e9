package com.drararix.x3dgame.lib;

import android.content.Context;

/**
 * (Skeleton.)
 */
public class SoundRecorderHelper {
    public static void init(Context context) { }
    public static void startRecord(String path) { }
    public static void stopRecord() { }
    public static void playRecord(String recordName, String path) { }
    public static void endRecord() { }
}
