package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push client (its service can't be reached from here). It keeps what the
 * app gives it (app id and key, the reg id it hands out, aliases, user accounts, accept time,
 * paused) in its own SharedPreferences, so a run or a test can read the values back, and logs
 * each call under the tag "MiPush".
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
        SharedPreferences.Editor e = p.edit().putString("app_id", appId).putString("app_key", appKey);
        if (!appId.equals(p.getString("reg_app_id", null))) {
            e.putString("reg_app_id", appId).putString("reg_id", UUID.randomUUID().toString());
        }
        e.apply();
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, "unregisterPush");
        prefs(context).edit().remove("reg_id").remove("reg_app_id").apply();
    }

    public static void pausePush(Context context, String category) {
        Log.i(TAG, "pausePush");
        prefs(context).edit().putBoolean("paused", true).apply();
    }

    public static void resumePush(Context context, String category) {
        Log.i(TAG, "resumePush");
        prefs(context).edit().putBoolean("paused", false).apply();
    }

    public static void setAlias(Context context, String alias, String category) {
        edit(context, "alias", alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        edit(context, "alias", alias, false);
    }

    public static void setUserAccount(Context context, String account, String category) {
        edit(context, "account", account, true);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        edit(context, "account", account, false);
    }

    /** Null until registered. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        String time = String.format(Locale.US, "%02d:%02d-%02d:%02d", startHour, startMin, endHour, endMin);
        Log.i(TAG, "setAcceptTime " + time);
        prefs(context).edit().putString("accept_time", time).apply();
    }

    /** Read-back: app id and key of the last registration. */
    public static String getAppId(Context context) {
        return prefs(context).getString("app_id", null);
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString("app_key", null);
    }

    /** Read-back: "HH:mm-HH:mm", or null when none was set. */
    public static String getAcceptTime(Context context) {
        return prefs(context).getString("accept_time", null);
    }

    public static Set<String> getAllAlias(Context context) {
        return prefs(context).getStringSet("alias", new HashSet<String>());
    }

    public static Set<String> getAllUserAccount(Context context) {
        return prefs(context).getStringSet("account", new HashSet<String>());
    }

    public static boolean isPaused(Context context) {
        return prefs(context).getBoolean("paused", false);
    }

    private static void edit(Context context, String key, String value, boolean add) {
        Log.i(TAG, (add ? "set " : "unset ") + key + " " + value);
        Set<String> set = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
        if (add) {
            set.add(value);
        } else {
            set.remove(value);
        }
        prefs(context).edit().putStringSet(key, set).apply();
    }
}
