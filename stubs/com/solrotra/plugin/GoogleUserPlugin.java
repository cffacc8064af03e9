package com.solrotra.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Google sign-in plugin: the player id is derived from the device account.
 */
public class GoogleUserPlugin extends SignInUserPlugin {

    public GoogleUserPlugin() {
        super("com.google");
    }

    @Override
    protected JSONObject signInData(String accountName) throws JSONException {
        return new JSONObject().put("player_id", "g" + Integer.toHexString(accountName.hashCode()))
                .put("display_name", accountName);
    }
}
