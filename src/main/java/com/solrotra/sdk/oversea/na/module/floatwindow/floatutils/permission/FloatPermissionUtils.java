package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import java.util.Arrays;

/**
 * Picks the window type of the float ball and its menu.
 */
public class FloatPermissionUtils {

    /**
     * An overlay when the app declares SYSTEM_ALERT_WINDOW (TYPE_APPLICATION_OVERLAY from O,
     * TYPE_PHONE before); otherwise a panel inside the game's window, which needs no permission.
     */
    public static int getWindowType(Context context) {
        if (!declaresOverlay(context)) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    private static boolean declaresOverlay(Context context) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null
                    && Arrays.asList(requested).contains(Manifest.permission.SYSTEM_ALERT_WINDOW);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
