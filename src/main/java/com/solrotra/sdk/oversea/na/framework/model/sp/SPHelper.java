/*
 * Wraps one named private preferences file of the app, with direct reads and asynchronously
 * applied writes.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotra.sdk.library.utils.Utils;

/**
 * One private SharedPreferences file of the SDK, by name.
 */
public class SPHelper {

    private final SharedPreferences preferences;

    public SPHelper(String name) {
        preferences = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // following getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
