/*
 * Central holder for the float window's pages. Each page is keyed by a tag string. createViews
 * builds every page with the shared context and FloatMenu host, calls init on it and stores it
 * under its tag. It must run before showView, getViews or onPageSelected, because until then the
 * map is empty and the typed fields are null. Callers then fetch pages by tag through showView,
 * and onPageSelected lets the bind-account page refresh when its tag comes up.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.AccountManagerView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.BindAccountView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.BindEmailView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.BindSuccessView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.ChangeEmailView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.EmailResetPwdView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.GuestSwitchAccountView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.MoreView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.NormalSwitchAccountView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.RastarWebView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.account.WebPageView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

import java.util.HashMap;

/**
 * 悬浮窗页面中控
 */

public class FloatWindowViewManager {

    private Context context;
    private FloatMenu host;

    /**
     * Tag strings used as map keys in views and passed to FloatMenu.navigateTo by the side
     * buttons.
     */
    public static final String BIND_ACCOUNT = "bindAccount";
    public static final String BIND_EMAIL = "bindEmail";
    public static final String CHANGE_BOUND = "changeBound";
    public static final String BIND_SUCCESS = "bindSuccess";
    public static final String NORMAL_SWITCH_ACCOUNT = "normalSwitchAccount";
    public static final String GUEST_SWITCH_ACCOUNT = "guestSwitchAccount";
    public static final String WEB_SERVICE = "webService";
    public static final String MORE_LAYOUT= "moreLayount";
    /**
     * createViews stores no page under this tag, so showView(PACKAGE) finds null.
     */
    public static final String PACKAGE = "packbage";
    public static final String RASTAR_WEB_SERVICE = "rastarWebService";
    public static final String ACCOUNT_MANAGER = "accountManager";
    public static final String CHANGE_PASSWORD = "changePassword";

    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;

    private BindAccountView bindAccountView = null;
    private BindEmailView bindEmailView = null;
    private ChangeEmailView changeBoundView = null;
    private BindSuccessView bindSuccessView = null;
    private NormalSwitchAccountView normalSwitchView = null;
    private GuestSwitchAccountView guestSwitchView = null;
    private WebPageView webServiceView = null;
    private MoreView moreView = null;
    private RastarWebView rastarWebView = null;
    private AccountManagerView accountManagerView = null;
    private EmailResetPwdView changePasswordView = null;

    /**
     * Keyed by the tag constants. A second createViews call replaces every entry and field with
     * fresh instances through put.
     */
    private HashMap<String, BaseFloatView> views = new HashMap<>();

    public FloatWindowViewManager(Context context, FloatMenu floatMenu){
        this.context = context;
        this.host = floatMenu;
    }

    /**
     * Every page is built in order as construct, then init, then register, so anything in views
     * has already been initialized.
     */
    public void createViews(){

        bindAccountView = new BindAccountView(context, host);
        bindAccountView.init();
        views.put(BIND_ACCOUNT, bindAccountView);

        bindEmailView = new BindEmailView(context, host);
        bindEmailView.init();
        views.put(BIND_EMAIL, bindEmailView);

        changeBoundView = new ChangeEmailView(context, host);
        changeBoundView.init();
        views.put(CHANGE_BOUND, changeBoundView);

        bindSuccessView = new BindSuccessView(context, host);
        bindSuccessView.init();
        views.put(BIND_SUCCESS, bindSuccessView);

        normalSwitchView = new NormalSwitchAccountView(context, host);
        normalSwitchView.init();
        views.put(NORMAL_SWITCH_ACCOUNT, normalSwitchView);

        guestSwitchView = new GuestSwitchAccountView(context, host);
        guestSwitchView.init();
        views.put(GUEST_SWITCH_ACCOUNT, guestSwitchView);

        webServiceView = new WebPageView(context, host);
        webServiceView.init();
        views.put(WEB_SERVICE, webServiceView);

        moreView = new MoreView(context, host);
        moreView.init();
        views.put(MORE_LAYOUT, moreView);

        rastarWebView = new RastarWebView(context, host);
        rastarWebView.init();
        views.put(RASTAR_WEB_SERVICE, rastarWebView);

        accountManagerView = new AccountManagerView(context, host);
        accountManagerView.init();
        views.put(ACCOUNT_MANAGER, accountManagerView);

        changePasswordView = new EmailResetPwdView(context, host);
        changePasswordView.init();
        views.put(CHANGE_PASSWORD, changePasswordView);
    }

    public HashMap<String, BaseFloatView> getViews(){
        return views;
    }

    /**
     * Looks up the page, calls its onDestroy, and returns that same instance; the second get
     * returns what currentView already holds. A tag with no stored page gives null, and the
     * onDestroy call then throws NullPointerException.
     */
    public  BaseFloatView showView(String viewTag){
        BaseFloatView currentView = views.get(viewTag);
        currentView.onDestroy();
        return views.get(viewTag);
    }

    /**
     * Only the BIND_ACCOUNT tag triggers work; other tags are ignored. Called before createViews
     * with that tag, bindAccountView is null and this throws.
     */
    public void onPageSelected(String tag){

        if(BIND_ACCOUNT.equals(tag)){
            bindAccountView.refreshBindState();
        }
    }

}
