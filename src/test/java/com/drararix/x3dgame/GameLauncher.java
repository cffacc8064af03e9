package com.drararix.x3dgame;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solrotra.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game under Robolectric, its host, beside the SDK's API server stand-in, and prints
 * the log, with every message that reaches the Unity stand-in (tag "Unity"). Not a test: run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        PermissonActivity gate = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        System.out.println("launcher: PermissonActivity started " + next + ", finishing=" + gate.isFinishing());
        if (next == null) {
            return;
        }
        ApiServer server = ApiServer.start(18080);
        Robolectric.buildActivity(MainActivity.class, next).setup();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("launcher: MainActivity is running");
        server.stop();
    }
}
