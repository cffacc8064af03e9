package com.solrotra.sdk.oversea.na.api;

import android.support.annotation.NonNull;

/**
 * The game's receiver of every SDK answer.
 */
public interface RastarCallback {

    void onResult(@NonNull RastarResult rastarResult);
}
