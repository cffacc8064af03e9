package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotra.sdk.library.utils.LogUtils;

/**
 * Loads http and https links in the web view; a link of another scheme (mail, tel, a store)
 * opens in the app that handles it.
 */
public class WebViewClientImpl extends WebViewClient {

    private final Context context;

    public WebViewClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException e) {
            LogUtils.d("no app opens " + request.getUrl());
        }
        return true;
    }
}
