package com.solrotra.sdk.oversea.na.framework.common;

public class SDKConstants {

    /**
     * Key of the first-install flag in the "rastar_first_install" preferences.
     */
    public static final String FIRST_INSTALL = "first_install";

    /**
     * The bound email that the server confirmed in the first step of changing it; sent as
     * old_bind_v with the change.
     */
    public static String OLD_BIND_EMAIL = "";
}
