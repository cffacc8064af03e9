package com.solrotra.sdk.library.utils;

import android.os.Environment;

import java.io.File;

public final class SDCardUtils {

    private SDCardUtils() {
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root of external storage, ending with a separator, so a file name can be appended.
     */
    public static String getDataPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
