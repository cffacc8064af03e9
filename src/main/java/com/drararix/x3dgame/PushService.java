/*
 * Turns QdPushService's notification callback into a system notification that opens
 * X3DGameActivity when tapped.
 */
package com.drararix.x3dgame;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.drararix.pushservice.QdPushService;

public class PushService extends QdPushService
{
    @Override
    protected void popNotificationNow(int id, String title, String text)
    {
        Intent intent = new Intent(this, X3DGameActivity.class);
        // With SINGLE_TOP, the activity is reused if it is already on top instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and flags 0 make every notification share one PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pending);

        // A repeated id replaces the earlier notification instead of adding another.
        getNotificationManager().notify(id, builder.build());
    }

}
