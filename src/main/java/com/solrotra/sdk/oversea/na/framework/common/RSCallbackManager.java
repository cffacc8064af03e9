package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * Routes activity results to the callback registered for their request code.
 */
public interface RSCallbackManager {

    static RSCallbackManager getInstance() {
        return RSCallbackManagerImpl.INSTANCE;
    }

    void registerCallbackImpl(int requestCode, RSCallbackManagerImpl.Callback callback);

    /**
     * @return whether a registered callback handled the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
