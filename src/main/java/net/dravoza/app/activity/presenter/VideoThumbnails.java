/*
 * Grabs a single frame from a local or remote video with MediaMetadataRetriever and shrinks it to
 * a size chosen by the MediaStore thumbnail kind. A failure while reading the video yields null
 * rather than an exception.
 */
package net.dravoza.app.activity.presenter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.Hashtable;

public class VideoThumbnails {
    /** Returns a bitmap showing a screen-shot of the video. */
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
                // Network schemes use the two-argument setDataSource with an empty header map;
                // anything else is treated as a local path.
                if (filePath.startsWith("http://")
                                || filePath.startsWith("https://")
                                || filePath.startsWith("widevine://")) {
                    retriever.setDataSource(filePath, new Hashtable<String, String>());
                } else {
                    retriever.setDataSource(filePath);
                }
                // getFrameAtTime takes microseconds, so this asks for the frame nearest 1 µs, at
                // the very start of the video.
                bitmap = retriever.getFrameAtTime(1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released in every case, and a failure in release itself is only
            // printed.
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(bitmap==null)
            return null;
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // 长边超过800时按比例缩小
            if (max > 800) {
                // Example: a 1920×1080 frame has max 1920, so scale is 800/1920 ≈ 0.4167 and the
                // result is 800×450. A 640×480 frame is left unchanged.
                float scale = 800f / max;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            }
        } else if(kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // MICRO_KIND crops and scales the frame to 270×270 and recycles the source frame; any
            // other kind returns the frame at full size.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 270, 270, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
