/*
 * Hosts a full-size web page inside the floating window, loading the URL given to setUrl. The
 * constructor registers an activity-result handler under the pick-file request code, which
 * forwards file-chooser results to chromeClient. createView inflates the layout and calls
 * initWebView, which sets up settings, both clients, the "webUtils" JavaScript bridge and a
 * user-agent suffix. It loads url only if one is already set, so setUrl has to be called before
 * createView. Page progress reaches webListener through WebChromeHandler and shows or hides the
 * progress bar.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.webwrapper.JsBridgeBase;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebChromeHandler;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewClientImpl;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewListener;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

public class RastarWebView extends BaseFloatView<RastarWebView> {
    /**
     * Computed once from the pick-file offset and shared by all instances; the same code keys both
     * the registration and handleActivityResult.
     */
    private static final int pickFileRequestCode = RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();
    private SdkWebview webView;
    private ProgressBar progressBar;
    private WebChromeHandler chromeClient;
    private String TAG = "FloatRastarWebView";
    //需要加载的Url
    private String url = null;

    public RastarWebView(Context context, FloatMenu menuCallback) {
        super(context, menuCallback);
        // Registered in the constructor, before createView has built chromeClient; the null check
        // below covers a result that arrives earlier.
        RSCallbackManager.getInstance().registerCallbackImpl(pickFileRequestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (chromeClient != null)
                    chromeClient.handleActivityResult(pickFileRequestCode, resultCode, data);//回调WebChromeClient 中选择文件的回传
                // Returns true on every call, whether or not a client was there to forward to.
                return true;
            }
        });
    }

    public SdkWebview getWebView() {
        return webView;
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_web_rastar_layout", "layout", context), null);
        webView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_view", "id", context));
        progressBar = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_progressbar", "id", context));
        initWebView();
        return rootView;
    }


    @Override
    protected void bindEvents() {
    }

    /**
     * Only stores the value; the page is loaded in initWebView, so a URL set after createView is
     * not loaded.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    //网页加载进度监听
    private WebViewListener webListener = new WebViewListener() {
        @Override
        public void loadFinish(String url) {
        }

        @Override
        public void loading(int newProgress) {
            if (progressBar != null) {
                if (newProgress == 0) {//加载开始
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {//加载完成
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void loadError(String description, String failingUrl) {
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

        @Override
        public void loadStart(String url) {
        }
    };

    /**
     * 初始化 webView
     */
    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new WebViewClientImpl(context));
        settings.setDomStorageEnabled(true);// 设置使用DOM local storage
        settings.setSupportZoom(true); //设置是否支持缩放
        webView.setEnableHardwareAccelerated(false);//关闭硬件加速
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);   //设置布局方式。
        webView.setWebChromeClient(chromeClient);
        webView.setEnableHardwareAccelerated(false);
        chromeClient = new WebChromeHandler(context, webListener);
        webView.setWebViewClient(new WebViewClientImpl(context));
        // The client set last is the one in effect. It carries webListener and is the one
        // onActivityResult forwards file results to.
        webView.setWebChromeClient(chromeClient);
        //在 user-Agent 后面追加 SDK 标识
        String ua = webView.getSettings().getUserAgentString();
        // Appends a fixed marker to the default user agent so pages can tell they run inside this
        // SDK.
        webView.getSettings().setUserAgentString(ua + "/RaStar/OverSea/Android");

        // Exposes the bridge to page scripts as the global webUtils; only its @JavascriptInterface
        // methods are callable from JavaScript.
        webView.addJavascriptInterface(new RastarJsBridge(context), "webUtils");

        webView.setBackgroundColor(Color.TRANSPARENT);//背景设置为透明

        // No load happens when url is null or empty.
        if (!TextUtils.isEmpty(url)) {
            Log.i(TAG, "加载rastar页面:url=" + url);
            webView.loadUrl(url);
        }
    }

    class RastarJsBridge extends JsBridgeBase {
        public RastarJsBridge(Context context) {
            // The cast needs the view to be built with an Activity context; any other Context
            // throws ClassCastException here.
            super((Activity) context, webView);
        }

        @JavascriptInterface
        public void enRefresh() {
            // Only logs; it reloads nothing.
            LogUtils.d("FlowatRestarWebView: enRefresh");
        }

        @JavascriptInterface
        @Override
        public void enClose() {
            // Closing is delegated to JsBridgeBase, then logged.
            super.enClose();
            LogUtils.d("wap 调用enClose");
        }
    }
}
