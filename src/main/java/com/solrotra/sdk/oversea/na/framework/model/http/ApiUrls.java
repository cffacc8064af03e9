package com.solrotra.sdk.oversea.na.framework.model.http;

/**
 * The endpoints of the SDK's API server, as paths under the API host. The host is a setting:
 * the manifest meta-data RASTAR_API_HOST, read at init.
 */
public class ApiUrls {

    /**
     * The publisher's web hosts; their pages show without the web toolbar.
     */
    public static final String RASTAR_HOST = "https://www.game-portal.example";
    public static final String RASTAR_HOST_ALT = "https://sdk.game-portal.example";

    public static final String USER_AGREEMENT_URL = "/agreement.html";
    public static final String PRIVACY_POLICY_URL = "/privacy.html";

    public static final String INIT_CONFIG = "/sdk/init";
    public static final String TOKEN = "/sdk/token";
    public static final String DEVICE_REPORT = "/collect/device";
    public static final String ROLE_REPORT = "/collect/role";
    public static final String ACTION_REPORT = "/collect/action";
    public static final String GUEST_LOGIN = "/user/guest_login";
    public static final String SILENT_LOGIN = "/user/silent_login";
    public static final String THIRD_PARTY_LOGIN = "/user/login";
    public static final String VERIFY_LOGIN_URL = "/user/cch_login";
    public static final String BIND_ACCOUNT = "/user/bind";
    public static final String CHECK_EMAIL = "/user/check_email";
    public static final String SEND_EMAIL_CODE = "/user/send_email_code";
    public static final String VERIFY_EMAIL_CODE = "/user/verify_email_code";
    public static final String CHANGE_BIND_EMAIL = "/user/change_bind";
    public static final String EMAIL_RESET_PWD_URL = "/user/reset_pwd";

    private static String apiHost = "";

    public static void setApiHost(String host) {
        apiHost = host == null ? "" : host.replaceAll("/+$", "");
    }

    /**
     * An endpoint's full URL; a full URL is kept as it is.
     */
    public static String resolve(String endpoint) {
        return endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : apiHost + endpoint;
    }
}
