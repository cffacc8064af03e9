/*
 * Builds the flat string maps sent as parameters with behaviour reports: actions, device details,
 * role info, error logs and token checks. Each static builder creates a new HashMap, adds the
 * brand from Build and the model from DeviceUtils, and then adds its own fields. Those fields come
 * from the SdkCore singleton (app id, context, account info) and from the "rs_sdk_config"
 * preferences. Every builder except buildErrorParams and buildTokenParamsWithoutAd adds "ad_id",
 * and only when a non-empty value is stored there.
 */
package com.solrotra.sdk.oversea.na.module.collect.params;

import android.os.Build;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Random;

/**
 * @desc 上传用户行为需要的参数
 */

public class ReportParams {
    /**
     * 动作上报参数
     */
    public static HashMap<String, String> buildActionParams(String action) {
        // A new map is built on each call, so a caller may add or remove keys without affecting
        // any other report.
        HashMap<String, String> map = new HashMap<>();
        // 设备名字，传 Build.BRAND 型号
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        // runId，MD5（appId + 时间戳 + 随机数）
        map.put("run_id", EncryptUtils.encryptMD5ToString(SdkCore.getInstance().getAppID() + System.currentTimeMillis() + new Random().nextInt()));
        // 上报动作类型
        map.put("action", action);
        // 上报广告id
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        // The empty default makes a missing key and a stored empty string behave the same: neither
        // adds "ad_id", so the key is absent rather than blank.
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        return map;
    }

    /**
     * 设备信息上报参数
     */
    public static HashMap<String, String> buildDeviceParams() {
        // Reads SdkCore's context for the mac, imei and app_device values, so SdkCore must already
        // hold a context when this is called.
        HashMap<String, String> map = new HashMap<>();
        map.put("package_name", AppUtils.getAppPackageName());
        map.put("mac", DeviceIdUtils.getMacAddress(SdkCore.getInstance().getContext()));
        map.put("imei", DeviceIdUtils.getImei(SdkCore.getInstance().getContext(), true));
        // The screen width and height are stored as decimal strings, so a width of 1080 becomes
        // "1080", because the map holds only strings.
        map.put("wpi", String.valueOf(ScreenUtils.getScreenWidth()));
        map.put("hpi", String.valueOf(ScreenUtils.getScreenHeight()));
        // 设备名字，传 Build.BRAND 型号
        map.put("device_brand", Build.BRAND);
        // 设备型号
        map.put("device_model", DeviceUtils.getModel());
        // 网络状况
        map.put("net", NetworkUtils.getNetworkType().toString());
        map.put("app_device", SDKUtils.getAppDev(SdkCore.getInstance().getContext()));
        // The os value is fixed and does not depend on the device.
        map.put("os", "android");
        // 系统版本
        map.put("os_ver", Build.VERSION.RELEASE);
        // 设备对应的ANDROID_ID值
        map.put("android_id", DeviceUtils.getAndroidID());

        // 上报广告id
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        // Same rule as in buildActionParams: "ad_id" is added only when the stored value is
        // non-empty.
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        return map;
    }

    /**
     * 角色信息上报参数
     *
     * @param roleInfo 角色详细信息 json 字符串
     */
    public static HashMap<String, String> buildRoleParams(String action, String roleInfo) {
        HashMap<String, String> map = new HashMap<>();
        // roleInfo is stored exactly as given; a null value is kept as null, since HashMap accepts
        // null values.
        map.put("role_info", roleInfo);
        AccountInfo accountInfo = SdkCore.getInstance().getAccountInfo();
        // With no account, uinfo is encodeSpecial applied to an empty string. Otherwise it is
        // encodeSpecial applied to the toString output of the user detail.
        map.put("uinfo", SDKUtils.encodeSpecial(accountInfo == null ? "" : accountInfo.getUserDetail().toString()));
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        map.put("action", action);

        // 上报广告id
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        return map;
    }

    /**
     * 日志上报参数
     */
    public static HashMap<String, String> buildErrorParams(String action, String errorMsg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        // This builder reads no preferences and no account, and it never adds "ad_id".
        map.put("error_msg", errorMsg);
        map.put("action", action);
        return map;
    }


    public static HashMap<String, String> buildTokenParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        AccountInfo accountInfo = SdkCore.getInstance().getAccountInfo();
        // access_token is an empty string when SdkCore has no account info.
        map.put("access_token", accountInfo == null ? "" : accountInfo.getAccess_token());

        // 上报广告id
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        return map;
    }

    /**
     * Builds the same map as buildTokenParams but skips the preference lookup, so "ad_id" is never
     * present.
     */
    public static HashMap<String, String> buildTokenParamsWithoutAd(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        AccountInfo accountInfo = SdkCore.getInstance().getAccountInfo();
        map.put("access_token", accountInfo == null ? "" : accountInfo.getAccess_token());
        return map;
    }
}
