package com.drararix.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * (Skeleton: local notifications come with the notifications issue.)
 */
public class NotificationHelper {
    public static void setNotificationService(ComponentName name, IBinder service) { }
    public static void setForgroundProcName(String name) { }
    public static void setForgroundProcPid(int pid) { }
    public static void scheduleNotification(int uniqueId, int delta, String title, String content, int interval) { }
    public static void unscheduleNotification(int uniqueId) { }
    public static void unscheduleAllNotifications() { }
    public static void readyForNotificationService() { }
    public static void unbindService() { }
}
