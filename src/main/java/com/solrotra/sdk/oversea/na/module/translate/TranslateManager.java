package com.solrotra.sdk.oversea.na.module.translate;

import android.content.Context;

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
        language = context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    public String getLanguage() {
        return language;
    }
}
