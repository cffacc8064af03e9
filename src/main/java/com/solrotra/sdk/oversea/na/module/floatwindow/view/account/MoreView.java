package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

/**
 * (Skeleton.)
 */
public class MoreView extends BaseFloatView<MoreView> {

    public MoreView(Context context, FloatMenu callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        return new FrameLayout(context);
    }

    @Override
    protected void bindEvents() {
    }
}
