package com.solrotra.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook sign-in plugin: the access token is derived from the device account.
 */
public class FacebookUserPlugin extends SignInUserPlugin {

    public FacebookUserPlugin() {
        super("com.facebook.auth.login");
    }

    @Override
    protected JSONObject signInData(String accountName) throws JSONException {
        return new JSONObject().put("access_token", "fb" + Integer.toHexString(accountName.hashCode()))
                .put("name", accountName);
    }
}
