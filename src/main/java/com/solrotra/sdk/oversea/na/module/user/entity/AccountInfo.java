package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

/**
 * A logged-in account as the server gives it: its access token and its user detail ("uinfo").
 * Its text form is JSON, which is how it is stored and parsed back.
 */
public class AccountInfo {

    private String access_token;
    private UserDetail uinfo;

    public String getAccess_token() {
        return access_token;
    }

    public UserDetail getUserDetail() {
        return uinfo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
