/*
 * Holds permission name strings as constants in a nested class, so code refers to them by field
 * instead of repeating literals.
 */
package com.drararix.platform;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.rastargames.rod.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.drararix.x3dgame.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.drararix.x3dgame.permission.MIPUSH_RECEIVE";
    }
}
