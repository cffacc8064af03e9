/*
 * Groups fixed configuration strings as public static constants, read directly as fields without
 * creating an instance.
 */
package com.drararix.platform;

public class PlatformConfig {
    public static final String GameID = "";
    public static final String AppID = "";
    public static final String LoginKey = "";
    public static final String ChanelID = "";
    public static final String TAG = "yinni";
    public static final String GameName="龙吟大陆";
}
