package com.drararix.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

/**
 * Thin static wrapper over JPushInterface. init must supply a context before any other call;
 * the activity's pause/resume reach JPush only after initJpush.
 */
public class JpushHelper {
	private static final String TAG = "JpushHelper";
	private static Context sContext = null;
	private static boolean sInit = false;
	private static int sSequence = 0;

	public static void init(Context context) {
		sContext = context;
	}

	public static void initJpush() {
		JPushInterface.init(sContext);
		sInit = true;
	}

	public static void stopJpush() {
		JPushInterface.stopPush(sContext);
	}

	public static void resumeJpush() {
		JPushInterface.resumePush(sContext);
	}

	public static String getRegistationID() {
		return JPushInterface.getRegistrationID(sContext);
	}

	/** Replaces the device's tags with this one. */
	public static void setTag(String tag) {
		JPushInterface.setTags(sContext, ++sSequence, Collections.singleton(tag));
	}

	public static void setAlias(String alias) {
		JPushInterface.setAlias(sContext, ++sSequence, alias);
	}

	/**
	 * days: week days separated by commas (0 is Sunday); startTime and endTime: hours (0-23).
	 * A value that is not a number is logged and nothing is set.
	 */
	public static void setPushTime(String days, String startTime, String endTime) {
		try {
			Set<Integer> weekDays = new HashSet<Integer>();
			for (String d : days.split(",")) {
				if (!d.trim().isEmpty()) {
					weekDays.add(Integer.parseInt(d.trim()));
				}
			}
			JPushInterface.setPushTime(sContext, weekDays, Integer.parseInt(startTime.trim()), Integer.parseInt(endTime.trim()));
		} catch (NumberFormatException e) {
			Log.e(TAG, "setPushTime: " + days + " " + startTime + " " + endTime, e);
		}
	}

	/** time: when to show it, wall-clock milliseconds; style: the notification builder id. */
	public static void CreateJPushLocalNotification(long style, String content, String title, long id, long time) {
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(style);
		ln.setContent(content);
		ln.setTitle(title);
		ln.setNotificationId(id);
		ln.setBroadcastTime(time);
		JPushInterface.addLocalNotification(sContext, ln);
	}

	public static void RemoveLocalNotificationById(long id) {
		JPushInterface.removeLocalNotification(sContext, id);
	}

	public static void ClearLocalNotification() {
		JPushInterface.clearLocalNotifications(sContext);
	}

	public static boolean HasInit() {
		return sInit;
	}

	public static void jpush_onPause() {
		JPushInterface.onPause(sContext);
	}

	public static void jpush_onResume() {
		JPushInterface.onResume(sContext);
	}
}
