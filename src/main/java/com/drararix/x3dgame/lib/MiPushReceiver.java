/*
 * Handles callbacks delivered by the MiPush SDK. Pass-through messages are only logged, while a
 * tap on a notification brings the app's launcher activity to the front.
 */
package com.drararix.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {
	private static final String TAG = "MiPushReceiver";
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
		
		String packageName = context.getPackageName();
		// Asks the package manager for the launcher intent of this same package, so no activity
		// class is named here.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required when an activity is started from a receiver context, and SINGLE_TOP
		// reuses the activity already at the top instead of stacking a copy.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(launchIntent);
	}
}
