package com.solrotra.sdk.oversea.na.module.floatwindow.contract.changeemail;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;

/**
 * First step of changing the bound email: a code mailed to the bound address, then checked.
 */
public interface ChangeEmailPresenter extends BasePresenter {

    void verifyEmail(String vcode);

    void unbindEmail();
}
