package com.solrotra.sdk.oversea.na.module.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * (Skeleton.)
 */
public class FontUtils {

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
