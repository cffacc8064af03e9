package com.solrotra.sdk.oversea.na.module.floatwindow.contract.changeemail;

import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ChangeEmailCallback extends BaseView<ChangeEmailPresenter> {

    void showTip(String message);

    /**
     * The code was accepted; the new email can be entered.
     */
    void onVcodeVerified();

    void onSent();

    void showError(String error);

    default void showLoading() {
    }
}
