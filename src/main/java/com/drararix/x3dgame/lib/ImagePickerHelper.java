package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * (Skeleton.)
 */
public class ImagePickerHelper {
    public static void init(Activity activity) { }
    public static void openPhotoLibrary() { }
    public static void openCamera() { }
    public static void onPickFinish(int requestCode, int resultCode, Intent data) { }
    public static boolean resizeJpegImage(String src, String dest, int width, int height, int quality) { return false; }
}
