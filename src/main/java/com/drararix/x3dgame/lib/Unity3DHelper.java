package com.drararix.x3dgame.lib;

import android.content.Context;

/**
 * (Skeleton: device and system info come with the game shell issue.)
 */
public class Unity3DHelper {
    public static void init(Context context) { }
    public static String GetNetWorkType() { return ""; }
    public static String getDeviceId() { return ""; }
    public static String getSingleDeviceId() { return ""; }
    public static String getDeviceModelWithManu() { return ""; }
    public static int getNumberOfCPUCores() { return 0; }
    public static int getCPUMaxFreqKHz() { return 0; }
    public static long getNativeHeapAllocateSize() { return 0; }
    public static long getNativeHeapSize() { return 0; }
    public static long getNativeHeapFreeSize() { return 0; }
    public static String getSdcardRootPath() { return ""; }
    public static String getSdcardCachePath() { return ""; }
    public static byte[] readBytesFromAssets(String path) { return null; }
    public static long getSDCardAvailaleSize() { return 0; }
    public static boolean checkSDCardUsable() { return false; }
    public static long getVailMemory() { return 0; }
    public static float getScreenWidth() { return 0; }
    public static float getScreenHeight() { return 0; }
    public static float getScreenMetricsWidth() { return 0; }
    public static float getScreenMetricsHeight() { return 0; }
    public static float getScreenInches() { return 0; }
    public static int getDPI() { return 0; }
    public static String getLocalIpAddress() { return ""; }
    public static String getMacAddress() { return ""; }
    public static void openLink(String url) { }
    public static boolean isWifiConnected() { return false; }
    public static boolean is3GConnected() { return false; }
    public static boolean is2GConnected() { return false; }
    public static boolean is4GConnected() { return false; }
    public static boolean isInternetConnected() { return false; }
    public static String getSdkVersion() { return ""; }
    public static String getAndroidVersion() { return ""; }
    public static int getLevel() { return 0; }
    public static void showProgress(String msg) { }
    public static void closeProgress() { }
    public static void popUpdateAlertView(String title, String message, String okString, String cancelString, String updateUrl) { }
}
