package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The channel part of the SDK config: whether only the channel's own login may be used, and the
 * channel's name.
 */
public class SDKChannelConfig {

    private boolean only_channel_login;
    private String channel_name;

    public boolean isOnlyChannelLogin() {
        return only_channel_login;
    }

    public String getChannelName() {
        return channel_name;
    }
}
