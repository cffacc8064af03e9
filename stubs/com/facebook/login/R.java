package com.facebook.login;

/**
 * Stand-in for the R class that a build makes for the Facebook login library: only the id that
 * PushService takes as its notifications' small icon, pointed at a framework drawable so the icon
 * loads (in a real build an R.attr id names an attribute, not a drawable).
 */
public final class R {
    public static final class attr {
        public static final int actionBarDivider = android.R.drawable.divider_horizontal_dark;
    }
}
