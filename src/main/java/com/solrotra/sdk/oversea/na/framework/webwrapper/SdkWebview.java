package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view: JavaScript is on, for the pages' bridge to the SDK.
 */
public class SdkWebview extends WebView {

    public SdkWebview(Context context) {
        this(context, null);
    }

    public SdkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Draws the page in a hardware layer, or in software when off.
     */
    public void setEnableHardwareAccelerated(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }
}
