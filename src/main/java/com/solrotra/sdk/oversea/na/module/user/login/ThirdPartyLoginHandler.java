/*
 * Signs a user in, or switches account, through Google, Facebook or a guest account, and reports
 * each stage to a ThirdPartyLoginView. For Google and Facebook, a channel plugin looked up by name
 * performs the platform login. Its JSON result is copied into a Bundle and passed to
 * loginWithAccountData, which fetches a token and posts that data to the third-party login
 * endpoint. The guest path instead fetches a token and posts device identifiers. When the server
 * returns code 200 and the account parses, both paths notify the view, hand the account to
 * UserManager and deliver a RastarResult through UserManager's callback.
 */
package com.solrotra.sdk.oversea.na.module.user.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ChannelRegistry;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.contract.thirdpartylogin.ThirdPartyLoginPresenter;
import com.solrotra.sdk.oversea.na.module.user.contract.thirdpartylogin.ThirdPartyLoginView;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;
import com.solrotra.sdk.oversea.na.track.EventTracker;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the activity and view, so each login call runs its own independent chain of
 * callbacks.
 */
public class ThirdPartyLoginHandler implements ThirdPartyLoginPresenter {

    /**
     * Passed to the platform plugins as the host for their login UI and used to resolve localized
     * strings.
     */
    private Activity activity;
    private ThirdPartyLoginView view;

    public ThirdPartyLoginHandler(Activity activity, ThirdPartyLoginView view) {
        this.activity = activity;
        this.view = view;
    }

    // Platform codes: 1 = Google, 2 = Facebook, 4 = guest.
    @Override
    public void login(int platform, boolean isLogin) {
        switch (platform) {
            case 1:
                loginWithGoogle(isLogin);
                break;
            case 2:
                loginWithFacebook(isLogin);
                break;
            case 4:
                loginAsGuest(isLogin);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }

    public void loginWithGoogle(final boolean isLogin) {
        // The tracking event is sent before the plugin lookup, so it is recorded even when Google
        // login is unavailable.
        EventTracker.getInstance().track("gp_login", null);
        // Returns null when no USER plugin is registered for the channel, which is handled as a
        // platform failure.
        RSAbsUser rastarUser = (RSAbsUser) ChannelRegistry.getPlugin("GOOGLE",
                "USER");
        if (rastarUser == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            view.onLoginFailed(1, String.format(
                    ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", activity),
                    ResourceUtils.getStringByName("rastar_sdk_google_account", activity)
            ));
        } else {
            rastarUser.login(activity, "", new RastarCallback() {

                @Override
                public void onResult(@NonNull RastarResult result) {
                    switch (result.code) {
                        // 2001 is the plugin's success code; result.data is a JSON object whose
                        // string pairs are copied into the Bundle sent to the server.
                        case 2001: {
                            try {
                                Map<String, String> tempMap = new Gson().fromJson(result.data, new TypeToken<Map>() {
                                }.getType());
                                Bundle data = new Bundle();
                                for (Map.Entry<String, String> entry : tempMap.entrySet()) {
                                    data.putString(entry.getKey(), entry.getValue());
                                }
                                // Internal login type 2 is Google; mapLoginType turns it back into
                                // view code 1 for every later callback.
                                loginWithAccountData(2, data, isLogin);
                            } catch (JsonSyntaxException jsonException) {
                                // Malformed plugin data is shown as a network exception, not as a
                                // platform failure.
                                view.onLoginFailed(1,
                                        ResourceUtils.getStringByName("rastar_sdk_network_exception", activity));
                            }

                            break;
                        }
                        // 2003 means the user cancelled, which the view handles separately from a
                        // failure, with no message.
                        case 2003: {
                            view.onLoginCanceled(1);
                            break;
                        }
                        default: {
                            // Any other plugin code, for example an error code, shows the
                            // platform-failed format with the Google account name filled in.
                            view.onLoginFailed(1, String.format(
                                    ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", activity),
                                    ResourceUtils.getStringByName("rastar_sdk_google_account",activity)
                            ));
                            break;
                        }
                    }
                }
            });
        }
    }

    public void loginWithFacebook(final boolean isLogin) {
        EventTracker.getInstance().track("fb_login", null);
        RSAbsUser rastarUser = (RSAbsUser) ChannelRegistry.getPlugin("FACEBOOK",
                "USER");
        if (rastarUser != null) {
            rastarUser.login(activity, "", new RastarCallback() {

                @Override
                public void onResult(@NonNull RastarResult result) {
                    switch (result.code) {
                        case 2001: {
                            try {
                                Map<String, String> tempMap = new Gson().fromJson(result.data, new TypeToken<Map<String, String>>() {
                                }.getType());
                                Bundle data = new Bundle();
                                for (Map.Entry<String, String> entry : tempMap.entrySet()) {
                                    data.putString(entry.getKey(), entry.getValue());
                                }
                                // Internal login type 3 is Facebook, mapped to view code 2.
                                loginWithAccountData(3, data, isLogin);
                            } catch (JsonSyntaxException jsonException) {
                                LogUtils.d((isLogin ? "Login account with facebook failed. exception -> " : "Switch account with facebook failed. exception -> ") + jsonException.toString());
                                view.onLoginFailed(2, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));
                            }
                            break;
                        }
                        case 2003: {
                            view.onLoginCanceled(2);
                            break;
                        }
                        default: {
                            LogUtils.d(isLogin ? "Login account with facebook failed: login to facebook failed" : "Switch account with facebook failed: login to facebook failed");
                            view.onLoginFailed(2, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));
                            break;
                        }
                    }
                }
            });
        } else {
            // A missing Facebook plugin shows the network-exception string, whereas a missing
            // Google plugin shows the platform-failed format.
            view.onLoginFailed(2, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));
        }
    }


    /**
     * Needs no platform plugin; the server identifies the guest from the device fields sent below.
     */
    private void loginAsGuest(final boolean isLogin) {
        EventTracker.getInstance().track("vs_login", null);
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                String tokenstr = responseData.getData();
                Map<String, String> param = new HashMap<String, String>();
                // Brand and model identify the device, and android_id comes from SDKUtils.getDev;
                // the token proves the request is fresh.
                param.put("device_brand", Build.BRAND);
                param.put("device_model", DeviceUtils.getModel());
                param.put("android_id", SDKUtils.getDev(activity));
                param.put("token", tokenstr);
                SPHelper spHelper = new SPHelper("rs_sdk_config");
                // ad_id is read from the "rs_sdk_config" preferences and sent only when a
                // non-empty value is stored; otherwise the key is omitted.
                String adId = spHelper.getString("ad_id", "");
                if (!TextUtils.isEmpty(adId)) {
                    param.put("ad_id", adId);
                }

                HttpClient.getInstance().post(ApiUrls.GUEST_LOGIN, param, new ApiCallback() {

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        if (responseData.getCode() == 200) {

                            // A 200 response can still fail here: if the parser returns null, the
                            // server message is shown as a login failure.
                            AccountInfo accountInfo = AccountInfoParser.parse(responseData);
                            if (accountInfo != null) {
                                // The view learns of success before UserManager stores the session
                                // and before the external callback fires.
                                view.onLoginSuccess(4);
                                // The last argument is true only for an account switch, because it
                                // is the negation of isLogin.
                                UserManager.getInstance().handleLoginSuccess(activity, accountInfo, UserManager.LOGIN_TYPE_GUEST, !isLogin);
                                String message = isLogin ? "Login account with guest successfully." : "Switch account with guest successfully.";
                                LogUtils.d(message);
                                // Callers outside the SDK receive code 2001 after a login and 2004
                                // after a switch, with the account serialized by
                                // buildUserResultJson.
                                UserManager.getInstance().callback.onResult(new RastarResult(isLogin ? 2001 : 2004, UserApiParams.buildUserResultJson(accountInfo), message));
                            } else {
                                view.onLoginFailed(4, responseData.getMsg());
                            }
                        } else {
                            view.onLoginFailed(4, responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d((isLogin ? "Login account with failed. exception ->" : "Switch account with failed. exception -> ") + throwable.toString());
                        view.onLoginFailed(4, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));
                    }

                    @Override
                    public void onStart() {
                        // The guest loading state appears only when the login post starts; the
                        // token request before it shows nothing.
                        view.showLoading(4);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d((isLogin ? "Login account with failed. exception ->" : "Switch account with failed. exception -> ") + throwable.toString());
                view.onLoginFailed(4, activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Shared by Google (loginType 2) and Facebook (loginType 3); data holds the plugin's key/value
     * result. Every view callback passes the mapped platform code rather than loginType.
     */
    private void loginWithAccountData(final int loginType, Bundle data, final boolean isLogin) {
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onSuccess(int status, ResponseData responseData) {
                String tokenstr = responseData.getData();
                try {
                    // A JsonSyntaxException thrown while the parameters are built or the post is
                    // issued is caught below and shown as a network exception.
                    HttpClient.getInstance().post(ApiUrls.THIRD_PARTY_LOGIN, UserApiParams.buildLoginParams(data, tokenstr, UserApiParams.LTYPE_FACEBOOK), new ApiCallback() {

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            if (responseData.getCode() == 200) {

                                AccountInfo accountInfo = AccountInfoParser.parse(responseData);
                                if (accountInfo != null) {
                                    view.onLoginSuccess(mapLoginType(loginType));
                                    // UserManager receives the view code, for example 1 for
                                    // Google, as its login type, and a true last argument for a
                                    // switch.
                                    UserManager.getInstance().handleLoginSuccess(activity, accountInfo, mapLoginType(loginType), !isLogin);
                                    String message = isLogin ? "Login account with google play successfully." : "Switch account with google play successfully.";
                                    LogUtils.d(message);
                                    UserManager.getInstance().callback.onResult(new RastarResult(isLogin ? 2001 : 2004, UserApiParams.buildUserResultJson(accountInfo), message));
                                } else {
                                    view.onLoginFailed(mapLoginType(loginType), responseData.getMsg());
                                }
                            } else {
                                // A non-200 server code ends the login with the server's message;
                                // nothing is stored.
                                view.onLoginFailed(mapLoginType(loginType), responseData.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            LogUtils.d((isLogin ? "Login account with google play failed. exception -> " : "Switch account with google play failed. exception -> ") + throwable.toString());
                            view.onLoginFailed(mapLoginType(loginType), ResourceUtils.getStringByName("rastar_sdk_network_exception", activity));
                        }

                        @Override
                        public void onStart() {
                            // Loading appears only when the login post starts, after the token has
                            // been obtained.
                            view.showLoading(mapLoginType(loginType));
                        }
                    });
                } catch (JsonSyntaxException jsonException) {
                    view.onLoginFailed(mapLoginType(loginType), ResourceUtils.getStringByName("rastar_sdk_network_exception", activity));
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                // Token failure is reported without a log line, unlike the guest path.
                view.onLoginFailed(mapLoginType(loginType), ResourceUtils.getStringByName("rastar_sdk_network_exception", activity));
            }

            @Override
            public void onStart() {

            }
        });
    }

    // Maps an account login type to the platform code the view expects.
    private int mapLoginType(int loginType) {
        // Trace: Google passes 2, giving 1; Facebook passes 3, giving 2; 4 and 5 give 3 and 4; any
        // other value gives -1.
        int accpetType;
        switch (loginType) {
            case 2:
                accpetType = 1;
                break;
            case 3:
                accpetType = 2;
                break;
            case 4:
                accpetType = 3;
                break;
            case 5:
                accpetType = 4;
                break;
            default:
                accpetType = -1;
                break;
        }
        return accpetType;
    }

}
