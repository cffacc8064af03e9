package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in (skeleton).
 */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) { }
    public static void unregisterPush(Context context) { }
    public static void pausePush(Context context, String category) { }
    public static void resumePush(Context context, String category) { }
    public static void setAlias(Context context, String alias, String category) { }
    public static void unsetAlias(Context context, String alias, String category) { }
    public static void setUserAccount(Context context, String account, String category) { }
    public static void unsetUserAccount(Context context, String account, String category) { }
    public static String getRegId(Context context) { return null; }
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) { }
}
