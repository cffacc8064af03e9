package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;

/**
 * Asks for the permission to draw over other apps. Agreeing opens the system settings for it
 * from the game activity, for a result with the given request code; refusing or cancelling
 * tells the refuse listener.
 */
public class OverlayPermissionDialog {

    public interface OnRefuseListener {
        void onRefuse();
    }

    /**
     * The dialog asking now; a new ask replaces it, so asks in a row leave one dialog.
     */
    private static AlertDialog current;

    private final AlertDialog dialog;

    public OverlayPermissionDialog(Context context, final OnRefuseListener listener, final int requestCode) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(ResourceUtils.getStringByName("rastar_sdk_overlay_permission_tip", context))
                .setPositiveButton(ResourceUtils.getStringByName("rastar_sdk_go_settings", context),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                Activity activity = SdkCore.getInstance().getContext();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent, requestCode);
                            }
                        })
                .setNegativeButton(ResourceUtils.getStringByName("rastar_sdk_cancel", context),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                listener.onRefuse();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onRefuse();
                    }
                })
                .create();
    }

    public void show() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = dialog;
        dialog.show();
    }
}
