package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.CustomerSideData;
import com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.permission.FloatPermissionUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.RastarWebView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.WebPageView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The float menu: a window with the side bar of the SDK's side config and the page open beside
 * it. Pages come from FloatWindowViewManager and are opened by tag through navigateTo.
 */
public class FloatMenu {

    /**
     * What the player did to close the menu.
     */
    public interface FloatMenuCallback {
        /**
         * The close button.
         */
        void onCloseClick();

        /**
         * A touch outside the menu.
         */
        void onOutsideTouch();

        /**
         * The back key.
         */
        void onBackKey();
    }

    /**
     * Modes of setMode: the menu at the left edge of the screen, or at the right.
     */
    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View rootView;
    private final LinearLayout sideLayout;
    private final FrameLayout contentLayout;
    private FloatMenuCallback callback;
    public FloatWindowViewManager viewManager;
    /**
     * The pages by tag: the map of viewManager.
     */
    public HashMap<String, BaseFloatView> viewCache;
    /**
     * The page tag of each side bar entry, the first entry at the bottom.
     */
    public Stack<String> viewStack = new Stack<>();
    /**
     * The side bar's buttons, in order.
     */
    public ArrayList<BaseFloatView> menuItems = new ArrayList<>();
    /**
     * When a side button was last tapped; all side buttons share it.
     */
    public long lastClickTime;
    private String currentTag;
    private int selectedIndex = -1;
    private int mode = MODE_LEFT;
    private boolean added;

    public FloatMenu(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout window = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        callback.onBackKey();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        LayoutInflater.from(context).inflate(
                ResourcesUtils.getResourcesID("rastar_sdk_float_menu", "layout", context), window, true);
        rootView = window;
        sideLayout = rootView.findViewById(ResourcesUtils.getID("rs_fl_menu_side_ll", context));
        contentLayout = rootView.findViewById(ResourcesUtils.getID("rs_fl_menu_content_fl", context));
        // Theme "1" is dark: the pages then write in light colours.
        rootView.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID(
                "1".equals(SdkCore.getInstance().config.theme) ? "rastar_sdk_color_1b3e63" : "rastar_sdk_color_white",
                context)));
        rootView.findViewById(ResourcesUtils.getID("rs_fl_menu_close_btn", context))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCloseClick();
                        }
                    }
                });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && callback != null) {
                    callback.onOutsideTouch();
                    return true;
                }
                return false;
            }
        });
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, FloatPermissionUtils.getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        createPages();
        resetLayout();
    }

    public void setCallback(FloatMenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the page of that tag in the menu; the window itself shows with show().
     *
     * @param url      the address a web page loads; other pages take none
     * @param index    the side bar entry marked as selected
     * @param fromMore whether the page was opened from the more page, so a web page's back
     *                 button leads there
     */
    public void navigateTo(String tag, String url, int index, boolean fromMore) {
        BaseFloatView page = viewManager.showView(tag);
        if (page instanceof WebPageView) {
            ((WebPageView) page).setUrl(url);
            ((WebPageView) page).setHasMorePage(fromMore);
            page.init();
        } else if (page instanceof RastarWebView) {
            ((RastarWebView) page).setUrl(url);
            page.init();
        }
        contentLayout.removeAllViews();
        contentLayout.addView(page.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.show();
        page.onResume();
        viewManager.onPageSelected(tag);
        currentTag = tag;
        if (index != selectedIndex) {
            buildSideBar(index);
        }
    }

    /**
     * Shows the menu on the page last open, or on the bind page the first time.
     */
    public void show() {
        if (currentTag == null) {
            navigateTo(FloatWindowViewManager.BIND_ACCOUNT, null, 0, false);
        } else {
            viewCache.get(currentTag).getView();
            viewManager.onPageSelected(currentTag);
        }
        if (!added) {
            windowManager.addView(rootView, params);
            added = true;
        }
    }

    /**
     * Shows the menu with its pages made anew and the bind page open, e.g. for the account of a
     * new login.
     */
    public void showCleanCache() {
        createPages();
        show();
    }

    /**
     * Takes the menu off the screen; the open page stays for the next show.
     *
     * @param animate true lets the window leave through its exit animation; false removes it at
     *                once, as when the screen turns and the menu is rebuilt
     */
    public void dismiss(boolean animate) {
        if (!added) {
            return;
        }
        if (animate) {
            windowManager.removeView(rootView);
        } else {
            windowManager.removeViewImmediate(rootView);
        }
        added = false;
    }

    /**
     * The edge the menu opens at, MODE_LEFT or MODE_RIGHT; resetLayout applies it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sizes and places the menu for the screen as it is now: two thirds of the width in landscape,
     * all of it in portrait, at the edge of the mode.
     */
    public void resetLayout() {
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        params.width = landscape ? context.getResources().getDisplayMetrics().widthPixels * 2 / 3
                : WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = (mode == MODE_RIGHT ? Gravity.END : Gravity.START) | Gravity.TOP;
        if (added) {
            windowManager.updateViewLayout(rootView, params);
        }
    }

    private void createPages() {
        viewManager = new FloatWindowViewManager(context, this);
        viewManager.createViews();
        viewCache = viewManager.getViews();
        viewStack.clear();
        for (CustomerSideData side : SdkCore.getInstance().sideConfig.sides) {
            viewStack.push(pageOf(side.getSideType()));
        }
        currentTag = null;
        selectedIndex = -1;
    }

    private void buildSideBar(int index) {
        SideBarBuilder builder = new SideBarBuilder(context, this, SdkCore.getInstance().sideConfig.sides);
        builder.buildSideItems(index);
        menuItems = builder.getItems();
        sideLayout.removeAllViews();
        for (BaseFloatView item : menuItems) {
            sideLayout.addView(item.getView());
        }
        selectedIndex = index;
    }

    /**
     * The page a side entry opens, as SideButtonView routes its taps.
     */
    private static String pageOf(String sideType) {
        if (SideBarBuilder.SIDE_ACCOUNT.equals(sideType)) {
            return FloatWindowViewManager.BIND_ACCOUNT;
        } else if (SideBarBuilder.SIDE_MORE.equals(sideType)) {
            return FloatWindowViewManager.MORE_LAYOUT;
        } else if (SideBarBuilder.SIDE_WEB.equals(sideType)) {
            return FloatWindowViewManager.RASTAR_WEB_SERVICE;
        }
        return FloatWindowViewManager.WEB_SERVICE;
    }
}
