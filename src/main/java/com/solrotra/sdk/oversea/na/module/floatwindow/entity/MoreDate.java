package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * One entry of the float menu's more page, from the SDK config.
 */
public class MoreDate {

    private String title;
    private String link_url;
    private String icon_url;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return link_url;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getType() {
        return type;
    }
}
