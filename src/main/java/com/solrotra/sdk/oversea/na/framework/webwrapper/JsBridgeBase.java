package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.webkit.WebView;

/**
 * (Skeleton.)
 */
public class JsBridgeBase {

    public JsBridgeBase(Activity activity, WebView webView) {
    }

    public void enClose() {
    }
}
