package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.content.Context;

/**
 * Asks for the overlay permission. (Skeleton.)
 */
public class OverlayPermissionDialog {

    public interface OnRefuseListener {
        void onRefuse();
    }

    public OverlayPermissionDialog(Context context, OnRefuseListener listener, int requestCode) {
    }

    public void show() {
    }
}
