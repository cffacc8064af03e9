package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

/**
 * The account's user detail: its id, the display of its bound account and what is bound. Its
 * text form is the JSON that requests send as uinfo.
 */
public class UserDetail {

    private String uid;
    private String bind_vinfo;
    private BindInfo bind_info;

    public String getUid() {
        return uid;
    }

    public String getBind_vinfo() {
        return bind_vinfo;
    }

    public BindInfo getBind_info() {
        return bind_info == null ? new BindInfo() : bind_info;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
