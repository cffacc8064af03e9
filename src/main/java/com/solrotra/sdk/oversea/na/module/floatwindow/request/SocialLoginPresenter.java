/*
 * Binds an external social account to the current user. It looks up the "GOOGLE" or "FACEBOOK"
 * USER plugin in ChannelRegistry and runs that plugin's login. The JSON string in the login result
 * becomes a Bundle of string pairs; a token is fetched and the bundle is posted to BIND_ACCOUNT by
 * bindSocialAccount. Token requests go through mainHandler, so they run on the presenter's
 * creating thread whatever thread the plugin calls back on. The LTYPE_GOOGLE_PLAY or
 * LTYPE_FACEBOOK constant passes through bindSocialAccount and selects index 1 or 2 for the view's
 * loading and success calls.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ChannelRegistry;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindAccountContract;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.Map;

public class SocialLoginPresenter implements BindAccountContract.BindAccountPresenter {
    private Context context;
    private BindAccountContract.BindAccountUi view;

    /**
     * Bound to the looper of the constructing thread, so the presenter must be created on a thread
     * that has a looper; every posted token request runs there.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());

    public SocialLoginPresenter(Context context, BindAccountContract.BindAccountUi view) {
        this.context = context;
        this.view = view;
    }




    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loginWithGoogle() {
        // A missing plugin is logged and the call returns without any view callback.
        RSAbsUser rsgoogleUser = (RSAbsUser) ChannelRegistry.getPlugin("GOOGLE", "USER");
        if (rsgoogleUser == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            return;
        }
        rsgoogleUser.login(SdkCore.getInstance().getContext(), "", new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // Only codes 2001 and 2003 are handled; any other code ends the login with no view
                // callback.
                switch (result.code) {
                    case 2001:
                        try {
                            // Gson parses result.data into a map whose entries are copied into the
                            // bundle. For example, {"id":"a","token":"b"} yields a bundle holding
                            // id and token. If JsonSyntaxException is thrown, it is caught and the
                            // flow ends with no view callback.
                            Map<String, String> map = new Gson().fromJson(
                                    result.data, new TypeToken<Map>() {
                                    }.getType()
                            );
                            final Bundle bundle = new Bundle();
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                bundle.putString(entry.getKey(), entry.getValue());
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on mainHandler's thread. Here the bundle is built
                                    // before the token request, unlike the facebook path.
                                    TokenRequester.requestToken(new ApiCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(int statusCode, ResponseData response) {
                                            final String token = response.getData();
                                            bindSocialAccount(bundle, token, UserApiParams.LTYPE_GOOGLE_PLAY);
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            // A token failure is only logged; the view receives
                                            // neither an error nor a cancel.
                                            LogUtils.d("get Token Fail. exception -> " + t.toString());
                                        }
                                    });
                                }
                            });
                        } catch (JsonSyntaxException e) {
                        }
                        break;
                    case 2003:
                        // Code 2003 is reported to the view as a cancel.
                        view.onCancel();
                        break;
                }
            }
        });
    }

    /**
     * 绑定社交账号
     */
    private void bindSocialAccount(Bundle values, String token, final int type) {
        // Shared by both logins; type decides which view index is used.
        HttpClient.getInstance().post(ApiUrls.BIND_ACCOUNT,
                UserApiParams.buildBindParams(values, token, type),
                new ApiCallback() {
                    @Override
                    public void onStart() {
                        // Index 1 for LTYPE_GOOGLE_PLAY and 2 for LTYPE_FACEBOOK; any other type
                        // shows no loading.
                        if (type == UserApiParams.LTYPE_GOOGLE_PLAY) {
                            view.showLoading(1);
                        } else if (type == UserApiParams.LTYPE_FACEBOOK) {
                            view.showLoading(2);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData response) {
                        // Needs code 200 and non-null parsed info. The LTYPE constant is passed to
                        // handleBindSuccess as the bind type.
                        if (response.getCode() == 200) {
                            AccountInfo info = AccountInfoParser.parse(response);
                            if (info != null) {
                                UserManager.getInstance().handleBindSuccess(info, type);
                                if (type == UserApiParams.LTYPE_GOOGLE_PLAY) {
                                    view.onBindSuccess(1);
                                } else if (type == UserApiParams.LTYPE_FACEBOOK) {
                                    view.onBindSuccess(2);
                                }
                                return;
                            }
                        }
                        // A non-200 code, or a 200 that cannot be parsed into info, shows the
                        // server message.
                        view.showError(response.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Only the two known types produce a logged exception and an error on the
                        // view.
                        if (type == UserApiParams.LTYPE_GOOGLE_PLAY) {
                            LogUtils.d("bind google play to server. exception -> " + t.toString());
                            view.showError(context.getString(ResourcesUtils.getResourcesID(
                                    "rastar_sdk_network_exception", "string", context)));
                        } else if (type == UserApiParams.LTYPE_FACEBOOK) {
                            LogUtils.d("bind facebook to server. exception -> " + t.toString());
                            view.showError(context.getString(ResourcesUtils.getResourcesID(
                                    "rastar_sdk_network_exception", "string", context)));
                        }

                    }
                });
    }

    @Override
    public void loginWithFacebook() {
        RSAbsUser rsfacebookUser = (RSAbsUser) ChannelRegistry.getPlugin("FACEBOOK", "USER");
        if (rsfacebookUser == null) {
            return;
        }
        rsfacebookUser.login(SdkCore.getInstance().getContext(), "", new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // Only code 2001 is handled here; every other code, 2003 included, ends the login
                // with no view callback.
                switch (result.code) {
                    case 2001:
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TokenRequester.requestToken(new ApiCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(int statusCode, ResponseData response) {
                                        // Unlike the google path, the JSON is parsed only after
                                        // the token arrives, so a parse failure ends the flow
                                        // after a token was already fetched.
                                        final String token = response.getData();
                                        try {
                                            // Parses into Map<String, String> before copying each
                                            // entry into the bundle.
                                            Map<String, String> map = new Gson().fromJson(result.data,
                                                    new TypeToken<Map<String, String>>() {
                                                    }.getType());
                                            final Bundle bundle = new Bundle();
                                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                                bundle.putString(entry.getKey(), entry.getValue());
                                            }
                                            bindSocialAccount(bundle, token, UserApiParams.LTYPE_FACEBOOK);
                                        } catch (JsonSyntaxException e) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        LogUtils.d("get Token Fail. exception -> " + t.toString());
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
    }
}
