package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The encodings of the SDK's protocol (uinfo and response data) and of the account data file,
 * and the SDK's device ids.
 */
public final class SDKUtils {

    private SDKUtils() {
    }

    /**
     * Text as unwrapped Base64 of its UTF-8 bytes, as the server expects uinfo and sends data.
     */
    public static String encodeSpecial(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The inverse of encodeSpecial; "" for empty or malformed input.
     */
    public static String decodeSpecial(String encoded) {
        return decode(encoded, Base64.NO_WRAP);
    }

    /**
     * Text as line-wrapped Base64 of its UTF-8 bytes, the format of the account data file.
     */
    public static String encodeLocalInfo(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String decodeLocalInfo(String encoded) {
        return decode(encoded, Base64.DEFAULT);
    }

    private static String decode(String encoded, int flags) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, flags), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The device id sent with logins: the ANDROID_ID, or a random id kept in the SDK's prefs
     * where the device has none.
     */
    public static String getDev(Context context) {
        String androidId = DeviceUtils.getAndroidID();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SPHelper sp = new SPHelper("rs_sdk_config");
        String dev = sp.getString("dev_id", "");
        if (TextUtils.isEmpty(dev)) {
            dev = UUID.randomUUID().toString();
            sp.put("dev_id", dev);
        }
        return dev;
    }

    /**
     * The device id of this app: the MD5 of the package name and the device id.
     */
    public static String getAppDev(Context context) {
        return EncryptUtils.encryptMD5ToString(context.getPackageName() + getDev(context));
    }
}
