package com.solrotra.sdk.oversea.na.module.user.contract.resetpassword;

/**
 * The view of the password reset; step is 1 (send the code) or 2 (check it).
 */
public interface ResetPasswordView {

    void showLoading(int step);

    void onStepSuccess(int step, String message);

    void onStepFailed(int step, String message);

    void showMessage(String message);
}
