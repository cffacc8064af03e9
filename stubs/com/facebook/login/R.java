package com.facebook.login;

/**
 * Stand-in (skeleton).
 */
public final class R {
    public static final class attr {
        public static final int actionBarDivider = android.R.drawable.divider_horizontal_dark;
    }
}
