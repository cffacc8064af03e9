package com.drararix.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level in percent from each ACTION_BATTERY_CHANGED broadcast; the game reads it
 * through Unity3DHelper.getLevel.
 */
public class BatteryReceiver extends BroadcastReceiver {
	private static volatile int sLevel = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level >= 0 && scale > 0) {
			sLevel = level * 100 / scale;
		}
	}

	static int getLevel() {
		return sLevel;
	}
}
