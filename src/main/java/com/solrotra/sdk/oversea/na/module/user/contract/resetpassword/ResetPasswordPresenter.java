package com.solrotra.sdk.oversea.na.module.user.contract.resetpassword;

public interface ResetPasswordPresenter {

    /**
     * Step 1: checks that the email is bound and has a code mailed to it.
     */
    void sendVerificationCode(String email);

    /**
     * Step 2: checks the mailed code.
     */
    void verifyEmail(String email, String verifyCode);

    void onStart();

    void onStop();
}
