package com.solrotra.sdk.oversea.na.module.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The font of the SDK's texts: the game's own when it ships one as FONT_ASSET, else the
 * system's.
 */
public class FontUtils {

    public static final String FONT_ASSET = "fonts/rastar_sdk_font.ttf";

    private static Typeface typeface;

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
