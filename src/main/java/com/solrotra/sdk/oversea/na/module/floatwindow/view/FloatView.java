package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;

/**
 * The float ball. (Skeleton: its window comes with the float window issue.)
 */
public class FloatView {

    public interface FloatViewCallback {
        void onClick();
    }

    private final Context context;
    private FloatViewCallback callback;

    public FloatView(Context context) {
        this.context = context;
    }

    public void setCallback(FloatViewCallback callback) {
        this.callback = callback;
    }

    public void show(boolean showExplain) {
    }

    public void expand() {
    }

    public void collapse() {
    }
}
