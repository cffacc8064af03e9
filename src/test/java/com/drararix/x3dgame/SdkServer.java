package com.drararix.x3dgame;

import android.app.Application;
import android.os.Looper;

import com.solrotra.server.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the SDK's API server stand-in, and waiting for answers that come back
 * through the main looper.
 */
final class SdkServer {

    private SdkServer() {
    }

    /**
     * Starts the server on a free port and points the manifest's RASTAR_API_HOST at it.
     */
    static ApiServer start() throws IOException {
        ApiServer server = ApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("RASTAR_API_HOST", server.host());
        return server;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
