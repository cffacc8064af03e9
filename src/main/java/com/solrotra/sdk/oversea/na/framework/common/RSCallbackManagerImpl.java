/*
 * Keeps one process-wide map from request code to callback; a callback must be registered before
 * its result arrives, or onActivityResult reports that result as unhandled.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class RSCallbackManagerImpl implements RSCallbackManager {

    static final RSCallbackManagerImpl INSTANCE = new RSCallbackManagerImpl();

    private static final int REQUEST_CODE_BASE = 0x7000;

    /**
     * The SDK's own request codes, one per screen that answers through onActivityResult.
     */
    public enum RequestCodeOffset {
        RSLoginDialog,
        PICK_FILE;

        public int toRequestCode() {
            // The code is 0x7000 plus the constant's position: RSLoginDialog gives 0x7000 (28672)
            // and PICK_FILE 0x7001, so reordering the constants changes their codes.
            return REQUEST_CODE_BASE + ordinal();
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Both methods reach the map only while holding this instance's lock.
     */
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * A later registration for the same code replaces the earlier one.
     */
    @Override
    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        // Only the lookup is locked, and the callback runs after the lock is released, so a slow
        // callback does not hold up registrations on other threads; an unregistered code yields
        // false.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
