/*
 * The constructor reads the signed-in account from SdkCore, picks the name to greet and fills the
 * welcome text once. show then posts a dismiss on the window's decor view to run SHOW_MILLIS
 * later.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

/**
 * The welcome shown after a login, with the account's bound name (or "Guest"); it closes
 * itself after a moment.
 */
public class LoginDialog extends Dialog {

    /**
     * Two seconds between show and the automatic dismiss.
     */
    private static final long SHOW_MILLIS = 2000;

    public LoginDialog(Activity activity, int loginType) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtils.getResourcesID("rastar_sdk_login_dialog", "layout", activity));
        AccountInfo account = SdkCore.getInstance().getAccountInfo();
        // getUserDetail is called without a null check, so a stored account must carry its user
        // detail. AccountInfoParser.parse only returns accounts that do.
        String name = account == null ? null : account.getUserDetail().getBind_vinfo();
        // A guest login always greets with the guest string, even when a bound name exists. An
        // empty or missing name falls back to the same string.
        if (TextUtils.isEmpty(name) || loginType == UserManager.LOGIN_TYPE_GUEST) {
            name = ResourceUtils.getStringByName("rastar_sdk_guest", activity);
        }
        TextView welcome = findViewById(ResourcesUtils.getID("rs_login_welcome_tv", activity));
        welcome.setText(String.format(ResourceUtils.getStringByName("rastar_sdk_welcome_format", activity), name));
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss when the dialog was already closed during the two seconds.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
