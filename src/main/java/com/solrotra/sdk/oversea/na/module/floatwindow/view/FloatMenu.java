package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The float menu. (Skeleton: its window comes with the float window issue.)
 */
public class FloatMenu {

    public interface FloatMenuCallback {
        void onPrimaryAction();

        void onSecondaryAction();

        void onTertiaryAction();
    }

    private final Context context;
    private FloatMenuCallback callback;
    public FloatWindowViewManager viewManager;
    public HashMap<String, BaseFloatView> viewCache = new HashMap<>();
    public Stack<String> viewStack = new Stack<>();
    public ArrayList<BaseFloatView> menuItems = new ArrayList<>();
    public long lastClickTime;

    public FloatMenu(Context context) {
        this.context = context;
    }

    public void setCallback(FloatMenuCallback callback) {
        this.callback = callback;
    }

    public void navigateTo(String tag, String url, int index, boolean flag) {
    }

    public void show() {
    }

    public void showCleanCache() {
    }

    public void dismiss(boolean animate) {
    }

    public void setMode(int mode) {
    }

    public void resetLayout() {
    }
}
