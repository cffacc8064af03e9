package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;

/**
 * What the SDK's web pages call through JavaScript. Calls come on the web view's bridge thread
 * and are carried to the activity's UI thread.
 */
public class JsBridgeBase {

    private final Activity activity;

    /**
     * @param webView the web view whose pages this bridge serves
     */
    public JsBridgeBase(Activity activity, WebView webView) {
        this.activity = activity;
    }

    /**
     * The page asks to be closed.
     */
    @JavascriptInterface
    public void enClose() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Closes a page of the float menu: the menu goes and the ball comes back. A bridge of a page
     * shown elsewhere closes that page instead.
     */
    protected void close() {
        FloatManager.getInstance().show();
    }
}
