/*
 * Reads device identifiers, the Wi-Fi MAC and the IMEI, and turns a missing service, an absent
 * value or a denied permission into "" or an ANDROID_ID fallback instead of throwing.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.DeviceUtils;

public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    /**
     * The Wi-Fi MAC address, or "" when it cannot be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing service or connection info gives null here, and that null carries through
            // to the "" result.
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMEI where the device gives it; otherwise the ANDROID_ID when fallback is asked for,
     * else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context, boolean fallbackToAndroidId) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android O on, getImei is used; older versions use getDeviceId.
            imei = tm == null ? null
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (SecurityException | UnsupportedOperationException e) {
            imei = null;
        }
        // isEmpty covers both null and "", so an empty IMEI also takes the fallback.
        if (TextUtils.isEmpty(imei)) {
            return fallbackToAndroidId ? DeviceUtils.getAndroidID() : "";
        }
        return imei;
    }
}
