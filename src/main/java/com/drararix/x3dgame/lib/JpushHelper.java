package com.drararix.x3dgame.lib;

import android.content.Context;

/**
 * (Skeleton.)
 */
public class JpushHelper {
    public static void init(Context context) { }
    public static void initJpush() { }
    public static void stopJpush() { }
    public static void resumeJpush() { }
    public static String getRegistationID() { return ""; }
    public static void setTag(String tag) { }
    public static void setAlias(String alias) { }
    public static void setPushTime(String days, String startTime, String endTime) { }
    public static void CreateJPushLocalNotification(long style, String content, String title, long id, long time) { }
    public static void RemoveLocalNotificationById(long id) { }
    public static void ClearLocalNotification() { }
    public static boolean HasInit() { return false; }
    public static void jpush_onPause() { }
    public static void jpush_onResume() { }
}
