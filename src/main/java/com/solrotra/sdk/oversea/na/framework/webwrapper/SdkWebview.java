package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * (Skeleton.)
 */
public class SdkWebview extends WebView {

    public SdkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableHardwareAccelerated(boolean enable) {
    }
}
