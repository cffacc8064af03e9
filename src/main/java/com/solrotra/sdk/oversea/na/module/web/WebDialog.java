package com.solrotra.sdk.oversea.na.module.web;

import android.app.Dialog;
import android.content.Context;

/**
 * (Skeleton.)
 */
public class WebDialog extends Dialog {

    public WebDialog(Context context) {
        super(context);
    }

    public void loadUrl(String url) {
    }
}
