package com.drararix.pushservice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * (Skeleton: scheduling comes with the notifications issue.)
 */
public abstract class QdPushService extends Service {

    protected abstract void popNotificationNow(int idtf, String title, String text);

    protected NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
