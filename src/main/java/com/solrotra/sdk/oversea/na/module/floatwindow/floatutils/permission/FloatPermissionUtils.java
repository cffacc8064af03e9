package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.permission;

import android.content.Context;
import android.view.WindowManager;

/**
 * Picks the window type of the float ball and its menu.
 */
public class FloatPermissionUtils {

    /**
     * An overlay above the game: TYPE_PHONE, which the app's target SDK (below O) still allows.
     */
    public static int getWindowType(Context context) {
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
