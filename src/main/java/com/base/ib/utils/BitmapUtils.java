/*
 * Decodes an image file into a Bitmap and turns a null path or an out-of-memory decode into a null
 * result.
 */
package com.base.ib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap decoding. */
public class BitmapUtils {

    /** The picture in the file, or null when it is missing or cannot be decoded. */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
