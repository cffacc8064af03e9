package com.solrotra.sdk.oversea.na.module.user.contract.thirdpartylogin;

/**
 * The view of a login; platform is the code given to the presenter's login.
 */
public interface ThirdPartyLoginView {

    void showLoading(int platform);

    void onLoginSuccess(int platform);

    void onLoginFailed(int platform, String message);

    void onLoginCanceled(int platform);
}
