package com.nostra13.dcloudimageloader.core;

/**
 * Stand-in for the image loader bundled with the DCloud host: it keeps the configuration it is given.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private ImageLoaderConfiguration configuration;

    public static ImageLoader getInstance() {
        return instance;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
