package com.nostra13.dcloudimageloader.core;

import android.content.Context;

/**
 * Stand-in for the DCloud image loader's configuration: the application context it works in.
 */
public class ImageLoaderConfiguration {
    final Context context;

    private ImageLoaderConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(context);
    }
}
