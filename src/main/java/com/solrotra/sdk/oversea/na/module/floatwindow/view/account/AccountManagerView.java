/*
 * Builds the account management page of the floating window, a page with a title, a back icon, a
 * change-password row and an unbind row. createView inflates the layout, finds these views,
 * colours the title for the current theme and wraps the back icon in a ripple. bindEvents sends
 * the three clicks to onClick, which asks the FloatMenu callback to move to another page by name.
 * bindEvents and onClick use views that are only looked up in createView, so the page depends on
 * the base class running createView first.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

public class AccountManagerView extends BaseFloatView<AccountManagerView> implements View.OnClickListener{
    private LinearLayout changePwdLayout;
    private LinearLayout unbindLayout;
    private ImageView backIcon;
    private TextView titleText;

    public AccountManagerView(Context context, FloatMenu callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        // rootView is set here and returned, and the base init assigns the same view to it again.
        rootView = LayoutInflater.from(context).inflate(
                ResourcesUtils.getResourcesID("rastar_sdk_float_account_manager", "layout", context),
                null
        );

        // 初始化视图
        titleText = rootView.findViewById(ResourcesUtils.getID("rs_ba_email_manager_title", context));
        backIcon = rootView.findViewById(ResourcesUtils.getID("rs_fl_manager_back_icon", context));
        changePwdLayout = rootView.findViewById(ResourcesUtils.getID("rs_ba_email_change_pwd_ly", context));
        unbindLayout = rootView.findViewById(ResourcesUtils.getID("rs_ba_email_unbind_ly", context));
        // Must come after the titleText lookup above, because updateTitleColor dereferences
        // titleText.
        updateTitleColor();
        // 设置波纹效果
        MaterialRippleLayout
                .on(backIcon)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        return rootView;
    }

    /**
     * 更新标题颜色（根据主题）
     */
    private void updateTitleColor() {
        // Theme mode "1" means dark. Every other value, including null, gives black title text.
        if ("1".equals(SdkCore.getInstance().config.theme)) {
            // 暗黑模式
            titleText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
        } else {
            // 亮色模式
            titleText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
        }
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvents() {
        // 绑定点击监听
        backIcon.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        unbindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view IDs, and the first branch that matches wins.
        // Each target is a page name handed to FloatMenu.navigateTo with the same trailing
        // arguments.
        if (v.getId() == backIcon.getId()) {
            // 返回绑定账号页
            callback.navigateTo("bindAccount", null, 0, false);
        } else if (v.getId() == changePwdLayout.getId()) {
            // 修改密码
            callback.navigateTo("changePassword", null, 0, false);
        } else if (v.getId() == unbindLayout.getId()) {
            // 解绑邮箱
            callback.navigateTo("changeBound", null, 0, false);
        }
    }
}
