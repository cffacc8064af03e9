package com.solrotra.sdk.oversea.na.module.user.entity;

/**
 * What the game gets of a login, as JSON.
 */
public class UserResultInfo {

    private final String accessToken;
    private final String bindVinfo;

    public UserResultInfo(String accessToken, String bindVinfo) {
        this.accessToken = accessToken;
        this.bindVinfo = bindVinfo;
    }
}
