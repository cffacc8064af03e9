package com.drararix.pushservice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game's local notifications by id (due time, title, text, repeat interval) in its
 * SharedPreferences and pops each one through {@link #popNotificationNow} when it is due, again
 * every interval when one is given. What it keeps is armed again in onCreate, so a restarted
 * service (a boot start, or the system bringing back a sticky service) brings the schedule back.
 * Due times are wall-clock milliseconds; a notification missed while the service was down pops at
 * once. The game reaches it through {@link NotificationBinder}.
 */
public abstract class QdPushService extends Service {
	private static final String TAG = "QdPushService";
	private static final String PREFS = "qd_push_notifications";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SparseArray<Runnable> mArmed = new SparseArray<Runnable>();
	private final IBinder mBinder = new NotificationBinder();

	protected abstract void popNotificationNow(int id, String title, String text);

	protected NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** What a bound client of this process gets: the service itself. */
	public class NotificationBinder extends Binder {
		public QdPushService getService() {
			return QdPushService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		long now = System.currentTimeMillis();
		for (String key : prefs().getAll().keySet()) {
			int id = Integer.parseInt(key);
			JSONObject jo = load(id);
			if (jo != null) {
				arm(id, jo.optLong("due") - now);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		mArmed.clear();
		super.onDestroy();
	}

	/**
	 * Pops notification id after delta seconds, then every interval seconds when interval > 0.
	 * A call with an id already kept replaces that notification.
	 */
	public void scheduleNotification(int id, int delta, String title, String text, int interval) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("due", System.currentTimeMillis() + delta * 1000L);
			jo.put("title", title);
			jo.put("text", text);
			jo.put("interval", interval);
			prefs().edit().putString(String.valueOf(id), jo.toString()).apply();
		} catch (JSONException e) {
			Log.e(TAG, "schedule " + id, e);
			return;
		}
		arm(id, delta * 1000L);
	}

	public void unscheduleNotification(int id) {
		disarm(id);
		prefs().edit().remove(String.valueOf(id)).apply();
	}

	public void unscheduleAllNotifications() {
		mHandler.removeCallbacksAndMessages(null);
		mArmed.clear();
		prefs().edit().clear().apply();
	}

	/** The game says it is ready for this service. */
	public void gameReady() {
		Log.i(TAG, "game ready, " + prefs().getAll().size() + " notifications kept");
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private JSONObject load(int id) {
		String s = prefs().getString(String.valueOf(id), null);
		try {
			return s == null ? null : new JSONObject(s);
		} catch (JSONException e) {
			Log.e(TAG, "bad entry " + id, e);
			return null;
		}
	}

	private void disarm(int id) {
		Runnable r = mArmed.get(id);
		if (r != null) {
			mHandler.removeCallbacks(r);
			mArmed.remove(id);
		}
	}

	private void arm(int id, long delay) {
		disarm(id);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mArmed.remove(id);
				fire(id);
			}
		};
		mArmed.put(id, r);
		mHandler.postDelayed(r, Math.max(0, delay));
	}

	private void fire(int id) {
		JSONObject jo = load(id);
		if (jo == null) {
			return;
		}
		popNotificationNow(id, jo.optString("title"), jo.optString("text"));
		long interval = jo.optInt("interval") * 1000L;
		if (interval <= 0) {
			prefs().edit().remove(String.valueOf(id)).apply();
			return;
		}
		// This pop's time is its due time, or now when it was missed while the service was down;
		// missed repeats are not made up.
		long due = jo.optLong("due");
		long now = Math.max(due, System.currentTimeMillis());
		long next = due + interval;
		if (next <= now) {
			next += ((now - next) / interval + 1) * interval;
		}
		try {
			jo.put("due", next);
		} catch (JSONException e) {
			Log.e(TAG, "repeat " + id, e);
			return;
		}
		prefs().edit().putString(String.valueOf(id), jo.toString()).apply();
		arm(id, next - now);
	}
}
