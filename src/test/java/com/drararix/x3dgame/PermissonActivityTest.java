/*
 * Checks the permission gate that runs before the game. With write-storage, phone-state, contacts
 * and accounts all granted, it must start MainActivity and finish itself. With storage withheld,
 * it must start nothing, stay open and show its storage toast.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissonActivityTest {

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void allFourGrantedOpensMainActivityAndFinishesTheGate() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);

        PermissonActivity gate = Robolectric.buildActivity(PermissonActivity.class).setup().get();

        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusedStorageShowsItsToastAndOpensNothing() {
        // The same grants as the first test minus WRITE_EXTERNAL_STORAGE, so the refusal can only
        // come from storage.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);

        PermissonActivity gate = Robolectric.buildActivity(PermissonActivity.class).setup().get();

        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());
        // Only the start of the toast is compared, so text after that prefix may change.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Anda harus mengizinkan hak baca konten kartu SD"));
    }
}
