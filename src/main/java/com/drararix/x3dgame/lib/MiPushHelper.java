/*
 * Wraps the static MiPushClient calls, passing each one the context that init stores, so init has
 * to run first. initMipush reads the app id and token from the application's manifest meta-data,
 * strips a fixed prefix from them and registers for push. The remaining methods forward their
 * arguments straight to the matching MiPushClient calls, passing null as the last argument.
 */
package com.drararix.x3dgame.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushHelper {
	private static Context sContext = null;
	protected static final String TAG = "MiPush";
	private static String MiPush_AppID = null;
	private static String MiPush_Token = null;
	public static void init(Context activity) {
		sContext = activity;
	}
	public static void initMipush() {
		try {
			// GET_META_DATA is needed for ai.metaData to be filled; without it the reads below
			// would have no bundle.
			ApplicationInfo ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
			MiPush_AppID = ai.metaData.getString("MIPUSH_APPID");
			MiPush_Token = ai.metaData.getString("MIPUSH_TOKEN");

			// A leading "drararix" (8 characters) is removed, so "drararix123" becomes "123".
			// Values without the prefix pass through unchanged.
			if (MiPush_AppID.startsWith("drararix")) {
				MiPush_AppID = MiPush_AppID.substring(8);
			}

			if (MiPush_Token.startsWith("drararix")) {
				MiPush_Token = MiPush_Token.substring(8);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't Read the appid and token from mainfest");
			e.printStackTrace();
		}
		// This sits outside the try, so registration still runs after a failed package lookup,
		// using whatever values the fields already hold (null on the first call).
		MiPushClient.registerPush(sContext, MiPush_AppID, MiPush_Token);
	}

	public static void closeMipush() {
		MiPushClient.unregisterPush(sContext);
	}

	/**
	 * Pause and resume act on the registration made by initMipush.
	 */
	public static void pauseMipush() { MiPushClient.pausePush(sContext, null); }
	public static void resumeMipush() {
		MiPushClient.resumePush(sContext, null);
	}

	public static void setAlias(String alias) { MiPushClient.setAlias(sContext, alias , null);}
	public static void unSetAlias(String alias) { MiPushClient.unsetAlias(sContext, alias , null);}
	public static void setUserAccount(String userAccount) { MiPushClient.setUserAccount(sContext, userAccount , null); }
	public static void unSetUserAccount(String userAccount) { MiPushClient.unsetUserAccount(sContext, userAccount , null);}
	public static String getRegID() {
		String regid = MiPushClient.getRegId(sContext);
		Log.e("MipushHelper", "regid = "+ regid);
		return regid;
	}
	public static void SetAcceptTime(int startHour, int startMin, int endHour, int endMin) {
		MiPushClient.setAcceptTime(sContext, startHour, startMin, endHour, endMin, null);
	}
}
