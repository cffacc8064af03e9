/*
 * Handles the SDK's user-account actions of login, logout and account switching, through a
 * singleton that extends RSAbsUser. Each action reads shared SdkCore state: login and switch stop
 * with an error result until the SDK is initialized. When the channel config is set to
 * channel-only login, the action goes to the plugin registered in ChannelRegistry under "USER";
 * otherwise it goes to UserManager or the SDK's own views. Channel results pass through
 * handleChannelResult. For a 2001 result, that method forwards cch_login_data to
 * verifyChannelLogin, which requests a token and then posts for server verification. A verified
 * login stores the parsed account info on the SdkCore session and sets loggedIn.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ChannelRegistry;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.BindInfo;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaUserModule extends RSAbsUser {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static OverseaUserModule instance = null;

    public static OverseaUserModule getInstance() {
        // Holding the class lock around both the null check and the creation means concurrent
        // first callers all receive the same instance.
        synchronized (OverseaUserModule.class) {
            if (instance == null) {
                instance = new OverseaUserModule();
            }
            return instance;
        }
    }

    @Override
    public void login(Activity context, String accessToken, final RastarCallback callback) {
        // Without initialization the caller gets code 2002, the same code used for the channel
        // login failures below.
        if (!SdkCore.getInstance().initialized) {
            LogUtils.d("user login fail, sdk not init.");
            if (callback != null) {
                callback.onResult(new RastarResult(2002, null, "please init first."));
            }
            return;
        }

        SDKChannelConfig channelConfig = SdkCore.getInstance().getChannelConfig();
        // A null config counts as not channel-only, so it falls through to the default login.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            loginWithChannel(context, channelConfig.getChannelName(), accessToken, callback);
            return;
        }

        // Only the activity is passed on, so accessToken and callback are used only on the channel
        // path.
        UserManager.getInstance().login(context);
    }

    @Override
    public void logout(RastarCallback callback) {
        SDKChannelConfig channelConfig = SdkCore.getInstance().getChannelConfig();
        // In channel-only mode the plugin handles logout alone. If no plugin is registered, the
        // method returns without calling the callback.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            RSAbsUser user = (RSAbsUser) ChannelRegistry.getPlugin(channelConfig.getChannelName(), "USER");
            if (user != null) {
                user.logout(callback);
            }
            return;
        }

        // Hides the floating window before clearing core login state, then reports code 2010.
        FloatManager.getInstance().hide();
        SdkCore.getInstance().logout();
        if (callback != null) {
            callback.onResult(new RastarResult(2010, null, "Logout success"));
        }
    }

    @Override
    public void switchAccount(final Activity activity, String accessToken, final RastarCallback callback) {
        // Unlike login, an uninitialized switch reports code 2005.
        if (!SdkCore.getInstance().initialized) {
            LogUtils.d("user switch account fail, sdk not int.");
            if (callback != null) {
                callback.onResult(new RastarResult(2005, null, "please init first."));
            }
            return;
        }

        SDKChannelConfig channelConfig = SdkCore.getInstance().getChannelConfig();
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            switchAccountWithChannel(activity, channelConfig.getChannelName(), accessToken, callback);
            return;
        }

        // With an active login and session, a switch-account view opens instead of a direct
        // switch. An account with an email, Facebook or Google Play binding gets the user view; an
        // account with none gets the guest view. The callback is not called on either path.
        if (SdkCore.getInstance().loggedIn && SdkCore.getInstance().session != null) {
            AccountInfo accountInfo = SdkCore.getInstance().getAccountInfo();
            if (accountInfo != null) {
                BindInfo bindInfo = accountInfo.getUserDetail().getBind_info();
                if (bindInfo.isEmail() || bindInfo.isFace_book() || bindInfo.isGoogle_play()) {
                    SdkCore.getInstance().onFunctionClick(RSFunctionViewType.RSUserTypeSwitchAccount);
                    return;
                } else {
                    SdkCore.getInstance().onFunctionClick(RSFunctionViewType.RSGuestTypeSwitchAccount);
                    return;
                }
            }
        }
        // Reached when no one is logged in, the session is null, or no account info is present.
        FloatManager.getInstance().hide();
        UserManager.getInstance().switchAccount(activity);
    }

    @Override
    public void dispose() {
        // Releases UserManager's resources. Login or switch afterwards goes through the same
        // singleton.
        UserManager.getInstance().release();
    }

    private void loginWithChannel(final Activity activity, String channelName, String accessToken, final RastarCallback callback) {
        // The plugin comes from the registry under the "USER" key. For a missing channel named
        // "x", the caller gets 2002 with "Unsupported login channel: x".
        RSAbsUser user = (RSAbsUser) ChannelRegistry.getPlugin(channelName, "USER");
        if (user == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(2002, null, String.format("Unsupported login channel: %s", channelName)));
            }
            return;
        }

        // Wraps the caller's callback so that a channel success is verified by the server before
        // the caller hears of it.
        user.login(activity, accessToken, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult rastarResult) {
                handleChannelResult(activity, rastarResult, callback);
            }
        });
    }

    private void switchAccountWithChannel(final Activity activity, String channelName, String accessToken, final RastarCallback callback) {
        // Same lookup as login, but a missing plugin reports 2002 here rather than 2005.
        RSAbsUser user = (RSAbsUser) ChannelRegistry.getPlugin(channelName, "USER");
        if (user == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(2002, null, String.format("Unsupported login channel: %s", channelName)));
            }
            return;
        }

        // A successful switch is verified the same way as a login, so it also replaces the
        // session's account info.
        user.switchAccount(activity, accessToken, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult rastarResult) {
                handleChannelResult(activity, rastarResult, callback);
            }
        });
    }

    private void handleChannelResult(@NonNull final Activity activity, @NonNull final RastarResult rastarResult, final RastarCallback callback) {
        // Only code 2001 triggers verification; any other plugin result goes to the caller
        // unchanged.
        if (rastarResult.code == 2001) {
            Map<String, String> loginData = null;
            try {
                JSONObject jsonObject = new JSONObject(rastarResult.data);
                loginData = new HashMap<>();
                // Only cch_login_data is forwarded. optString turns a missing key into an empty
                // string rather than throwing.
                loginData.put("cch_login_data", jsonObject.optString("cch_login_data"));
                verifyChannelLogin(activity, loginData, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                // If the plugin data is not valid JSON, the caller gets 2002 "Login failed" and no
                // verification request is made.
                if (callback != null) {
                    callback.onResult(new RastarResult(2002, null, "Login failed"));
                }
            }
        } else if (callback != null) {
            callback.onResult(rastarResult);
        }
    }

    // Requests a token first, then has the server verify the channel login data.
    private void verifyChannelLogin(final Activity activity, final Map<String, String> data, final RastarCallback callback) {
        // Two nested requests: the token from the first response's data goes into the verification
        // parameters built with the channel login data.
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                String token = responseData.getData();
                try {
                    HttpClient.getInstance().post(ApiUrls.VERIFY_LOGIN_URL,
                            UserApiParams.buildCchLoginParams(data, token),
                            new ApiCallback() {
                                @Override
                                public void onSuccess(int statusCode, ResponseData responseData) {
                                    // A delivered response still fails unless its body code is
                                    // 200. Any other code returns 2002 with the response text as
                                    // data.
                                    if (responseData.getCode() == 200) {
                                        AccountInfo accountInfo = AccountInfoParser.parse(responseData);
                                        // Stores the verified account on the shared session, which
                                        // switchAccount later reads through getAccountInfo.
                                        SdkCore.getInstance().session.accountInfo = accountInfo;
                                        if (callback != null) {
                                            callback.onResult(new RastarResult(2001, UserApiParams.buildUserResultJson(accountInfo), responseData.getMsg()));
                                        }
                                        // loggedIn becomes true only after the caller's callback
                                        // returns, so code inside that callback still reads the
                                        // previous value.
                                        SdkCore.getInstance().loggedIn = true;
                                    } else if (callback != null) {
                                        callback.onResult(new RastarResult(2002, responseData.toString(), "Login verify Fail"));
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    // A failure of the verification request is logged and reported
                                    // as 2002 with the exception message.
                                    LogUtils.d("Login account with channel failed. exception -> " + throwable.toString());
                                    if (callback != null) {
                                        callback.onResult(new RastarResult(2002, throwable.getMessage(), "Login verify Fail"));
                                    }
                                }
                            });
                } catch (JsonSyntaxException e) {
                    // A JsonSyntaxException thrown while building or sending the request is only
                    // logged; the caller receives no result on this path.
                    LogUtils.d("Login account failed. exception -> " + e.toString());
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed token request ends the flow before verification, reporting 2002 with
                // the exception message.
                if (callback != null) {
                    callback.onResult(new RastarResult(2002, throwable.getMessage(), "Login verify Fail"));
                }
            }
        });
    }

}
