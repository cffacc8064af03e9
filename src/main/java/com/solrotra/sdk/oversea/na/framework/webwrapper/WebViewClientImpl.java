package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * (Skeleton.)
 */
public class WebViewClientImpl extends WebViewClient {

    public WebViewClientImpl(Context context) {
    }
}
