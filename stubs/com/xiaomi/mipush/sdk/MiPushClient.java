package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push client (its service can't be reached from here). It keeps the reg
 * id it hands out in its own SharedPreferences and logs each call, with what the app gives it,
 * under the tag "MiPush".
 */
public class MiPushClient {
    private static final String TAG = "MiPush";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_client", Context.MODE_PRIVATE);
    }

    /** Registers the app; the reg id is new for each app id and kept until unregisterPush. */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "registerPush " + appId + " " + appKey);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "registerPush: missing app id or key");
            return;
        }
        SharedPreferences p = prefs(context);
        if (!appId.equals(p.getString("reg_app_id", null))) {
            p.edit().putString("reg_app_id", appId).putString("reg_id", UUID.randomUUID().toString()).apply();
        }
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, "unregisterPush");
        prefs(context).edit().remove("reg_id").remove("reg_app_id").apply();
    }

    public static void pausePush(Context context, String category) {
        Log.i(TAG, "pausePush");
    }

    public static void resumePush(Context context, String category) {
        Log.i(TAG, "resumePush");
    }

    public static void setAlias(Context context, String alias, String category) {
        Log.i(TAG, "set alias " + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Log.i(TAG, "unset alias " + alias);
    }

    public static void setUserAccount(Context context, String account, String category) {
        Log.i(TAG, "set account " + account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        Log.i(TAG, "unset account " + account);
    }

    /** Null until registered. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        String time = String.format(Locale.US, "%02d:%02d-%02d:%02d", startHour, startMin, endHour, endMin);
        Log.i(TAG, "setAcceptTime " + time);
    }
}
