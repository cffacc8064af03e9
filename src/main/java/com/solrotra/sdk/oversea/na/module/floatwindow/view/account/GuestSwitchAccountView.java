/*
 * Inflates the guest switch layout and sends taps on its two buttons to this view's onClick, which
 * either opens the bind page through FloatMenu.navigateTo or calls OverseaUserModule.logout with
 * UserManager's callback.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowViewManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.user.OverseaUserModule;

/**
 * Switch account for a guest: warns that an unbound guest account cannot be had back once left,
 * and leads to the bind page or on to switching, which ends the session (2010).
 */
public class GuestSwitchAccountView extends BaseFloatView<GuestSwitchAccountView> implements View.OnClickListener {

    /**
     * Kept as fields so onClick can tell the two buttons apart by id.
     */
    private View bindButton;
    private View switchButton;

    public GuestSwitchAccountView(Context context, FloatMenu callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(context).inflate(
                ResourcesUtils.getResourcesID("rastar_sdk_float_guest_switch", "layout", context), null);
        bindButton = rootView.findViewById(ResourcesUtils.getID("rs_gsa_bind_btn", context));
        switchButton = rootView.findViewById(ResourcesUtils.getID("rs_gsa_switch_btn", context));
        setRippleClickListener(bindButton, this);
        setRippleClickListener(switchButton, this);
        return rootView;
    }

    /**
     * Nothing to fill in here; the page has no data beyond its layout.
     */
    @Override
    protected void bindEvents() {
    }

    @Override
    public void onClick(View v) {
        // The bind check comes first, so a tap whose id matches bindButton always takes this
        // branch.
        if (v.getId() == bindButton.getId()) {
            // Index 0 marks the first side entry as selected; the url is null and fromMore false
            // because the bind page is not a web page.
            callback.navigateTo(FloatWindowViewManager.BIND_ACCOUNT, null, 0, false);
        } else if (v.getId() == switchButton.getId()) {
            OverseaUserModule.getInstance().logout(UserManager.getInstance().callback);
        }
    }
}
