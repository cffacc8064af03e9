/*
 * Implements the email presenter by chaining asynchronous calls: each server request first fetches
 * a token from TokenRequester, then posts through HttpClient with parameters built by
 * UserApiParams. sendBindEmailCode runs four steps: token, email check, new token, send code.
 * bindEmail and changeBindEmail each run two: token, then bind or change-bind. On a 200 response
 * with parseable account info they pass it to UserManager.handleBindSuccess. Results go to the
 * view as showSuccess or showSuccessMessage, or as showError with the server message or a
 * network-exception string. In each flow only the final request's onStart calls showLoading.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.request;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FloatContract;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;

/**
 * @desc 绑定邮箱提交数据给接口
 */

public class EmailBindPresenter implements FloatContract.EmailPresenter {

    /**
     * Used only to look up the localized network-exception string.
     */
    private Context context;
    private FloatContract.EmailView view;

    public EmailBindPresenter(Context context, FloatContract.EmailView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * start and destroy are empty because the presenter keeps no state beyond the context and the
     * view.
     */
    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void sendBindEmailCode(final String email, final String type) {
        // 四步：获取token，验证邮箱是否已经被使用（后台接口提供），获取token，发送邮箱验证码（后台接口提供）

        // 1 获取token
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            // A token failure at step 1 or step 3 ends the flow with the network error.
            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                // 后台需要的token
                final String token = response.getData();

                // 2 后台验证邮箱是否已经被使用
                HttpClient.getInstance().post(ApiUrls.CHECK_EMAIL, // 后台提供验证邮箱地址
                        UserApiParams.buildEmailVerifyParams(email, token, "bind"),
                        new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {
                                // Only code 200 from CHECK_EMAIL moves on to step 3; any other
                                // code shows the server message and ends the flow. The step-1
                                // token is used only for this check.
                                if (response.getCode() == 200) {
                                    // 验证通过 3 获取token
                                    TokenRequester.requestToken(new ApiCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(int statusCode, ResponseData response) {
                                            // This is a second, fresh token; the one from step 1
                                            // is not reused. type is passed unchanged to
                                            // buildSendEmailParams, while the check always used
                                            // "bind".
                                            String token = response.getData();
                                            // 4 发邮箱验证码，(后台接口)
                                            HttpClient.getInstance().post(ApiUrls.SEND_EMAIL_CODE,
                                                    UserApiParams.buildSendEmailParams(email, token, type),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            // Loading is shown only here, after three earlier
                                                            // requests have already completed.
                                                            view.showLoading();
                                                        }

                                                        @Override
                                                        public void onSuccess(int statusCode, ResponseData response) {
                                                            // On 200 the server's own message is shown as the
                                                            // success text, not a local string.
                                                            if (response.getCode() == 200) {
                                                                view.showSuccessMessage(response.getMsg());
                                                            } else {
                                                                view.showError(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            LogUtils.d("send email failure. exception -> " + t.toString());
                                                            // A transport failure while sending the code shows
                                                            // the localized network-exception string and ends
                                                            // the flow.
                                                            view.showError(context.getString(ResourcesUtils.getResourcesID(
                                                                    "rastar_sdk_network_exception", "string", context)));
                                                            view.hideLoading();
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            view.showError(context.getString(ResourcesUtils.getStringID(
                                                    "rastar_sdk_network_exception", context)));
                                            view.hideLoading();
                                        }
                                    });
                                } else { // code != 200
                                    // A non-200 check ends the flow before any second token is
                                    // requested.
                                    view.showError(response.getMsg());
                                    view.hideLoading();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A transport failure of the email check is logged with the
                                // exception text and then reported as the network-exception
                                // string.
                                LogUtils.d("Verify bind email fail when bind or change bind email. exception -> " + t.toString());
                                view.showError(context.getString(ResourcesUtils.getStringID(
                                        "rastar_sdk_network_exception", context)));
                                view.hideLoading();
                            }
                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                view.showError(context.getString(ResourcesUtils.getStringID(
                        "rastar_sdk_network_exception", context)));
                view.hideLoading();
            }
        });
    }

    @Override
    public void bindEmail(final String email, final String vcode, final String pwd) {
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                // The token comes from the data field of the token response and is used once, for
                // the bind request below.
                final String token = response.getData();

                // The bundle carries the email, pwd and vcode keys, which buildBindParams combines
                // with the token and LTYPE_EMAIL.
                final Bundle values = new Bundle();
                values.putString("email", email);
                values.putString("pwd", pwd);
                values.putString("vcode", vcode);
                HttpClient.getInstance().post(ApiUrls.BIND_ACCOUNT,
                        UserApiParams.buildBindParams(values, token, UserApiParams.LTYPE_EMAIL),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                view.showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {
                                // Success needs both code 200 and non-null parsed info. A 200
                                // whose body AccountInfoParser cannot turn into info falls through
                                // to showError with the response message.
                                if (response.getCode() == 200) {
                                    AccountInfo info = AccountInfoParser.parse(response);
                                    if (info != null) {
                                        UserManager.getInstance().handleBindSuccess(info, UserManager.BIND_TYPE_EMAIL);
                                        // This is the only success path; it returns before the
                                        // error and hideLoading calls below.
                                        view.showSuccess();
                                        return;
                                    }
                                }
                                view.showError(response.getMsg());
                                view.hideLoading();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A transport failure of the bind request shows the
                                // network-exception string.
                                LogUtils.d("binding email failure. exception -> " + t.toString());
                                view.showError(context.getString(ResourcesUtils.getResourcesID(
                                        "rastar_sdk_network_exception", "string", context)));
                                view.hideLoading();
                            }
                        });

            }

            // A token failure ends the bind with the network error.
            @Override
            public void onFailure(Throwable t) {
                view.showError(context.getString(ResourcesUtils.getStringID(
                        "rastar_sdk_network_exception", context)));
                view.hideLoading();
            }

        });
    }

    @Override
    public void changeBindEmail(final String email, final String vcode, final String pwd) {
        // Same flow as bindEmail, but it posts to CHANGE_BIND_EMAIL with buildChangeBindParams.
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                // The token is used once, for the change-bind request; the bundle keys match those
                // in bindEmail.
                final String token = response.getData();
                Bundle values = new Bundle();
                values.putString("email", email);
                values.putString("pwd", pwd);
                values.putString("vcode", vcode);
                HttpClient.getInstance().post(ApiUrls.CHANGE_BIND_EMAIL,
                        UserApiParams.buildChangeBindParams(values, token, UserApiParams.LTYPE_EMAIL),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                view.showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {
                                // Same success rule as bindEmail. The change is also reported to
                                // UserManager as BIND_TYPE_EMAIL.
                                if (response.getCode() == 200) {
                                    AccountInfo info = AccountInfoParser.parse(response);
                                    if (info != null) {
                                        UserManager.getInstance().handleBindSuccess(info, UserManager.BIND_TYPE_EMAIL);
                                        view.showSuccess();
                                        return;
                                    }
                                }
                                view.showError(response.getMsg());
                                view.hideLoading();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("binding email failure. exception -> " + t.toString());
                                view.showError(context.getString(ResourcesUtils.getResourcesID(
                                        "rastar_sdk_network_exception", "string", context)));
                                view.hideLoading();
                            }
                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                view.showError(context.getString(ResourcesUtils.getStringID(
                        "rastar_sdk_network_exception", context)));
                view.hideLoading();
            }

        });
    }
}
