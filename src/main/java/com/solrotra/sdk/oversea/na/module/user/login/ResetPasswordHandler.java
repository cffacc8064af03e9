/*
 * Drives a two-step password reset against the server and reports to a ResetPasswordView, tagging
 * every callback with step number 1 or 2. Step 1, sendVerificationCode, chains four asynchronous
 * calls: a token request, an email check, a second token request and the send-code post. Each call
 * starts only from the previous call's onSuccess. Step 2, verifyEmail, requests one token and
 * posts the email with the user's code. Every post carries the purpose "forget_pwd"; transport
 * failures become a localized network-exception string, while server rejections pass the server's
 * own message through.
 */
package com.solrotra.sdk.oversea.na.module.user.login;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.user.contract.resetpassword.ResetPasswordPresenter;
import com.solrotra.sdk.oversea.na.module.user.contract.resetpassword.ResetPasswordView;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;

/**
 * Presenter for the reset-password screen; it holds no state beyond the activity and view it was
 * built with, so concurrent calls do not interfere except through the view.
 */
public class ResetPasswordHandler implements ResetPasswordPresenter {

    /**
     * Used only to resolve localized strings for failure messages.
     */
    private Activity activity;

    /**
     * Receives loading, success, failure and message callbacks; every branch of both flows ends in
     * exactly one of these.
     */
    private ResetPasswordView view;

    /**
     * Only stores references; no request is made until sendVerificationCode or verifyEmail is
     * called.
     */
    public ResetPasswordHandler(Activity activity, ResetPasswordView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void sendVerificationCode(final String email) {

        // Verify the bound email first, then request a fresh token to send the code.
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The token response's data field is the token string itself, fed straight into
                // the email-check parameters.
                String tokenstr = responseData.getData();

                HttpClient.getInstance().post(
                        ApiUrls.CHECK_EMAIL,
                        UserApiParams.buildEmailVerifyParams(email,tokenstr,
                                "forget_pwd"),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData responseData) {
                                // Success is judged by the code inside the response body, not by
                                // the HTTP statusCode argument; any code other than 200 ends step
                                // 1 with the server message.
                                if(responseData.getCode() == 200){

                                    TokenRequester.requestToken(new ApiCallback() {
                                        @Override
                                        public void onSuccess(int statusCode,ResponseData responseData) {
                                            // This tokenstr shadows the outer one, so the
                                            // send-code post uses the second token, not the one
                                            // spent on the email check.
                                            String tokenstr = responseData.getData();
                                            HttpClient.getInstance().post(ApiUrls.SEND_EMAIL_CODE,
                                                    UserApiParams.buildSendEmailParams(email,tokenstr,"forget_pwd"), new ApiCallback() {
                                                        @Override
                                                        public void onSuccess(int statusCode, ResponseData responseData) {
                                                            if(responseData.getCode() == 200){
                                                                // Step 1 success carries the server message, whereas
                                                                // step 2 success carries the email address.
                                                                view.onStepSuccess(1, responseData.getMsg());
                                                            }else{
                                                                // A send-code rejection is reported through
                                                                // showMessage, while the other step-1 rejections use
                                                                // onStepFailed.
                                                                view.showMessage(responseData.getMsg());
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(Throwable throwable) {

                                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + throwable.toString());
                                                            // Transport failure of the send-code post; the log
                                                            // text and user message match the token-failure
                                                            // branch below.
                                                            view.onStepFailed(1, activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));

                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            // Loading for step 1 is shown when the first token
                                                            // request starts and again when the send-code post
                                                            // starts; the two middle requests have empty onStart
                                                            // hooks.
                                                            view.showLoading(1);
                                                        }
                                                    });


                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + throwable.toString());
                                            view.onStepFailed(1, activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));
                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });

                                }else{
                                    // The email check was answered but rejected, so no code is
                                    // sent and the server's reason goes to the view.
                                    view.onStepFailed(1, responseData.getMsg());
                                }

                            }

                            @Override
                            public void onFailure(Throwable throwable) {

                                LogUtils.d("Verify bind email fail when reset password. exception -> " + throwable.toString());
                                view.onStepFailed(1, activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));

                            }

                            @Override
                            public void onStart() {

                            }
                        }
                );

            }

            @Override
            public void onFailure(Throwable throwable) {

                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                view.onStepFailed(1, activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));

            }

            @Override
            public void onStart() {

                // This is the first visible reaction to a step-1 request, before any network
                // result arrives.
                view.showLoading(1);

            }
        });

    }

    @Override
    public void verifyEmail(final String email, final String verifyCode) {

        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode,ResponseData responseData) {
                String tokenstr = responseData.getData();
                HttpClient.getInstance().post(ApiUrls.VERIFY_EMAIL_CODE,
                        UserApiParams.buildVerifyEmailParams(email,verifyCode,tokenstr,"forget_pwd"), new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData responseData) {
                                if(responseData.getCode() == 200){
                                    // On success the view receives the verified email, so a later
                                    // step can know which account is being reset.
                                    view.onStepSuccess(2, email);
                                }else{
                                    view.onStepFailed(2, responseData.getMsg());
                                }

                            }

                            @Override
                            public void onFailure(Throwable throwable) {

                                LogUtils.d("verify email fail when reset password. exception -> " + throwable.toString());
                                // Resolves the same network-exception string as step 1, but
                                // through getResourcesID with an explicit "string" type instead of
                                // getStringID.
                                view.onStepFailed(2, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));

                            }

                            @Override
                            public void onStart() {

                            }
                        });


            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                view.onStepFailed(2, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));

            }
            @Override
            public void onStart() {
                // Step 2 shows its loading state at the token request; the verify post's own
                // onStart does nothing.
                view.showLoading(2);
            }
        });

    }

    /**
     * Lifecycle hooks are empty: no listener or request is registered or cancelled here.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

}
