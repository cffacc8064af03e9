/*
 * Starts PushService each time any broadcast arrives, whatever the intent's action.
 */
package com.drararix.x3dgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushRegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Start the push service
        Intent i = new Intent(context, PushService.class);
        context.startService(i);
    }
}
