/*
 * Inflates the switch layout, colours the account text to suit the theme, and fills that text in
 * bindEvents from SdkCore's account info; the switch button calls OverseaUserModule.logout with
 * UserManager's callback.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.OverseaUserModule;

/**
 * Switch account for a bound account: shows the account signed in and switches, which ends the
 * session (2010) so the game can sign in again.
 */
public class NormalSwitchAccountView extends BaseFloatView<NormalSwitchAccountView> implements View.OnClickListener {

    private TextView accountText;

    public NormalSwitchAccountView(Context context, FloatMenu callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(context).inflate(
                ResourcesUtils.getResourcesID("rastar_sdk_float_normal_switch", "layout", context), null);
        accountText = rootView.findViewById(ResourcesUtils.getID("rs_nsa_account_tv", context));
        // Theme "1" gives white text and any other theme black, so the text stays readable on the
        // dark background FloatMenu uses for "1".
        accountText.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID(
                "1".equals(SdkCore.getInstance().config.theme) ? "rastar_sdk_color_white" : "rastar_sdk_color_black",
                context)));
        // Only the switch button is given this listener, so onClick needs no id check: every click
        // it receives logs out.
        setRippleClickListener(rootView.findViewById(ResourcesUtils.getID("rs_nsa_switch_btn", context)), this);
        return rootView;
    }

    /**
     * Shows the bound name of the account signed in now.
     */
    @Override
    protected void bindEvents() {
        // accountText is set in createView, so this must run after it.
        AccountInfo info = SdkCore.getInstance().getAccountInfo();
        // With no account info the text is left empty; otherwise the format string takes the user
        // detail's bind_vinfo as its only argument.
        accountText.setText(info == null ? "" : context.getString(
                ResourcesUtils.getStringID("rastar_sdk_current_account_format", context),
                info.getUserDetail().getBind_vinfo()));
    }

    @Override
    public void onClick(View v) {
        OverseaUserModule.getInstance().logout(UserManager.getInstance().callback);
    }
}
