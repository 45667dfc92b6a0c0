/*
 * Decodes a code from a stored picture. decodeFile reads the picture's size first, loads it scaled
 * down, and hands its pixels to the zxing reader, giving null at every failure. getPathFromUri
 * turns a file uri or a media content uri into a file path that decodeFile can use.
 */
package net.dravoza.app.zxing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Finds a QR / bar code in a picture file (picked from the gallery).
 */
public class ImageDecoder {

    /** The code in the picture at path, or null when there is none (or no picture). */
    public static Result decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Large pictures are read scaled down to about 800 px on their longer side.
        int longer = Math.max(options.outWidth, options.outHeight);
        // 3000 x 2000 gives 3000 / 800 = 3; BitmapFactory rounds down to a power of two, so the
        // picture loads at 1500 x 1000. Below 1600 px the factor is 1; a file that is not a
        // picture reports -1, gives 1, and its decode returns null.
        options.inSampleSize = Math.max(1, longer / 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, the layout RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes the reader search more thoroughly at the cost of time.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }

    public static Result decode(String path) {
        return decodeFile(path);
    }

    /** The file path of a content or file uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other uris are asked for their media DATA column; the first row's value is the path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media uri
        } finally {
            // The cursor is closed on every path, also after a failed query.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
