/*
 * Compresses, encodes and saves images. compress decodes a file at a sample size that fits a
 * bounding box, scales it to the exact size, rotates it by its EXIF orientation, and re-encodes it
 * as JPEG at falling quality until it fits a size limit. compressImage writes that result to a
 * cache folder, and compressImageToBase64 encodes it as text. saveBitmapToSD first asks for
 * storage write permission; saveBitmap then optionally stamps a logo watermark, writes a PNG to
 * external storage and asks the media scanner to index it.
 */
package net.dravoza.app.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.base.ib.AppEngine;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.share.view.DowloadWaterMaskView;
import net.dravoza.app.start.AppManager;
import net.dravoza.app.start.manager.StartManager;

import rx.functions.Action1;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    public ImageUtil() {
    }

    /**
     * Picks the largest unit whose value is strictly over 1, dividing by 1024 at each step. For
     * example, 1536 gives "1.50 KB", while exactly 1024 is not over 1 KB and gives "1024.00
     * Bytes".
     */
    public static String formatFileSize(long size) {
        double kilobytes = (double)size / 1024;
        double megabytes = (double)size / 1024 / 1024;
        double gigabytes = (double)size / 1024 / 1024 / 1024;
        double terabytes = (double)size / 1024 / 1024 / 1024 / 1024;
        DecimalFormat format = new DecimalFormat("0.00");
        return terabytes > 1 ? format.format(terabytes).concat(" TB") : (gigabytes > 1 ? format.format(gigabytes).concat(" GB") : (megabytes > 1 ? format.format(megabytes).concat(" MB") : (kilobytes > 1 ? format.format(kilobytes).concat(" KB") : format.format(size).concat(" Bytes"))));
    }

    /**
     * Defaults: fit within 1080 by 1920 pixels and at most 200 KB.
     */
    public static String compressImage(String filePath) {
        return compressImage(filePath, 1080, 1920, 200);
    }

    public static String compressImageToBase64(String filePath) {
        return compressImageToBase64(filePath, 1080, 1920, 200);
    }

    /**
     * Returns null when the file cannot be decoded or its EXIF data cannot be read; otherwise
     * returns the Base64 text of the compressed JPEG bytes.
     */
    public static String compressImageToBase64(String filePath, int maxWidth, int maxHeight, int maxSize) {
        ByteArrayOutputStream os = compress(filePath, maxWidth, maxHeight, maxSize);
        if (os == null) {
            return null;
        }
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }

    public static String compressImage(String filePath, int maxWidth, int maxHeight, int maxSize) {
        ByteArrayOutputStream os = null;
        FileOutputStream fileOutputStream = null;
        os = compress(filePath, maxWidth, maxHeight, maxSize);
        if (os == null) {
            return null;
        }
        // The output keeps the source file's name inside the cache folder, so two sources with the
        // same name from different folders write to the same output file.
        String outputFile = getOutputFileName(filePath);

        try {
            fileOutputStream = new FileOutputStream(outputFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            bos.write(os.toByteArray());
            bos.flush();
        } catch (FileNotFoundException e) {
            // A write failure returns null, the same result as a failed compress.
            outputFile = null;
        } catch (IOException e) {
            outputFile = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return outputFile;
    }

    public static ByteArrayOutputStream compress(String filePath, int maxWidth, int maxHeight, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels, into outWidth and
        // outHeight for the fit and sample-size steps.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float rawWidth = (float)options.outWidth;
        float rawHeight = (float)options.outHeight;
        float maxWidthF = (float)maxWidth;
        float maxHeightF = (float)maxHeight;
        float actualWidth = rawWidth;
        float actualHeight = rawHeight;
        float imgRatio = rawWidth / rawHeight;
        float maxRatio = maxWidthF / maxHeightF;
        // Only images larger than the box in either dimension are shrunk, and the aspect ratio is
        // kept by fitting the limiting side. Example: a 3000x2000 image (ratio 1.5) against
        // 1080x1920 (ratio 0.5625) is relatively wider, so the width becomes 1080 and the height
        // 1080 / 1.5 = 720.
        if(rawWidth > maxWidthF || rawHeight > maxHeightF) {
            if (imgRatio < maxRatio) {
                actualWidth = maxHeightF * imgRatio;
                actualHeight = maxHeightF;
            } else if(imgRatio > maxRatio) {
                actualHeight = maxWidthF / imgRatio;
                actualWidth = maxWidthF;
            } else {
                actualHeight = maxHeightF;
                actualWidth = maxWidthF;
            }
        }

        // The sample size lets the decoder skip pixels so a large image is never loaded at full
        // size; the exact size is reached afterwards by createScaledBitmap.
        options.inSampleSize = computSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;

        Bitmap bmp = null;
        // An OutOfMemoryError while decoding leaves bmp null, and the check below turns that into
        // a null result.
        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        if(bmp == null) {
            return null;
        } else {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, (int)actualWidth, (int)actualHeight, true);
            // createScaledBitmap can return the same bitmap when no resize is needed, so the
            // source is recycled only when a new one was made.
            if(scaledBitmap != bmp) {
                bmp.recycle();
            }

            try {
                ExifInterface e = new ExifInterface(filePath);
                // Orientation values 6, 3 and 8 map to rotations of 90, 180 and 270 degrees. Any
                // other value leaves an identity matrix, and the bitmap is copied unrotated.
                int orientation = e.getAttributeInt("Orientation", 0);
                Matrix matrix = new Matrix();
                if(orientation == 6) {
                    matrix.postRotate(90.0F);
                } else if(orientation == 3) {
                    matrix.postRotate(180.0F);
                } else if(orientation == 8) {
                    matrix.postRotate(270.0F);
                }

                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException exception) {
                exception.printStackTrace();
                // If the EXIF data cannot be read, the whole call returns null even though the
                // bitmap was decoded.
                return null;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int actual = out.toByteArray().length;

            // 逐步降低质量，直到大小不超过 maxSize KB
            while(actual / 1024 > maxSize) {
                // Quality drops by 10 from 100 on each pass and the loop stops at 0 even if the
                // output is still too large. The check uses whole kilobytes, so with maxSize 200
                // up to 205823 bytes passes, because 205823 / 1024 = 200.
                out.reset();
                quality = Math.max(0, quality - 10);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                actual = out.toByteArray().length;
                if(quality == 0) {
                    break;
                }
            }

            scaledBitmap.recycle();
            // The caller receives the JPEG bytes in this stream; the bitmap itself has already
            // been recycled.
            return out;
        }
    }

    /**
     * Returns null for a null bitmap or a write failure; otherwise returns the Base64 text of a
     * full-quality JPEG.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;

        try {
            if(bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] e = baos.toByteArray();
                result = Base64.encodeToString(e, Base64.DEFAULT);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            try {
                if(baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }

        }

        return result;
    }

    private static String getOutputFileName(String filePath) {
        File imgPath = new File(filePath);
        // The output goes under compressor/Images in the app's external cache directory, which is
        // created on first use.
        File cacheDir = new File(AppEngine.getApplication().getExternalCacheDir().getPath(), "compressor/Images");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir.getAbsolutePath() + File.separator + imgPath.getName();
    }

    /**
     * The sample size is the smaller of the rounded width and height ratios. For 3000x2000 down to
     * 1080x720, both ratios are about 2.78 and round to 3. Rounding up can decode slightly below
     * the target, and the later scaling step enlarges the image back to size.
     */
    private static int computSampleSize(BitmapFactory.Options options, float actualWidth, float actualHeight) {
        int sampleSize = 1;
        int rawWidth = options.outWidth;
        int rawHeight = options.outHeight;
        if(rawWidth > actualWidth || rawHeight > actualHeight) {
            int widthRatio = Math.round((float)rawWidth / actualWidth);
            int heightRatio = Math.round((float)rawHeight / actualHeight);
            sampleSize = Math.min(widthRatio, heightRatio);
        }

        return sampleSize;
    }
    /**
     * These overloads default isShowToast to true, sendPost to false and showLogoCode to false.
     */
    public static void saveBitmapToSD(final Context activity, final Bitmap bitmap,final String name){
        saveBitmapToSD(activity,bitmap,name,true);
    }
    public static void saveBitmapToSD(final Context activity, final Bitmap bitmap, final String name, final boolean isShowToast){
        saveBitmapToSD(activity,bitmap,name,isShowToast,false);
    }
    public static void saveBitmapToSD(final Context activity, final Bitmap bitmap, final String name, final boolean isShowToast,final boolean sendPost){
        saveBitmapToSD(activity,bitmap,name,isShowToast,sendPost,false);
    }

    /**
     * A null context does nothing, and a null bitmap shows a failure tip. The file is written only
     * when the permission stream emits 1; any other value shows the same no-permission toast.
     */
    public static void saveBitmapToSD(final Context context, final Bitmap bitmap, final String name, final boolean isShowToast, final boolean sendPost,final boolean showLogoCode) {
        if(context != null) {
            if(bitmap == null) {
                ToastUtil.showTip("图片为空，保存失败");
                return;
            }

            RXPermissionManager
                    .getInstance(context.getApplicationContext())
                    .requestForPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if(integer == 1) {
                                saveBitmap(context, bitmap, name, isShowToast, sendPost, showLogoCode);
                            } else if(integer == 2) { // 拒绝
                                ToastUtil.showToast("应用没有写入SD卡权限，请至设置中开启");
                            } else {
                                ToastUtil.showToast("应用没有写入SD卡权限，请至设置中开启");
                            }

                        }
                    });
        }

    }

    private static void saveBitmap(final Context context, final Bitmap bitmap, final String name, final boolean isShowToast, final boolean sendPost,final boolean showLogoCode) {
        Bitmap tempBitmap = bitmap;

        // The watermark is added only when it is requested and the start-up config enables it; if
        // the logo capture returns null, the plain bitmap is saved.
        if (showLogoCode && StartManager.getInstance().getInitBean().getConfig().getIs_watermark() == 1) {
            Bitmap logoBitmap = getMarkerLogoBitmap(context);
            if (logoBitmap != null) {
                tempBitmap = createWaterMaskBitmap(tempBitmap, logoBitmap);
            }
        }

        String fileRoot = Environment.getExternalStorageDirectory().getPath() + File.separator + AppManager.getAppDir() + File.separator;

        try {
            File f;
            if(!TextUtils.isEmpty(name)) {
                f = new File(fileRoot);
                if(!f.exists()) {
                    f.mkdirs();
                }
            }

            // An existing file with the same name is deleted first, so saving under the same name
            // replaces the earlier image.
            f = new File(fileRoot, name);
            if(f.exists()) {
                f.delete();
            }

            FileOutputStream fos = new FileOutputStream(f);
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The scanner broadcast makes the new file visible to the gallery. With sendPost set,
            // the file Uri is then published under "image_save_result" through ShareImageHelper.
            sendGalleryBroadcast(f, name);
            if(isShowToast) {
                ToastUtil.showToast("图片保存成功，图片保存在" + fileRoot);
            }

            if(sendPost) {
                ShareImageHelper.getInstance().post(Uri.fromFile(f), "image_save_result");
            }

        } catch (Exception e) {
            // Any exception from creating the folder through writing the file ends here, and a
            // failure toast is shown only when toasts are enabled.
            e.printStackTrace();
            if(isShowToast) {
                ToastUtil.showFailToast("图片保存失败，请稍候重试");
            }
        }
    }

    /**
     * 通知图库扫描新保存的文件
     * @param outFile File 写入完成的文件
     * @param fileName String 保存的文件名
     */
    public static void sendGalleryBroadcast(File outFile, String fileName) {
        Uri uri = Uri.fromFile(outFile);
        AppEngine.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static Bitmap getMarkerLogoBitmap(Context context) {
        DowloadWaterMaskView logoItemView = new DowloadWaterMaskView(context);
        // The view is measured with unspecified specs so it takes its natural size, laid out at
        // that size and then captured; a capture error returns null.
        logoItemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        logoItemView.layout(0, 0, logoItemView.getMeasuredWidth(),
                logoItemView.getMeasuredHeight());
        Bitmap logoBitmap = null;
        try {
            logoBitmap = ShareImageHelper.getInstance().captureView(logoItemView,
                    logoItemView.getMeasuredWidth(), logoItemView.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logoBitmap;
    }

    /* 绘制图片水印 */
    public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();

        // The scale treats 1125 pixels as the reference width: a 2250-pixel-wide image doubles the
        // logo, and a 562-pixel-wide one roughly halves it.
        float logoWidth = ((float) w) / 1125;
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(logoWidth, logoWidth);
            Bitmap waterBitmap = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix, true);
            if (waterBitmap != null) {
                int logoW = waterBitmap.getWidth();
                int logoH = waterBitmap.getHeight();
                // The logo goes in the bottom-right corner only when it is strictly smaller than
                // the image in both dimensions. Otherwise, or on any exception, src is returned
                // unchanged.
                if (w - logoW > 0 && h - logoH > 0) {
                    // RGB_565 has no alpha channel, so any transparency in src is lost in the
                    // watermarked copy.
                    Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    // 创建一个新的和SRC长度宽度一样的位图
                    Canvas cv = new Canvas(newBitmap);
                    cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
                    cv.drawBitmap(waterBitmap,
                            w - logoW,
                            h - logoH, null);
                    // 在src的右下角画入水印
                    cv.save(Canvas.ALL_SAVE_FLAG);// 保存
                    cv.restore();// 恢复
                    return newBitmap;
                }
            }
        } catch (Exception e) {
        }
        return src;
    }
}
