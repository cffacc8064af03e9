/*
 * The constructor builds the whole view: a white vertical layout with the toolbar on top and an
 * SdkWebview below it, in a window stretched to full screen. The page title flows from the
 * WebChromeClient into the toolbar. A JsBridgeBase is exposed to the page as "webUtils", and its
 * close dismisses this dialog. The toolbar and the bridge close the dialog the same way, so both
 * end in the one dismiss listener. loadUrl only passes the address on to the web view.
 */
package com.solrotra.sdk.oversea.na.module.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.webwrapper.JsBridgeBase;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewClientImpl;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWebToolbarView;

/**
 * A full-screen dialog with a web page under a title bar, e.g. the service center and the
 * agreement links. Its back button goes back in the page, or closes the dialog on the first
 * page; the page may close it too. Closing it brings the float ball back for a signed-in player.
 */
public class WebDialog extends Dialog {

    private final SdkWebview webView;

    public WebDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Declared final so the anonymous WebChromeClient below can set the title on it.
        final FWebToolbarView toolbar = new FWebToolbarView(context, null);
        webView = new SdkWebview(context);
        webView.setWebViewClient(new WebViewClientImpl(context));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                toolbar.setTitle(title);
            }
        });
        // The context is cast to Activity, so this dialog must be created with an Activity. Any
        // other Context throws ClassCastException here.
        webView.addJavascriptInterface(new JsBridgeBase((Activity) context, webView) {
            @Override
            protected void close() {
                dismiss();
            }
        }, "webUtils");
        toolbar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(toolbar);
        // A height of 0 with weight 1 gives the web view all the height the toolbar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Stretches the window to both screen edges. Without this the dialog keeps the theme's
        // default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // loggedIn is read when the dialog is dismissed, not when it was opened. A player
                // who signed out while the page was open gets no ball.
                if (SdkCore.getInstance().loggedIn) {
                    FloatManager.getInstance().show();
                }
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
