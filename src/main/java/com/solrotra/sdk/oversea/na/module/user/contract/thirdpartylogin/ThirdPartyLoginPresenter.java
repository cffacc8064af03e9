package com.solrotra.sdk.oversea.na.module.user.contract.thirdpartylogin;

public interface ThirdPartyLoginPresenter {

    /**
     * @param platform 1 Google, 2 Facebook, 4 guest
     * @param isLogin  true for a login, false for an account switch
     */
    void login(int platform, boolean isLogin);

    void onStart();

    void onStop();
}
