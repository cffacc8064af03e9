package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.permission.FloatPermissionUtils;

/**
 * The float ball: a small window of the type FloatPermissionUtils gives, at the left edge of the
 * screen, with the config's bind hint beside it when asked for. A tap goes to the callback.
 */
public class FloatView {

    public interface FloatViewCallback {
        void onClick();
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View rootView;
    private final TextView hintView;
    private FloatViewCallback callback;
    private boolean added;

    public FloatView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(
                ResourcesUtils.getResourcesID("rastar_sdk_float_ball", "layout", context), null);
        hintView = rootView.findViewById(ResourcesUtils.getID("rs_fl_ball_hint_tv", context));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, FloatPermissionUtils.getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public void setCallback(FloatViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Puts the ball on the screen.
     *
     * @param showExplain whether the config's hint to bind the account shows beside the ball
     */
    public void show(boolean showExplain) {
        String explain = SdkCore.getInstance().config.explain;
        hintView.setText(explain);
        hintView.setVisibility(showExplain && !TextUtils.isEmpty(explain) ? View.VISIBLE : View.GONE);
        expand();
    }

    /**
     * Brings the ball back as it was last shown.
     */
    public void expand() {
        if (!added) {
            windowManager.addView(rootView, params);
            added = true;
        }
    }

    /**
     * Takes the ball off the screen, e.g. while its menu is open or the game is paused.
     */
    public void collapse() {
        if (added) {
            windowManager.removeView(rootView);
            added = false;
        }
    }
}
