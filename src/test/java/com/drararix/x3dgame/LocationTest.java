/*
 * Drives MainActivity's location tracking through Robolectric's LocationManager shadow and checks
 * its distance helper. A simulated GPS fix must show up in the activity's latitude, longitude and
 * pending-update flag, and the flag must keep whatever value the caller sets. Stopping must
 * unregister every listener and reset the reading. The distance checks compare against one degree
 * on the WGS84 ellipsoid, within one metre.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void aFixIsReadBackWithItsPendingFlagUntilStopped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager manager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);

        game.startUpdatingLocation();
        // Idling lets the work that starting posts run first, so the flag is cleared afterwards;
        // that cleared state shows the simulated fix alone sets it again.
        shadowOf(Looper.getMainLooper()).idle();
        game.setPendingUpdate(false);
        assertFalse(game.isPendingUpdate());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf(manager).simulateLocation(fix);
        // The fix reaches the activity only through the main looper, so it is read back only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.2304, game.getLatitude(), 1e-9);
        assertEquals(121.4737, game.getLongitude(), 1e-9);
        assertTrue(game.isPendingUpdate());
        game.setPendingUpdate(false);
        assertFalse(game.isPendingUpdate());
        game.setPendingUpdate(true);
        assertTrue(game.isPendingUpdate());

        game.stopUpdatingLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // Stopping resets the latitude to exactly 0.0, hence the zero tolerance.
        assertEquals(0.0, game.getLatitude(), 0);
        assertFalse(game.isPendingUpdate());
    }

    @Test
    public void calcGPSDistanceGivesMetresBetweenTwoPoints() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One degree of longitude on the equator of the WGS84 ellipsoid.
        assertEquals(111319.5, game.calcGPSDistance(0f, 0f, 0f, 1f), 1.0);
        // One degree of latitude north of the equator.
        assertEquals(110574.4, game.calcGPSDistance(0f, 0f, 1f, 0f), 1.0);
    }
}
