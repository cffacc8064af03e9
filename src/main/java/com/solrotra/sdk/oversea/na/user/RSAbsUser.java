package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * A user module: the SDK's own, or a sign-in plugin registered as "USER" with ChannelRegistry.
 * Its answers are the SDK's result codes (2001 login, 2002 failed, 2003 cancelled, ...).
 */
public abstract class RSAbsUser {

    public abstract void login(Activity activity, String accessToken, RastarCallback callback);

    public abstract void logout(RastarCallback callback);

    public abstract void switchAccount(Activity activity, String accessToken, RastarCallback callback);

    public void dispose() {
    }
}
