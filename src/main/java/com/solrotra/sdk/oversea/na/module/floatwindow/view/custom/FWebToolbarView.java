package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * (Skeleton.)
 */
public class FWebToolbarView extends LinearLayout {

    public FWebToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftButtonListener(OnClickListener listener) {
    }

    public void setTitleColor(int color) {
    }

    public void setTitle(String title) {
    }
}
