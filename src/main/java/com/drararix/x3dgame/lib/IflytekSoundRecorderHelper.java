package com.drararix.x3dgame.lib;

import android.content.Context;

/**
 * (Skeleton.)
 */
public class IflytekSoundRecorderHelper {
    public static void init(Context context) { }
    public static void SetPath(String path) { }
    public static void VoiceStart() { }
    public static void VoiceStop() { }
    public static void VoiceCancel() { }
}
