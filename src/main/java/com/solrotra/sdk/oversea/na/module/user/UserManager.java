/*
 * Runs account login for the SDK and reports every outcome to the callback given in init, so init
 * should come before login or switchAccount. login first loads any stored account, then picks a
 * path. On a first login it either fetches a common token and does a guest login, or opens the
 * login activity. Otherwise it fetches a token and does a silent login. A successful login sets
 * the core session's accountInfo, saves it to preferences and an external file, and tracks events.
 * A guest login then tries to bind a Google account in the background. Codes sent back: 2001
 * success, 2002 failure, 2003/2006 cancel, 2007 bind.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.ChannelRegistry;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;
import com.solrotra.sdk.oversea.na.track.EventTracker;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录的控制
 */
public class UserManager {


    /**
     * Prefix added to this class's debug log lines so its messages can be filtered together.
     */
    public static final String LOG_PREFIX = "userManager : ";


    /**
     * File name appended to SDCardUtils.getDataPath(); writeAccountInfo and readAccountInfo must
     * build the same path for the stored account to be found again.
     */
    public static final String ACCOUNT_INFO_FILE = ".rastar_games_account_info_storage";

    /**
     * Single shared instance; created lazily by createInstance and never reset.
     */
    private static UserManager INSTANCE;

    /**
     * Request code used both to register the result handler and to start the login activity; both
     * must use this same value or the cancel result is never routed back here.
     */
    private static final int LOGIN_REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.RSLoginDialog.toRequestCode();
    /**
     * Login type values passed to handleLoginSuccess; they decide which success event is tracked
     * and whether the login dialog is shown.
     */
    public static final int LOGIN_TYPE_GOOGLE = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 2;
    public static final int LOGIN_TYPE_EMAIL = 3;
    public static final int LOGIN_TYPE_GUEST = 4;
    public static final int LOGIN_TYPE_SILENT = 5;

    /**
     * Dialog type put in the intent for an account switch; the first-login path passes the literal
     * 1 instead.
     */
    public static final int SWITCH_ACCOUNT_TYPE = 2;

    /**
     * Bind type values checked by handleBindSuccess; the Google bind path passes the literal 2,
     * which that method matches separately.
     */
    public static final int BIND_TYPE_FACEBOOK = 3;
    public static final int BIND_TYPE_EMAIL = 4;

    /**
     * Account type for Google accounts, used when querying AccountManager in hasGoogleAccount.
     */
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Receiver of all login, cancel and bind results; set by init and replaced on each init call.
     */
    public RastarCallback callback;

    //防止多次登录弹出
    private boolean loginDialogShowing = false;

    private UserManager() {
    }

    //线程安全的创建实例方式
    private static UserManager createInstance() {
        // Locking on the class means two threads racing here still construct only one instance;
        // the second sees the non-null INSTANCE and returns it.
        synchronized (UserManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new UserManager();
            }
            return INSTANCE;
        }
    }

    public static UserManager getInstance() {
        // Once the instance exists, this fast path returns it without taking the lock.
        return INSTANCE == null ? createInstance() : INSTANCE;
    }

    public void init(final Activity context, final RastarCallback callback) {
        // Stored before anything else so that results from later login flows reach this callback.
        this.callback = callback;
        //翻译初始化
        TranslateManager.getInstance().init(context);
    }

    public void release() {
        // A login activity started for the released game activity can no longer answer it.
        loginDialogShowing = false;
    }


    public void login(final Activity context) {
        LogUtils.d(LOG_PREFIX + "userLogin");
        //取出本地保存账号数据
        if (SdkCore.getInstance().getAccountInfo() == null) {
            readAccountInfo();
        }
        // Runs even when nothing was read from storage; autoLogin decides between first-login and
        // silent-login paths on its own.
        autoLogin(context);
    }


    public void switchAccount(final Activity context) {
        LogUtils.d(LOG_PREFIX + "userSwitchAccount");
        //弹出登录界面
        showLoginDialog(context, SWITCH_ACCOUNT_TYPE);
    }

    private void autoLogin(final Activity context) {
        //判断是否首次登录
        if (UserApiParams.isNotLoggedIn(context)) {
            LogUtils.d(LOG_PREFIX + "device first login");
            //从config读取标志 判断是否显示弹窗
            if (SdkCore.getInstance().getLoginConfig().useCommonToken) {
                TokenRequester.requestToken(new ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        // A transport success can still carry a server code other than 200; that
                        // case is reported as failure 2002 with the server message and no login is
                        // tried.
                        if (200 != responseData.getCode()) {
                            LogUtils.d("userManager : Get common token failed:" + responseData.toString());
                            if (callback != null) {
                                callback.onResult(new RastarResult(2002, null, "Get common token failed: " + responseData.getMsg()));
                            }
                            return;
                        }
                        // The token from the response body is what guestLogin sends to obtain an
                        // account id not yet tied to any channel.
                        String token = responseData.getData();
                        //自动登录进行 先使用token登陆获取到唯一的id
                        guestLogin(context, token);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        LogUtils.d(LOG_PREFIX + "get Token fail:" + error);
                        if (callback != null) {
                            callback.onResult(new RastarResult(2002, null, "Get common token failed: " + error.getMessage()));
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                // 弹出登录界面（登录类型）
                showLoginDialog(context, 1);
            }
        } else {
            //检测到本地保存有账号信息 不进行弹窗登陆
            LogUtils.d(LOG_PREFIX + "device silent login");
            // Tracked before the token request, so the event is recorded even if the token or
            // silent login later fails.
            EventTracker.getInstance().track("sl_login", null);
            TokenRequester.requestToken(new ApiCallback() {
                @Override
                public void onSuccess(int statusCode, ResponseData responseData) {
                    // Same token check as the first-login branch: a non-200 code ends the flow
                    // with result 2002.
                    if (200 != responseData.getCode()) {
                        LogUtils.d("userManager : Get common token failed:" + responseData.toString());
                        if (callback != null) {
                            callback.onResult(new RastarResult(2002, null, "Get common token failed: " + responseData.getMsg()));
                        }
                        return;
                    }
                    String token = responseData.getData();
                    //自动登录进行 先使用token登陆获取到唯一的id
                    silentLogin(context, token);
                }

                @Override
                public void onFailure(Throwable error) {
                    LogUtils.d(LOG_PREFIX + "get Token fail:" + error);
                    if (callback != null) {
                        callback.onResult(new RastarResult(2002, null, "Get common token failed: " + error.getMessage()));
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    //加载dialog
    private void showLoginDialog(final Activity context, final int dialogType) {
        // Guards against a second login activity while one is open; the flag is cleared in the
        // result handler, on launch failure, or by release.
        if (!loginDialogShowing) {
            loginDialogShowing = true;
            //回调初始化
            RSCallbackManager.getInstance().registerCallbackImpl(LOGIN_REQUEST_CODE,
                    new RSCallbackManagerImpl.Callback() {
                        @Override
                        public boolean onActivityResult(int resultCode, Intent data) {
                            // Cleared first for any result code, so a later login or switch can
                            // open the screen again.
                            loginDialogShowing = false;
                            switch (resultCode) {
                                case Activity.RESULT_CANCELED:
                                    // Reads the dialog type back from the returned intent.
                                    // Example: extra 2 gives isLogin 0 and result 2006; extra 1, a
                                    // missing extra or a null intent gives 1 and result 2003.
                                    int isLogin = (data != null && 1 != data.getIntExtra("extra_login_dialog_type", 1)) ? 0 : 1;
                                    String log = isLogin == 1 ? "login account user canceled" : "switch account user canceled.";
                                    LogUtils.d(log);
                                    // 显示浮标
                                    FloatManager.getInstance().show();
                                    callback.onResult(new RastarResult(isLogin == 1 ? 2003 : 2006, null, log));
                                    break;
                            }
                            // Returning true for every result code marks the result as handled
                            // here; only RESULT_CANCELED produces a callback.
                            return true;
                        }
                    });

            //打开登录界面
            Intent intent = null;
            try {
                intent = new Intent(context, RSLoginActivity.class);
                intent.putExtra("extra_login_dialog_type", dialogType);
                context.startActivityForResult(intent, LOGIN_REQUEST_CODE);
                // Passing 0 for both animations makes the login activity appear with no
                // transition.
                context.overridePendingTransition(0, 0);
            } catch (Exception e) {
                // If the activity cannot be started, the guard is reset so a later call can try
                // again.
                loginDialogShowing = false;
            }
        }
    }

    //游客登陆获取到没有渠道绑定的id
    private void guestLogin(final Activity activity, String token) {
        // Request body for the guest login: device brand and model, the device id from
        // SDKUtils.getDev, and the token.
        Map<String, String> params = new HashMap<>();
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("android_id", SDKUtils.getDev(activity));
        params.put("token", token);
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        // ad_id is added only when a non-empty value was saved under that key in the rs_sdk_config
        // preferences; otherwise the field is left out.
        String ad_id = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        HttpClient.getInstance().post(ApiUrls.GUEST_LOGIN, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // A null result from AccountInfoParser is treated as a failed login and reported
                // with the server's message.
                AccountInfo account = AccountInfoParser.parse(responseData);
                if (account != null) {
                    // Session and storage are updated before the game hears of success, so the
                    // account is already saved when the callback runs.
                    handleLoginSuccess(activity, account, LOGIN_TYPE_GUEST, false);
                    LogUtils.d(LOG_PREFIX + "guest login success.");
                    if (callback != null) {
                        callback.onResult(new RastarResult(2001, UserApiParams.buildUserResultJson(account), "login success."));
                    }

                    LogUtils.d(LOG_PREFIX + "do silent bind google account flow.");
                    // Starts only after success is reported; any failure in the bind attempt is
                    // logged and does not change the login result.
                    silentBindGoogle(activity);
                } else {
                    LogUtils.d(LOG_PREFIX + "guest login fail -> " + responseData.getMsg());
                    if (callback != null) {
                        callback.onResult(new RastarResult(2002, null, responseData.getMsg()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d(LOG_PREFIX + "guest login fail exception -> " + error.toString());
                // Network or transport errors become result 2002 with the exception text.
                callback.onResult(new RastarResult(2002,null,"network exception -> "+error.toString()));
            }
        });
    }

    //其他登录自动登陆获取账号
    private void silentLogin(final Activity activity, String token) {
        // Posts the base params built from the token to the silent login endpoint; the response is
        // handled the same way as a guest login, but with no follow-up bind.
        HttpClient.getInstance()
                .post(ApiUrls.SILENT_LOGIN, UserApiParams.buildBaseParams(token), new ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        AccountInfo account = AccountInfoParser.parse(responseData);
                        if (account != null) {
                            // LOGIN_TYPE_SILENT makes handleLoginSuccess track vs_login_success
                            // and then the flag-dependent immediate event.
                            handleLoginSuccess(activity, account, LOGIN_TYPE_SILENT, false);
                            LogUtils.d(LOG_PREFIX + "silent login success." + UserApiParams.buildUserResultJson(account));
                            if (callback != null) {
                                callback.onResult(new RastarResult(2001, UserApiParams.buildUserResultJson(account), "login success."));
                            }
                        } else {
                            LogUtils.d(LOG_PREFIX + "silent login fail -> " + responseData.getMsg());
                            if (callback != null) {
                                callback.onResult(new RastarResult(2002, null, responseData.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        LogUtils.d(LOG_PREFIX + "silent login fail. exception -> " + error.toString());
                        if (callback != null) {
                            callback.onResult(new RastarResult(2002, null, "network exception -> " + error.toString()));
                        }
                    }
                });
    }

    //自动登录 根据谷歌储存token来绑定账号
    private void silentBindGoogle(final Activity context) {
        // The first of three checks; if any fails the method logs and returns, and the guest login
        // already reported stays as it is.
        int check = ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);
        if (check != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e("Login Google", "Login Google failed: No GET_ACCOUNTS permission!");
            return;
        }

        if (!hasGoogleAccount(context)) {
            LogUtils.e("Login Google", "Login Google failed: No Google account in this devices!");
            return;
        }

        // The Google user plugin comes from the channel registry; null means Google login is not
        // available in this build.
        RSAbsUser rsUser = (RSAbsUser) ChannelRegistry.getPlugin("GOOGLE", "USER");

        if (rsUser == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            return;
        }
        //谷歌登录的回调
        rsUser.login(SdkCore.getInstance().getContext(), "", new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // Only a 2001 result carries account data; any other code ends the bind attempt
                // with nothing logged.
                if (result.code == 2001) {
                    Map<String, String> contentMap;
                    try {
                        // result.data is expected to be a flat JSON object of string values; it is
                        // copied into a Bundle because buildBindParams takes one.
                        contentMap = new Gson().fromJson(result.data,
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        final Bundle gpResult = new Bundle();
                        for (Map.Entry<String, String> entry : contentMap.entrySet()) {
                            gpResult.putString(entry.getKey(), entry.getValue());
                        }

                        // 执行绑定流程
                        TokenRequester.requestToken(new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData responseData) {
                                // A non-200 token response is logged and the bind is skipped.
                                if (200 != responseData.getCode()) {
                                    LogUtils.d("do silent bind google account fail. msg -> " + responseData.getMsg());
                                    return;
                                }
                                String token = responseData.getData();

                                // 绑定类型 2：Google
                                HttpClient.getInstance().post(ApiUrls.BIND_ACCOUNT,
                                        UserApiParams.buildBindParams(gpResult, token, UserApiParams.LTYPE_GOOGLE_PLAY),
                                        new ApiCallback() {

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(int statusCode, ResponseData responseData) {
                                                // The bind counts only when the code is 200 and the
                                                // response parses to an account; every other case
                                                // falls through to the log line.
                                                if (responseData.getCode() == 200) {
                                                    AccountInfo account = AccountInfoParser.parse(responseData);
                                                    if (account != null) {
                                                        // 处理绑定成功的逻辑
                                                        UserManager.getInstance().handleBindSuccess(account, 2);
                                                        return;
                                                    }
                                                }
                                                LogUtils.d("do silent bind google account fail. msg -> " + responseData.getMsg());
                                            }

                                            @Override
                                            public void onFailure(Throwable error) {
                                                LogUtils.d("do silent bind google account fail. exception -> " + error.toString());
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // 获取绑定token失败，不做处理
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    } catch (JsonSyntaxException e) {
                        // 谷歌登录返回数据解析失败，不做处理
                    }

                }
            }
        });
    }

    /**
     * Shared success handler for all login types. It marks the core logged in, stores the account
     * in session and storage, and shows the login dialog (except for Google) and the float ball.
     * It reports to core and pay analytics, then tracks type-specific events.
     */
    public void handleLoginSuccess(Context context, AccountInfo accountInfo, int loginType, boolean isSwitchAccount) {
        SdkCore.getInstance().loggedIn = true;
        SdkCore.getInstance().session.accountInfo = accountInfo;
        // Must follow the assignment above, because writeAccountInfo serializes
        // session.accountInfo.
        getInstance().writeAccountInfo();

        // The login dialog is shown for every type except LOGIN_TYPE_GOOGLE, including silent and
        // guest logins.
        if (loginType != LOGIN_TYPE_GOOGLE) {
            new LoginDialog(SdkCore.getInstance().getContext(), loginType).show();
        }
        //显示浮标
        if (SdkCore.getInstance().floatEnabled) {
            SDKChannelConfig channelConfig = SdkCore.getInstance().getChannelConfig();
            // The float ball is shown only when floats are enabled and either no channel config
            // exists or it does not restrict login to the channel.
            if (channelConfig == null || !channelConfig.isOnlyChannelLogin())
                RastarSDKPoxy.getInstance().showFloatBall();
        }
        //事件上报
        EventTracker.getInstance().flush();
        FloatManager.getInstance().showCleanCache();
        AccountInfoParser.saveSource(AccountInfoParser.GOOGLE_ACCOUNT_TYPE);
        // The core is told of the login after the account is saved, so code reacting to it can
        // read the stored session.
        SdkCore.getInstance().onLoginSuccess(accountInfo);
        PayAnalyzer.getInstance().reportLogin();
        switch (loginType) {
            case LOGIN_TYPE_GOOGLE:
                EventTracker.getInstance().track("gp_login_success", null);
                break;
            case LOGIN_TYPE_FACEBOOK:
                EventTracker.getInstance().track("fb_login_success", null);
                break;
            case LOGIN_TYPE_EMAIL:
                EventTracker.getInstance().track("email_login_success", null);
                break;
            case LOGIN_TYPE_GUEST:
                // A guest switch tracks switch_vs_login_success instead of vs_login_success, each
                // both queued and sent immediately.
                if (isSwitchAccount) {
                    // 切换账号
                    EventTracker.getInstance().track("switch_vs_login_success", null);
                    EventTracker.getInstance().trackImmediate("switch_vs_login_success", null);
                } else {
                    EventTracker.getInstance().track("vs_login_success", null);
                    EventTracker.getInstance().trackImmediate("vs_login_success", null);
                }
                // Returns early, so guest logins skip the final immediate event below; they
                // already sent their own.
                return;
            case LOGIN_TYPE_SILENT:
                EventTracker.getInstance().track("vs_login_success", null);
                break;
        }

        // Google, Facebook, email and silent logins end here. Example: with SOURCE_FLAG 0 a silent
        // login sends vs_login_success immediately; with any other value it sends login_success.
        if (AccountInfoParser.SOURCE_FLAG == 0) {
            EventTracker.getInstance().trackImmediate("vs_login_success", null);
        } else {
            EventTracker.getInstance().trackImmediate("login_success", null);
        }

    }

    private int getFirstInstallFlag(Context context) {
        // Reads the first-install flag from its own preferences file, defaulting to 1 when it was
        // never written.
        SharedPreferences preferences = context.getSharedPreferences("rastar_first_install", Context.MODE_PRIVATE);
        return preferences.getInt(SDKConstants.FIRST_INSTALL, 1);
    }

    /**
     * Replaces the session account with the one returned by the bind call and saves it, so the
     * bound account is what the next login reads back.
     */
    public void handleBindSuccess(AccountInfo accountInfo, int bindType) {
        LogUtils.d("handle bind success.");
        SdkCore.getInstance().session.accountInfo = accountInfo;
        getInstance().writeAccountInfo();
        // Google binds are matched by the literal 2, which is not BIND_TYPE_FACEBOOK or
        // BIND_TYPE_EMAIL; any other value tracks no event but still sends 2007.
        if (bindType == 2) {
            LogUtils.d("handle bind success:"+"Google");
            EventTracker.getInstance().track("gp_bind_success", null);
        } else if (bindType == BIND_TYPE_FACEBOOK) {
            LogUtils.d("handle bind success:"+"Facebook");
            EventTracker.getInstance().track("fb_bind_success", null);
        } else if (bindType == BIND_TYPE_EMAIL) {
            LogUtils.d("handle bind success:"+"Email");
            EventTracker.getInstance().track("email_bind_success", null);
        }
        // Result 2007 carries the updated account JSON so the game can refresh its user data.
        RastarResult rastarResult = new RastarResult(2007,
                UserApiParams.buildUserResultJson(accountInfo), "bind account success");
        callback.onResult(rastarResult);
    }

    public void writeAccountInfo() {
        SDKChannelConfig channelConfig = SdkCore.getInstance().getChannelConfig();
        // When the channel config limits login to the channel, nothing is saved and
        // readAccountInfo likewise skips loading.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) return;
        String userInfo = SdkCore.getInstance().session.accountInfo.toString();
        LogUtils.d(LOG_PREFIX + "writeAccountInfo --> " + userInfo);
        // The preferences copy is written first with encodeSpecial; readAccountInfo checks it
        // before the file and decodes it with decodeSpecial.
        SdkCore.getInstance().session.prefs.put("account_info", SDKUtils.encodeSpecial(userInfo));
        try {
            if (SDCardUtils.isSDCardEnable()) {
                String filePath = SDCardUtils.getDataPath() + ACCOUNT_INFO_FILE;
                LogUtils.d(LOG_PREFIX + "filePath -> " + filePath);

                // The old file is deleted and recreated so the new contents replace it rather than
                // being appended.
                FileUtils.createFileByDeleteOldFile(filePath);
                // The external copy uses encodeLocalInfo, a different encoding from the
                // preferences copy; readAccountInfo decodes each with its matching method.
                FileUtils.writeFileFromString(filePath, SDKUtils.encodeLocalInfo(userInfo), false, "UTF-8");
            }
        } catch (Exception e) {
            // Storage errors are only printed; the preferences copy written above remains and the
            // login still counts as successful.
            e.printStackTrace();
        }

    }

    public void readAccountInfo() {
        SDKChannelConfig channelConfig = SdkCore.getInstance().getChannelConfig();
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) return;
        // Preferences are tried first; a successful parse sets the session account and returns
        // without touching external storage.
        String spData = SdkCore.getInstance().session.prefs.getString("account_info", null);
        if (!TextUtils.isEmpty(spData)) {
            try {
                LogUtils.d(LOG_PREFIX + "readAccountInfo SP data --> " + SDKUtils.decodeSpecial(spData));
                AccountInfo account = new Gson().fromJson(SDKUtils.decodeSpecial(spData), AccountInfo.class);
                SdkCore.getInstance().session.accountInfo = account;
                return;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogUtils.d(LOG_PREFIX + "readAccountInfo SP exception --> " + e.toString());
            }
        }

        // From Jelly Bean on, reading external storage needs READ_EXTERNAL_STORAGE; without it the
        // method returns and the session account is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int check = ActivityCompat.checkSelfPermission(SdkCore.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        try {
            if (SDCardUtils.isSDCardEnable()) {
                String filePath = SDCardUtils.getDataPath() + ACCOUNT_INFO_FILE;
                LogUtils.d("path == "+SDCardUtils.getDataPath() + ACCOUNT_INFO_FILE);
                String sdData = FileUtils.readFile2String(filePath, "UTF-8");
                // An empty or missing file leaves the session account unchanged, so autoLogin
                // treats the device by UserApiParams alone.
                if (!TextUtils.isEmpty(sdData)) {
                    try {
                        LogUtils.d(LOG_PREFIX + "readAccountInfo SDCard data --> " + SDKUtils.decodeLocalInfo(sdData));
                        AccountInfo account = new Gson().fromJson(SDKUtils.decodeLocalInfo(sdData), AccountInfo.class);
                        SdkCore.getInstance().session.accountInfo = account;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        LogUtils.d(LOG_PREFIX + "readAccountInfo SDCard --> " + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Any file or storage error is printed and swallowed; the caller proceeds as if
            // nothing was stored.
            e.printStackTrace();
        }
    }

    public boolean hasGoogleAccount(Context context) {
        // A null array, from an empty type or a failed lookup, counts the same as no accounts and
        // gives false.
        Account[] accounts = getAccountsByType(context, GOOGLE_ACCOUNT_TYPE);
        if (accounts != null && accounts.length > 0) {
            return true;
        }

        return false;
    }

    /**
     * silentBindGoogle checks GET_ACCOUNTS before reaching this method through hasGoogleAccount.
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public Account[] getAccountsByType(Context context, String accountType) {
        Account[] accounts = null;
        // An empty account type skips the lookup and returns null.
        if (!TextUtils.isEmpty(accountType)) {
            try {
                AccountManager accountManager = AccountManager.get(context);
                // Any exception from AccountManager is swallowed, leaving accounts null so callers
                // see no accounts.
                accounts = accountManager.getAccountsByType(accountType);
            } catch (Exception e) {
            }
        }

        return accounts;
    }

}
