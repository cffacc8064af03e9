package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush client (its service can't be reached from here). It keeps what the app
 * gives it (registration id, tags, alias, push time, stopped) in its own SharedPreferences and logs
 * each call under the tag "JPush"; local notifications are posted through the NotificationManager
 * (tag "jpush") at their broadcast time.
 */
public class JPushInterface {
    private static final String TAG = "JPush";
    private static final String NOTIFY_TAG = "jpush";

    private static Handler sHandler = null;
    private static final Map<Long, Runnable> sLocal = new HashMap<Long, Runnable>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_client", Context.MODE_PRIVATE);
    }

    /** Registers the app; the registration id is made once and kept. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString("registration_id", null) == null) {
            p.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        Log.i(TAG, "init " + getRegistrationID(context));
    }

    /** "" until init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        Log.i(TAG, "stopPush");
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        Log.i(TAG, "resumePush");
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.i(TAG, "setTags " + sequence + " " + tags);
        prefs(context).edit().putStringSet("tags", tags).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias " + sequence + " " + alias);
        prefs(context).edit().putString("alias", alias).apply();
    }

    /** Push arrives on weekDays (0 = Sunday) between startHour and endHour. */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        Log.i(TAG, "setPushTime " + weekDays + " " + startHour + "-" + endHour);
        Set<String> days = new HashSet<String>();
        for (Integer d : weekDays) {
            days.add(String.valueOf(d));
        }
        prefs(context).edit().putStringSet("push_days", days).putInt("push_start", startHour)
                .putInt("push_end", endHour).apply();
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    /** Posts the notification at its broadcast time (at once when that has passed); an id already waiting is replaced. */
    public static void addLocalNotification(final Context context, final JPushLocalNotification ln) {
        final long id = ln.getNotificationId();
        removeLocalNotification(context, id);
        Runnable r = () -> {
            sLocal.remove(id);
            Notification n = new Notification.Builder(context)
                    .setContentTitle(ln.getTitle())
                    .setContentText(ln.getContent())
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setAutoCancel(true)
                    .build();
            manager(context).notify(NOTIFY_TAG, (int) id, n);
        };
        sLocal.put(id, r);
        handler().postDelayed(r, Math.max(0, ln.getBroadcastTime() - System.currentTimeMillis()));
    }

    /** Drops the notification with this id, waiting or shown. */
    public static void removeLocalNotification(Context context, long id) {
        Runnable r = sLocal.remove(id);
        if (r != null) {
            handler().removeCallbacks(r);
        }
        manager(context).cancel(NOTIFY_TAG, (int) id);
    }

    public static void clearLocalNotifications(Context context) {
        for (Long id : new HashSet<Long>(sLocal.keySet())) {
            removeLocalNotification(context, id);
        }
        for (android.service.notification.StatusBarNotification sbn : manager(context).getActiveNotifications()) {
            if (NOTIFY_TAG.equals(sbn.getTag())) {
                manager(context).cancel(NOTIFY_TAG, sbn.getId());
            }
        }
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Handler handler() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
            sLocal.clear();
        }
        return sHandler;
    }
}
