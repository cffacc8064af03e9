package com.drararix.x3dgame.lib;

import android.content.Context;

/**
 * (Skeleton.)
 */
public class DoNetRequest {
    public static void init(Context context) { }
    public static void DoGetRequest(String url) { }
}
