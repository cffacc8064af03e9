/*
 * Shows an in-window browser with a toolbar for an arbitrary URL. setUrl normalises the address
 * before createView inflates the layout and initWebView loads it. Links with schemes other than
 * http or https are handed to other apps through ACTION_VIEW. The JavaScript bridge is added, and
 * the toolbar hidden, only when the starting URL's host exactly matches one of three known hosts.
 * The toolbar's left button goes back in page history, and when history is empty and hasMorePage
 * is set it returns to the "moreLayount" view.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.webwrapper.JsBridgeBase;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebChromeHandler;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewClientImpl;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWebToolbarView;

import java.net.URI;
import java.net.URISyntaxException;

public class WebPageView extends BaseFloatView<WebPageView> {
    private SdkWebview webView;
    private FWebToolbarView toolbar;
    private ProgressBar progressBar;
    private String TAG = "FloatWebView";
    private WebChromeHandler chromeClient;
    private WebViewClientImpl webViewClient;
    // 是否有 MoreView
    private boolean hasMorePage;
    private String url;
    public WebPageView(Context context, FloatMenu menuCallback) {
        super(context, menuCallback);
        // Defaults to false, so with empty history the back button does nothing unless a caller
        // turns this on.
        hasMorePage = false;
        webViewClient = new WebViewClientImpl(context);

    }

    public SdkWebview getWebView() {
        return webView;
    }

    public void setHasMorePage(boolean hasMorePage) {
        this.hasMorePage = hasMorePage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https://") || url.contains("http://")) {
                this.url = url;
            } else if (url.contains("www.")) {
                this.url = "http://" + url;
            } else {
                this.url = "http://www." + url;
            }
        }else{
            this.url="";
        }
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_web_layout", "layout", context), null);
        webView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_view", "id", context));
        toolbar = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_view_toolbar", "id", context));
        progressBar = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_progressbar", "id", context));
        initWebView();
        // Page history wins over leaving the view: the view only changes once goBack has nothing
        // left.
        toolbar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (hasMorePage) {
                    // Navigates with the index of the top of callback.viewStack.
                    callback.navigateTo("moreLayount", null, callback.viewStack.size() - 1, true);
                }
            }
        });

        applyTitleTheme();

        return rootView;
    }

    /**
     * 设置网页的标题栏的样式
     */
    private void applyTitleTheme(){
        // Only "1" gives the white title; any other theme value gives black.
        if ("1".equals(SdkCore.getInstance().config.theme)) {
            //暗主题
            toolbar.setTitleColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", context)));
        } else {
            //亮主题
            toolbar.setTitleColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
        }
    }

    @Override
    protected void bindEvents() {

    }

    /**
     * 初始化 webView
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean result = false;
                // A request with no URL yields false, leaving the WebView to handle it.
                String target = request.getUrl() != null ? request.getUrl().toString() : null;
                if (target != null) {
                    try {
                        // 非 http(s) 链接交给外部应用打开
                        if (!target.startsWith("http:") && !target.startsWith("https:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            context.startActivity(intent);
                            result = true;
                        }
                    } catch (Exception er) {
                        // No app opens it, and the WebView cannot load a non-web scheme either.
                        result = true;
                    }
                }
                return result;
            }
        });

        settings.setDomStorageEnabled(true);// 设置使用DOM local storage
        settings.setJavaScriptEnabled(true);// 启用JavaScript
        settings.setSupportZoom(true); //设置是否支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //表示排版方式。

        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + "/RaStar/OverSea/Android");
        // Only the publisher's own pages get the bridge to the app.
        if (!TextUtils.isEmpty(url) && isRastarHost(url)) {
            webView.addJavascriptInterface(new WebJsBridge(context), "webUtils");
        }

        // Page titles fill the toolbar, and progress 0 and 100 show and hide the bar the same way
        // RastarWebView does.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    if (newProgress == 0) {//加载开始
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 100) {//加载完成
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // Toolbar visibility is also decided from the starting url only.
        if (!TextUtils.isEmpty(url)) {
            updateToolbarVisibility(url);
            Log.i(TAG, "加载网络页面:url=" + url);
            webView.loadUrl(url);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);//背景设置为透明
    }

    private void updateToolbarVisibility(String url) {
        if (isRastarHost(url)) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the parsed host of url with the parsed hosts of the two configured addresses and
     * one literal host. An unparseable url gives "", and a URI without an authority gives a null
     * host; neither equals a real host name.
     */
    private boolean isRastarHost(String url) {
        String host = getHost(url);
        return getHost(ApiUrls.RASTAR_HOST).equals(host) ||
                getHost(ApiUrls.RASTAR_HOST_ALT).equals(host) ||
                "m.game-portal.example".equals(host);
    }

    /**
     * 取出 url 的 host，解析失败时返回空字符串。
     *
     * @param url
     * @return
     */
    private String getHost(String url) {
        // Starts as "" so a URISyntaxException returns "" rather than null.
        String host = "";
        try {
            LogUtils.d("url ==" + url);
            URI uri = new URI(url);
            // java.net.URI returns null here when the string has no host part, as with "mailto:"
            // addresses, so callers compare with host as the argument of equals.
            host = uri.getHost();
            LogUtils.d("host ==" + host);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return host;
    }

    class WebJsBridge extends JsBridgeBase {
        public WebJsBridge(Context context) {
            // Like RastarJsBridge, this needs an Activity context or the cast throws.
            super((Activity) context, webView);
        }

        @JavascriptInterface
        public void enRefresh() {
        }

        @JavascriptInterface
        @Override
        public void enClose() {
            super.enClose();
            LogUtils.d("wap 调用enClose");
        }
    }
}
