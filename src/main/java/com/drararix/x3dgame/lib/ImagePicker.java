package com.drararix.x3dgame.lib;

import android.app.Activity;

/**
 * (Skeleton.)
 */
public class ImagePicker extends Activity {
}
