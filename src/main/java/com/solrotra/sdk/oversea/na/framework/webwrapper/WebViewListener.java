/*
 * Callbacks a web view reports page loads to; WebChromeHandler sends progress through loading,
 * then loadFinish at 100.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

public interface WebViewListener {

    void loadStart(String url);

    void loading(int newProgress);

    void loadFinish(String url);

    void loadError(String description, String failingUrl);

    void shouldOverrideUrlLoading(String url);
}
