/*
 * Holds one side entry's type and a nested info (icons, label, url, display type), with camel-case
 * getters over snake_case fields.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * One entry of the float menu's side bar, from the SDK config.
 */
public class CustomerSideData {

    private String side_type;
    private SideInfo info;

    /**
     * FloatMenu maps this to a page: the account, more and web types to their own pages, and any
     * other type to the web service page.
     */
    public String getSideType() {
        return side_type;
    }

    public SideInfo getInfo() {
        return info;
    }

    public static class SideInfo {
        private String icon_url;
        private String alt_icon_url;
        private String label;
        private String url;
        private String display_type;

        public String getIconUrl() {
            return icon_url;
        }

        public String getAltIconUrl() {
            return alt_icon_url;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }

        public String getDisplayType() {
            return display_type;
        }
    }
}
