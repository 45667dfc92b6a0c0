/*
 * Supplies the bitmaps used in share pictures and runs a private event bus. The single instance
 * from getInstance keeps the user's avatar, which is loaded through the image loader and cut into
 * a 26 by 26 circle. Loading finishes asynchronously, so init should be called early; otherwise
 * the first getAvatarBitmap may return null. Other methods render a view or a watermark view into
 * a bitmap and paste one bitmap onto another. The QR methods build a black-on-white code with
 * ZXing, optionally with a logo one fifth of its width in the middle.
 */
package net.dravoza.app.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.base.ib.imageLoader.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.view.ShareWaterMaskView;

import org.simple.eventbus.EventBus;

public class ShareImageHelper {
    /**
     * The one instance getInstance hands out. The avatar is stored on it, so a single load serves
     * every later caller.
     */
    private static ShareImageHelper instance;
    /**
     * The bus is named share and is separate from any other bus, so post reaches only objects
     * registered through this helper.
     */
    private EventBus eventBus = new EventBus("share");
    private Bitmap avatarBitmap;

    public static ShareImageHelper getInstance() {
        if (null == instance) {
            instance = new ShareImageHelper();
        }
        return instance;
    }


    public void register(Object o) {
        eventBus.register(o);
    }

    public void unregister(Object o) {
        eventBus.unregister(o);
    }

    /**
     * key is passed as the event tag, so only subscribers registered for that tag receive o.
     */
    public void post(Object o, String key) {
        eventBus.post(o, key);
    }

    public Bitmap captureView(View v, int width, int height) {
        int w = v.getWidth();
        int h = v.getHeight();
        // A laid-out view's own size wins over the arguments. width and height are used only while
        // the view's width is still 0, for example before layout.
        if (w != 0) {
            width = w;
            height = h;
        }
        // ARGB_4444 stores two bytes per pixel, so a 720 by 1280 capture takes about 1.8 MB.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    Bitmap createWaterMarkBitmap(Context context) {
        ShareWaterMaskView view = new ShareWaterMaskView(context);
        // Measuring with UNSPECIFIED in both directions lets the view take its natural size. The
        // view is then laid out at the origin so captureView sees a non-zero width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = null;
        try {
            b = getInstance().captureView(view,
                    view.getMeasuredWidth(), view.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    Bitmap overlayBitmap(Bitmap circle, Bitmap nick, int nickRight, int nickHeight) {
        // Without a nick bitmap there is no overlay: null is returned, not the circle alone.
        if (null == nick)
            return null;
        // nick's right edge sits nickRight pixels in from the circle's right edge, and its top
        // sits at nickHeight. With a 100-wide circle, a 30-wide nick and nickRight 10, left is 60.
        int left = circle.getWidth() - nick.getWidth() - nickRight;
        int top = nickHeight;
        return drawOverlay(circle, nick, left, top);
    }

    private Bitmap drawOverlay(Bitmap b1, Bitmap b2, int left, int top) {
        Bitmap bmOverlay = null;
        // A null base gives null. Otherwise the result is a new ARGB_8888 bitmap of b1's size with
        // b2 drawn on top, clipped to those bounds.
        if (null != b1) {
            bmOverlay = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(b1, 0, 0, null);
            canvas.drawBitmap(b2, left, top, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return bmOverlay;
    }

    public Bitmap getAvatarBitmap(Context context) {
        // If the avatar is not loaded yet, this starts a load and returns the current value, which
        // is still null. The bitmap shows up on a later call once the load finishes.
        if (null == avatarBitmap)
            loadAvatar(context);

        return avatarBitmap;
    }

    /** Starts loading the user's avatar, so it is ready when a share picture is drawn. */
    public void init(Context context) {
        loadAvatar(context);
    }

    private void loadAvatar(Context context) {
        String url = UserPrefs.getInstance(context).getAvatar();
        try {
            ImageLoader.getInstance().loadBitmap(context, url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    if (null != bitmap) {
                        // Only a non-null bitmap replaces the stored avatar.
                        avatarBitmap = makeCircleAvatar(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the load are logged, and avatarBitmap stays as it
            // was.
            e.printStackTrace();
        }
    }

    private Bitmap makeCircleAvatar(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled to 26 pixels on its own, so a 200 by 100 image is stretched into a
        // square (factors 0.13 and 0.26) rather than cropped.
        matrix.postScale((float) 26 / w, (float) 26 / h);
        Bitmap newb = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        Bitmap b = Bitmap.createBitmap(26, 26, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Rect rect = new Rect(0, 0, 26, 26);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The canvas starts fully transparent, and an opaque circle of radius 13 centred at
        // (13,13) then fills the square. The circle's colour only marks which pixels count.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(13, 13, 13, paint);

        // SRC_IN keeps the avatar's pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(newb, rect, rect, paint);
        return b;
    }

    /**
     * 生成二维码
     *
     * @param QrWidth  二维码宽
     * @param QrHeight 二维码高
     */
    public Bitmap createQrCode(String QRUrl, int QrWidth, int QrHeight) {
        // Delegates with a margin of 0 and no logo.
        return createQrCodeWithLogo(QRUrl, QrWidth, QrHeight, 0, null);
    }


    /**
     * 生成二维码 有中心logo
     *
     * @param QrWidth  二维码宽
     * @param QrHeight 二维码高
     * @param QrEdge   二维码边框
     * @param logo     中心logo
     */
    public Bitmap createQrCodeWithLogo(String QRUrl, int QrWidth, int QrHeight, int QrEdge, Bitmap logo) {
        Bitmap mBitmap = null;
        try {
            // Null or empty text gives null without encoding anything.
            if (QRUrl == null || "".equals(QRUrl)) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level; the code stays readable with
            // roughly 30 percent of it damaged or covered.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // MARGIN is the quiet zone in modules around the code, so 0 draws the code edge to
            // edge.
            hst.put(EncodeHintType.MARGIN, QrEdge);


            BitMatrix matrix = new QRCodeWriter().encode(QRUrl, BarcodeFormat.QR_CODE, QrWidth, QrHeight, hst);
            // One ARGB int per pixel, filled row by row: pixel (x, y) goes to index y * QrWidth +
            // x, so in a 200-wide code (3, 2) lands at 403.
            int[] mIntArray = new int[QrWidth * QrHeight];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QrHeight; y++) {
                for (int x = 0; x < QrWidth; x++) {
                    if (matrix.get(x, y))
                        mIntArray[y * QrWidth + x] = 0xff000000;
                    else
                        mIntArray[y * QrWidth + x] = 0xffffffff;
                }
            }
            mBitmap = Bitmap.createBitmap(QrWidth, QrHeight, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(mIntArray, 0, QrWidth, 0, 0, QrWidth, QrHeight);
            // The logo is added only after the plain code is built; if drawing it fails, the
            // method returns null.
            if (logo != null)
                mBitmap = overlayCenterLogo(mBitmap, logo);
        } catch (WriterException e) {
            // Encoding errors are logged and give null.
            e.printStackTrace();
            return null;
        }
        return mBitmap;
    }

    /**
     * 画logo
     */
    private static Bitmap overlayCenterLogo(Bitmap scrBitmap, Bitmap roundBitmap) {
        Bitmap bmpRet = null;

        if (scrBitmap != null) {
            if (roundBitmap == null) {
                bmpRet = scrBitmap;
            } else {
                int bmpSrcWidth = scrBitmap.getWidth();
                int bmpSrcHeight = scrBitmap.getHeight();
                int bmpRdWidth = roundBitmap.getWidth();
                int bmpRdHeigh = roundBitmap.getHeight();

                // A zero-sized base gives null, while a zero-sized logo leaves the base unchanged.
                if (bmpSrcWidth == 0 || bmpSrcHeight == 0) {
                    return bmpRet;
                }
                if (bmpRdWidth == 0 || bmpRdHeigh == 0) {
                    return scrBitmap;
                }
                //二维码宽度的五分之一
                float size = (float) bmpSrcWidth * (float) 1.0 / 5;
                //等比变化
                float scale = size / bmpRdWidth;

                bmpRet = Bitmap.createBitmap(bmpSrcWidth, bmpSrcHeight, Bitmap.Config.ARGB_8888);
                try {
                    Canvas canvas = new Canvas(bmpRet);
                    canvas.drawBitmap(scrBitmap, 0, 0, null);
                    // Scaling about the centre and drawing at the centred offset puts the logo's
                    // scaled left edge at W/2 minus half its scaled width, so it stays in the
                    // middle.
                    canvas.scale(scale, scale, bmpSrcWidth / 2, bmpSrcHeight / 2);
                    canvas.drawBitmap(roundBitmap,
                            (bmpSrcWidth - bmpRdWidth) / 2, (bmpSrcHeight - bmpRdHeigh) / 2,
                            null);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                } catch (Exception e) {
                    // A drawing failure discards the result, and null is returned.
                    bmpRet = null;
                    e.getStackTrace();
                }
            }
        }
        return bmpRet;
    }
}
