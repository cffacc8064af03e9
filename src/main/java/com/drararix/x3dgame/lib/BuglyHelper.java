package com.drararix.x3dgame.lib;

import android.content.Context;

/**
 * (Skeleton.)
 */
public class BuglyHelper {
    public static void init(Context context) { }
    public static void initBugly(String appId) { }
}
