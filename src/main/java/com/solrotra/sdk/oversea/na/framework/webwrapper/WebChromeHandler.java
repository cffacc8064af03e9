package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;

/**
 * (Skeleton.)
 */
public class WebChromeHandler extends WebChromeClient {

    public WebChromeHandler(Context context, WebViewListener listener) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
