/*
 * Warms Picasso's cache for a list of image URLs so later loads of the same URLs can be served
 * without waiting. preloadImages walks the list on a new thread, and preloadImage skips null or
 * empty entries and calls fetch, which loads an image with no target to draw into.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.preload;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 预缓存图片
 */

public class ImagePreloader {

    public static void preloadImages(final Context context, final ArrayList<String> urls) {

        // A null list throws NullPointerException inside this thread, not in the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.size(); i++) {
                    preloadImage(context, urls.get(i));
                }
            }
        }).start();
    }

    private static void preloadImage(Context context, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).fetch();
        }
    }
}
