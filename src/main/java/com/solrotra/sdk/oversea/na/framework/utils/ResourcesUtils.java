/*
 * Finds resource ids by name in the context's own package at run time, so callers need no
 * generated R fields; a name that does not exist yields 0, which callers have to check for.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name; 0 when there is no such resource.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getResourcesID(String name, String type, Context context) {
        // For example, getStringID("app_name", ctx) becomes getIdentifier("app_name", "string",
        // package) and returns that id, or 0 when there is no such string.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(String name, Context context) {
        return getResourcesID(name, "id", context);
    }

    public static int getStringID(String name, Context context) {
        return getResourcesID(name, "string", context);
    }

    public static int getColorID(String name, Context context) {
        return getResourcesID(name, "color", context);
    }

    public static int getDrawableID(String name, Context context) {
        return getResourcesID(name, "drawable", context);
    }
}
