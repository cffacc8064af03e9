package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

/**
 * Tells the listener how far a page has loaded, and serves the page's file inputs: the picker
 * opens from the activity with the PICK_FILE request code, and its result, routed back through
 * RSCallbackManager, comes to handleActivityResult.
 */
public class WebChromeHandler extends WebChromeClient {

    private static final int PICK_FILE = RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();

    private final Context context;
    private final WebViewListener listener;
    private ValueCallback<Uri[]> fileCallback;

    public WebChromeHandler(Context context, WebViewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        listener.loading(newProgress);
        if (newProgress == 100) {
            listener.loadFinish(view.getUrl());
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        ((Activity) context).startActivityForResult(params.createIntent(), PICK_FILE);
        return true;
    }

    /**
     * Hands the picked file, or none when the pick was cancelled, to the waiting file input.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FILE || fileCallback == null) {
            return;
        }
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
        fileCallback = null;
    }
}
