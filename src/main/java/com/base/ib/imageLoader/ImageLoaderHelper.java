/*
 * Gives callers a second singleton that has every loading method of ImageLoader unchanged and no
 * state of its own.
 */
package com.base.ib.imageLoader;

/** The image loader under another name: the same {@link ImageLoader}. */
public class ImageLoaderHelper extends ImageLoader {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }
}
