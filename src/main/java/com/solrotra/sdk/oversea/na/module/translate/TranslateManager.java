/*
 * Keeps one language tag for the SDK's pages. It stays "en" until init reads the device
 * configuration, so a read made before init gets that default.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The language the SDK's pages are asked for in: the device's.
 */
public class TranslateManager {

    private static final TranslateManager INSTANCE = new TranslateManager();

    private String language = "en";

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From Android N the first entry of the locale list is used, and before that the single
        // locale field. Either way toLanguageTag gives a tag such as "en-US".
        language = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale).toLanguageTag();
    }

    public String getLanguage() {
        return language;
    }
}
