package com.drararix.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

import com.drararix.pushservice.QdPushService;

import java.util.ArrayList;
import java.util.List;

/**
 * Static bridge from the game to the bound push service. Calls made while the service is not
 * connected (binding is asynchronous, and the game may call at once) are kept in order and handed
 * to the service when it connects. Delta and interval are in seconds.
 */
public class NotificationHelper {
	private static final String TAG = "NotificationHelper";

	private interface Call {
		void run(QdPushService service);
	}

	private static QdPushService sService = null;
	private static final List<Call> sPending = new ArrayList<Call>();
	private static String sProcName = null;
	private static int sProcPid = 0;

	/** A null or foreign binder means the service is gone: later calls wait for the next one. */
	public static void setNotificationService(ComponentName name, IBinder service) {
		if (service instanceof QdPushService.NotificationBinder) {
			sService = ((QdPushService.NotificationBinder) service).getService();
			List<Call> calls = new ArrayList<Call>(sPending);
			sPending.clear();
			for (Call c : calls) {
				c.run(sService);
			}
		} else {
			sService = null;
		}
	}

	public static void setForgroundProcName(String name) {
		sProcName = name;
	}

	public static void setForgroundProcPid(int pid) {
		sProcPid = pid;
	}

	public static void scheduleNotification(final int uniqueId, final int delta, final String title, final String content, final int interval) {
		call(new Call() {
			@Override
			public void run(QdPushService s) {
				s.scheduleNotification(uniqueId, delta, title, content, interval);
			}
		});
	}

	public static void unscheduleNotification(final int uniqueId) {
		call(new Call() {
			@Override
			public void run(QdPushService s) {
				s.unscheduleNotification(uniqueId);
			}
		});
	}

	public static void unscheduleAllNotifications() {
		call(new Call() {
			@Override
			public void run(QdPushService s) {
				s.unscheduleAllNotifications();
			}
		});
	}

	public static void readyForNotificationService() {
		Log.i(TAG, "ready: " + sProcName + " (" + sProcPid + ")");
		call(new Call() {
			@Override
			public void run(QdPushService s) {
				s.gameReady();
			}
		});
	}

	/** The activity lets the service go (it unbinds next). */
	public static void unbindService() {
		sService = null;
	}

	private static void call(Call c) {
		if (sService != null) {
			c.run(sService);
		} else {
			sPending.add(c);
		}
	}
}
