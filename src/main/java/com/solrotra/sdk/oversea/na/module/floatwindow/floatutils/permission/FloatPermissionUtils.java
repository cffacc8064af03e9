package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.permission;

import android.content.Context;
import android.view.WindowManager;

/**
 * (Skeleton.)
 */
public class FloatPermissionUtils {

    public static int getWindowType(Context context) {
        return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    }
}
