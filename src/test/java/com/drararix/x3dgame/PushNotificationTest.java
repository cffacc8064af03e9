/*
 * Drives MainActivity's notification bridge and checks what reaches the shadow
 * NotificationManager. Each test starts from the fully set-up activity built in startGame and
 * schedules through the game's methods. It then moves the paused main looper's clock with
 * advanceSeconds so that delayed posts fire. stopGame tears the activity down unless a test has
 * already destroyed it. Later tests cover the boot receiver restarting PushService, MiPush calls
 * checked through their "MiPush" log lines, a MiPush message broadcast, and JPush local
 * notifications, which are posted under the tag "jpush".
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications through PushService, JPush and Xiaomi push. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    /**
     * Shadow of the app's NotificationManager, so every test reads back posted notifications by
     * id, or by tag and id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before setup(), so the activity finds them already granted
        // while it is created and resumed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopGame() {
        // Skips the teardown when a test already destroyed the activity itself, as
        // scheduleSurvivesARestartOfTheService does, so the lifecycle is not driven a second time.
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every message that falls due,
     * which is how the delayed notifications get posted.
     */
    private static void advanceSeconds(long s) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void scheduledNotificationIsPostedWhenDueAndOpensTheGame() throws Exception {
        // Arguments as these tests use them: id, delay in seconds, title, text, and repeat
        // interval in seconds, where 0 means no repeat.
        game.scheduleNotification(7, 60, "Energy", "Your energy is full", 0);

        // At 59 s the 60 s delay has not elapsed, so nothing is posted yet; 2 s more, at 61 s,
        // crosses it.
        advanceSeconds(59);
        assertEquals(0, notifications.size());
        advanceSeconds(2);
        Notification n = notifications.getNotification(7);
        assertEquals("Energy", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getSmallIcon().loadDrawable(app));

        // Sending the content intent and idling records the activity the tap starts.
        n.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The started intent resolves to a manifest entry whose targetActivity is MainActivity, so
        // the tap goes through an activity-alias of the game.
        ActivityInfo target = app.getPackageManager().resolveActivity(tap, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.targetActivity);
    }

    @Test
    public void callsBeforeTheServiceConnectsAreKept() {
        // Replaces the set-up activity with one that is only created, so the schedule call below
        // comes before start and resume.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        controller = Robolectric.buildActivity(MainActivity.class).create();
        game = controller.get();

        // The notification is scheduled before readyForNotificationService and before the activity
        // starts; its posting at 11 s shows that the early call was kept.
        game.scheduleNotification(5, 10, "Early", "before the bind", 0);
        game.readyForNotificationService();
        controller.start().resume();
        advanceSeconds(11);
        assertNotNull(notifications.getNotification(5));
    }

    @Test
    public void unscheduledNotificationsAreNotPosted() {
        game.scheduleNotification(1, 10, "One", "first", 0);
        // Id 2 repeats every 30 s; the final 120 s wait, after unscheduleAllNotifications, shows
        // that the repeat was dropped as well.
        game.scheduleNotification(2, 10, "Two", "second", 30);
        game.unscheduleNotification(1);

        advanceSeconds(11);
        assertNull(notifications.getNotification(1));
        assertNotNull(notifications.getNotification(2));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll only clears what is already shown; the empty count 120 s later depends on this
        // call stopping the pending repeats.
        game.unscheduleAllNotifications();
        advanceSeconds(120);
        assertEquals(0, notifications.size());
    }

    @Test
    public void intervalRepeatsTheNotification() {
        // Trace: first post at 10 s (checked at 11 s), then every 60 s. At 69 s nothing is shown,
        // at 71 s the repeat from 70 s is shown, and at 131 s the one from 130 s is shown.
        game.scheduleNotification(3, 10, "Daily", "gift", 60);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        advanceSeconds(11);
        assertNotNull(notifications.getNotification(3));
        manager.cancelAll();
        advanceSeconds(58);
        assertEquals(0, notifications.size());
        advanceSeconds(2);
        assertNotNull(notifications.getNotification(3));
        manager.cancelAll();
        advanceSeconds(60);
        assertNotNull(notifications.getNotification(3));
    }

    @Test
    public void scheduleSurvivesARestartOfTheService() {
        // A 600 s delay outlives the activity, which is destroyed before the notification is due.
        game.scheduleNotification(4, 600, "Back", "come back", 0);
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // Clears the started-services record so that the next started service read below is the
        // one started by the boot broadcast.
        shadowOf(app).clearStartedServices();

        // Boot completion goes to PushRegistrationReceiver, which starts a service; that intent is
        // then used to build PushService.
        new PushRegistrationReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1; the notification posted at 601 s shows that the restarted
        // service picked up the earlier schedule.
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        advanceSeconds(601);
        assertEquals("come back", notifications.getNotification(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void miPushGetsTheGamesIdsAndAcceptTime() {
        game.MiPush_Init();
        // The registration call must log exactly these two ids, separated by a space.
        assertTrue(miPushLog().contains("registerPush 2882303761517000000 5621700000000"));
        assertNotNull(game.MiPush_GetRegID());

        // Platform function 5 returns null and logs the accept window with hours and minutes
        // padded to two digits, so 8:30 becomes "08:30".
        assertNull(game.CallPlatformFunc(5, "{\"startHour\":8,\"startMin\":30,\"endHour\":22,\"endMin\":0}", 0));
        assertTrue(miPushLog().contains("setAcceptTime 08:30-22:00"));
    }

    /**
     * Collects the message text of every log entry under the "MiPush" tag, in logged order.
     */
    private static List<String> miPushLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiPush")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void miPushClickStartsTheLaunchIntent() {
        // Drains the activities already started during setup, so that the read after the broadcast
        // returns the one started by the click.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // The broadcast is limited to the app's own package and carries a MiPushMessage as its
        // message extra.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("m1", "Gift", "tap", "{}", 0)));
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissonActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a broadcast receiver, not from an activity, so the intent
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void jpushLocalNotificationIsCreatedAndRemovedById() {
        game.Jpush_Init();
        assertTrue(game.Jpush_GetRegistationID().length() > 0);

        // Both notifications fall due 5 s from now in wall-clock time; the 6 s looper advance
        // below lets the 42 post run.
        long now = System.currentTimeMillis();
        game.CreateJPushLocalNotification(1, "Your troops are back", "Troops", 42, now + 5000);
        game.CreateJPushLocalNotification(1, "never", "Never", 43, now + 5000);
        // Removing id 43 while it is still waiting drops its pending post, so only 42 is shown
        // under the "jpush" tag.
        game.RemoveLocalNotificationById(43);
        advanceSeconds(6);
        assertEquals("Troops", notifications.getNotification("jpush", 42).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications.getNotification("jpush", 43));

        // Removing an id that is already shown cancels the visible notification too.
        game.RemoveLocalNotificationById(42);
        assertNull(notifications.getNotification("jpush", 42));
    }
}
