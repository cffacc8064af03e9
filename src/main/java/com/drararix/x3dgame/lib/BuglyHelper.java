package com.drararix.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts the crash reporter when the game asks for it with its app id.
 */
public class BuglyHelper {
	private static Context sContext = null;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void initBugly(String appId) {
		Log.d("BuglyHelper", "initBugly " + appId);
		CrashReport.initCrashReport(sContext, appId, false);
	}
}
