/*
 * Keeps the SDK's single shared state and runs its start-up. init reads the manifest meta-data,
 * registers the USER plugins it names, and then posts the init request; the answer fills the
 * config fields. Only after the server's config is applied does it report the device, start the
 * user manager and float window, set initialized, and answer 1001. Other modules read the public
 * fields and getters, while onLoginSuccess and logout act on the signed-in account.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.Utils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.params.ReportParams;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.CustomerSideData;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.MoreDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.preload.ImagePreloader;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's state: the game's activity, the config the server gave at init and the session of
 * the signed-in account.
 */
public class SdkCore {

    /**
     * Manifest meta-data with the API server's address.
     */
    public static final String META_API_HOST = "RASTAR_API_HOST";
    /**
     * Manifest meta-data "RS_USER_PLUGIN.&lt;NAME&gt;" names the class of a USER plugin.
     */
    public static final String META_USER_PLUGIN = "RS_USER_PLUGIN.";

    private static final SdkCore INSTANCE = new SdkCore();

    /**
     * initialized becomes true only after the init request succeeds and the modules have been
     * started. loggedIn is cleared by init and logout and checked before pay.
     */
    public boolean initialized;
    public boolean loggedIn;
    public boolean floatEnabled;
    /**
     * A new Session replaces this one at every init, so accountInfo is null again after each init.
     */
    public Session session;
    /**
     * These start as empty defaults and are replaced by the server's values. applyConfig keeps
     * them non-null.
     */
    public Config config = new Config();
    public SideConfig sideConfig = new SideConfig();
    public ArrayList<MoreDate> moreItems = new ArrayList<>();

    /**
     * Stays null until the server sends one, because applyConfig puts no default in its place.
     */
    private SDKChannelConfig channelConfig;
    private LoginConfig loginConfig = new LoginConfig();
    /**
     * Names of the platforms the server offers, checked by isPlatformEnabled.
     */
    private List<String> platforms = new ArrayList<>();
    private Activity activity;
    private String appKey;

    public static class Session {
        public AccountInfo accountInfo;
        /**
         * Where the signed-in account is kept between starts.
         */
        public final SPHelper prefs = new SPHelper("rs_sdk_account");
    }

    public static class Config {
        /**
         * "1" is the dark theme.
         */
        public String theme;
        /**
         * The float ball's hint to bind a guest account; none hides the hint.
         */
        public String explain;
        public String serviceUrl;
    }

    public static class SideConfig {
        /**
         * "1" is the new side bar style.
         */
        public String sideStyle;
        public ArrayList<CustomerSideData> sides = new ArrayList<>();
    }

    public static class LoginConfig {
        /**
         * Whether a first start logs in as a guest with a common token, instead of showing the
         * login activity.
         */
        public boolean useCommonToken;
    }

    /**
     * The config as the server sends it at init.
     */
    private static class InitConfig {
        /**
         * Gson fills these by field name, so they must match the keys of the server's JSON. A
         * missing key leaves its field null or false.
         */
        Config config;
        boolean floatEnabled;
        SideConfig sideConfig;
        ArrayList<MoreDate> moreItems;
        SDKChannelConfig channelConfig;
        LoginConfig loginConfig;
        List<String> platforms;
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the config from the server, reports the device and starts the user module and the
     * float window; the game gets 1001, or 1002 when the server cannot be reached or refuses.
     */
    public void init(final Activity activity, String appKey, final RastarCallback callback) {
        this.activity = activity;
        this.appKey = appKey;
        // The application context is stored first, so the utilities that read Utils.getApp work
        // from this point on.
        Utils.init(activity);
        // State from an earlier init is reset before the new request. A repeated init therefore
        // starts logged out, with an empty session.
        initialized = false;
        loggedIn = false;
        session = new Session();
        Bundle meta = readMetaData(activity);
        // The API host is set from the meta-data before the first request is posted. A missing key
        // passes null.
        ApiUrls.setApiHost(meta.getString(META_API_HOST));
        registerPlugins(meta);

        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("android_id", SDKUtils.getDev(activity));
        HttpClient.getInstance().post(ApiUrls.INIT_CONFIG, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // A response code other than 200, or a config that cannot be read, answers 1002,
                // and nothing is started.
                if (responseData.getCode() != 200 || !applyConfig(responseData.getData())) {
                    callback.onResult(new RastarResult(1002, null, "init fail: " + responseData.getMsg()));
                    return;
                }
                // The order is device report, user manager, float window, then initialized and
                // 1001. The game hears success only after these init calls have returned.
                reportDevice();
                UserManager.getInstance().init(activity, callback);
                FloatManager.getInstance().init(activity);
                initialized = true;
                callback.onResult(new RastarResult(1001, null, "init success"));
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed request also answers 1002, and initialized stays false.
                callback.onResult(new RastarResult(1002, null, "init fail: " + throwable));
            }
        });
    }

    private static Bundle readMetaData(Activity activity) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An app without meta-data, or a package that is not found, gives an empty Bundle.
            // Later reads then find no keys instead of failing.
            return ai.metaData == null ? new Bundle() : ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private static void registerPlugins(Bundle meta) {
        for (String key : meta.keySet()) {
            if (!key.startsWith(META_USER_PLUGIN)) {
                continue;
            }
            try {
                // The named class needs a public no-argument constructor. For example, the key
                // "RS_USER_PLUGIN.GOOGLE" registers its class under ("GOOGLE", "USER").
                Object plugin = Class.forName(meta.getString(key)).getConstructor().newInstance();
                ChannelRegistry.register(key.substring(META_USER_PLUGIN.length()), "USER", plugin);
            } catch (ReflectiveOperationException e) {
                // A plugin that fails to load is logged and skipped, and the remaining keys are
                // still tried.
                LogUtils.d("user plugin " + key + " not loaded -> " + e);
            }
        }
    }

    private boolean applyConfig(String data) {
        InitConfig init;
        try {
            // Only malformed JSON is caught here. Gson returns null when the decoded text is
            // empty, which is handled below.
            init = new Gson().fromJson(SDKUtils.decodeSpecial(data), InitConfig.class);
        } catch (JsonSyntaxException e) {
            LogUtils.d("sdk config unreadable -> " + e);
            return false;
        }
        if (init == null) {
            return false;
        }
        // Each missing section falls back to an empty default, except channelConfig. After a
        // successful init, readers of config, sideConfig, moreItems, loginConfig and platforms
        // never see null.
        config = init.config == null ? new Config() : init.config;
        floatEnabled = init.floatEnabled;
        sideConfig = init.sideConfig == null ? new SideConfig() : init.sideConfig;
        moreItems = init.moreItems == null ? new ArrayList<MoreDate>() : init.moreItems;
        channelConfig = init.channelConfig;
        loginConfig = init.loginConfig == null ? new LoginConfig() : init.loginConfig;
        platforms = init.platforms == null ? new ArrayList<String>() : init.platforms;
        return true;
    }

    private void reportDevice() {
        HttpClient.getInstance().post(ApiUrls.DEVICE_REPORT, ReportParams.buildDeviceParams(), new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                LogUtils.d("device report -> " + responseData.getCode());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("device report failed -> " + throwable);
            }
        });
    }

    public Activity getContext() {
        return activity;
    }

    public String getAppID() {
        return appKey;
    }

    public AccountInfo getAccountInfo() {
        // Null before the first init, when no session exists yet, and after logout.
        return session == null ? null : session.accountInfo;
    }

    public SDKChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    /**
     * Whether the config offers that platform and its plugin is registered.
     */
    public boolean isPlatformEnabled(String name, String type) {
        // Both conditions must hold. With platforms ["GOOGLE"] and a plugin from
        // "RS_USER_PLUGIN.GOOGLE", ("GOOGLE", "USER") is enabled, but ("FACEBOOK", "USER") is not.
        return platforms.contains(name) && ChannelRegistry.getPlugin(name, type) != null;
    }

    public void onFunctionClick(RSFunctionViewType type) {
        FloatManager.getInstance().onFunctionClick(type);
    }

    /**
     * Preloads the icons of the float menu that the signed-in account can now open.
     */
    public void onLoginSuccess(AccountInfo accountInfo) {
        LogUtils.d("login success -> " + accountInfo.getUserDetail().getUid());
        ArrayList<String> urls = new ArrayList<>();
        // Each side entry adds two icon urls and each more item adds one, so two sides and three
        // more items give seven urls.
        for (CustomerSideData side : sideConfig.sides) {
            urls.add(side.getInfo().getIconUrl());
            urls.add(side.getInfo().getAltIconUrl());
        }
        for (MoreDate more : moreItems) {
            urls.add(more.getIconUrl());
        }
        // Uses the activity stored by the last init.
        ImagePreloader.preloadImages(activity, urls);
    }

    /**
     * Ends the session of the signed-in account; the stored account stays for the next start.
     */
    public void logout() {
        loggedIn = false;
        session.accountInfo = null;
    }
}
