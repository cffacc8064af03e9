package com.drararix.x3dgame.lib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solrotra.sdk.library.utils.FileUtils;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests for the game, made off the UI thread. Each answer reaches Unity on the UI thread as
 * GameMain.DoNetRequest_OnGetFinish with the response body; a failure or a status other than 2xx
 * sends "" through the same message.
 */
public class DoNetRequest {
	private static final String TAG = "DoNetRequest";
	private static final int TIMEOUT_MS = 10000;
	private static Handler sMainHandler = null;

	public static void init(Context context) {
		sMainHandler = new Handler(context.getMainLooper());
	}

	public static void DoGetRequest(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = get(url);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						UnityPlayer.UnitySendMessage("GameMain", "DoNetRequest_OnGetFinish", body);
					}
				});
			}
		}, TAG).start();
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				Log.e(TAG, "GET " + url + " answered " + code);
				return "";
			}
			return new String(FileUtils.readStream2Bytes(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
