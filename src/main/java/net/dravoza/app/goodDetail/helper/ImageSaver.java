/*
 * Downloads an image by URL and writes it as a PNG into the app directory on external storage.
 * loadBitmap fetches the bitmap through ImageLoader. On success, checkPermissionAndSave requests
 * WRITE_EXTERNAL_STORAGE, and only a granted result reaches saveBitmap, which may add a watermark,
 * names the file with getFileName and writes it off the main thread. The load-failure,
 * refused-permission, write-error and success paths each report to the emitter held by
 * ImageSaveObservable when one is set, and isSave decides whether the user sees toasts.
 */
package net.dravoza.app.goodDetail.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;

import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.start.AppManager;
import net.dravoza.app.start.manager.StartManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 图片保存
 */

public class ImageSaver {

    /**
     * Computed once when the class loads from the external storage path, the app directory name
     * and a trailing separator; files are written directly into this directory.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + File.separator + AppManager.getAppDir() + File.separator;

    private static ImageSaver sInstance;

    public static ImageSaver getInstance() {
        if (sInstance == null)
            sInstance = new ImageSaver();
        return sInstance;
    }

    /**
     * 保存图片到本地
     */
    public void saveImage(Context context, final String url) {
        // Plain save: no watermark, with toasts.
        loadBitmap(context, url, false, true);
    }

    /**
     * 加载图片后申请权限并保存，isGoodsWithPic 为 true 时按配置添加水印
     */
    public void loadBitmap(final Context mContext,final String url, final boolean isGoodsWithPic, final boolean isSave) {
        ImageLoader.getInstance().loadImage(mContext, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // A null bitmap ends the flow silently, with no toast and no signal to the
                // emitter.
                if(resource!=null)
                    checkPermissionAndSave(mContext,resource,url, isGoodsWithPic, isSave);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if(ImageSaveObservable.getInstance().getEmitter()!=null)
                    ImageSaveObservable.getInstance().getEmitter().onSuccess(false);
                // A load failure shows a toast only for user-visible saves; the emitter is
                // signalled either way.
                if (isSave)
                    ToastUtil.showToast("图片保存失败,请稍候重试");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        });
    }

    private void saveBitmap(Context context, Bitmap bitmap, String url, boolean isGoodsWithPic, final boolean isSave) {
        // Watermarking needs all three conditions: the caller's flag, the remote config
        // is_watermark equal to 1, and a logo bitmap from ImageUtil. Otherwise the bitmap is saved
        // as loaded.
        if (isGoodsWithPic && StartManager.getInstance().getInitBean().getConfig().getIs_watermark() == 1) {
            Bitmap waterBitmap = ImageUtil.getMarkerLogoBitmap(context);
            if (waterBitmap != null) {
                bitmap = ImageUtil.createWaterMaskBitmap(bitmap, waterBitmap);
            }
        }
        final String name = getFileName(url);
        if (!TextUtils.isEmpty(name)) {
            File dir = new File(storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // An existing file with the same name is deleted so the new PNG replaces it; saving the
        // same URL twice therefore keeps one file.
        final File file = new File(storageDir, name);
        if (file.exists()){
            file.delete();
        }
        final Bitmap saveBitmap=bitmap;

        // The file is written on the scheduler given by rx.schedulers.Schedulers.Gg(). Results arrive on the Android
        // main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Any exception while opening, compressing or closing the stream goes to
                    // onError, and so to the failure callback below.
                    FileOutputStream fos=new FileOutputStream(file);
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSaved((Boolean)o);
            }

            public void onSaved(Boolean result){
                if(isSave){
                    ToastUtil.showMessage("图片保存成功，图片保存在"+storageDir);
                }
                // The gallery broadcast and the true signal happen on every success, whether or
                // not a toast is shown.
                ImageUtil.sendGalleryBroadcast(file,name);
                if(ImageSaveObservable.getInstance().getEmitter()!=null)
                    ImageSaveObservable.getInstance().getEmitter().onSuccess(true);
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onSaveError((Throwable)o);
            }

            public void onSaveError(Throwable throwable){
                if(ImageSaveObservable.getInstance().getEmitter()!=null)
                    ImageSaveObservable.getInstance().getEmitter().onSuccess(false);
                if(isSave){
                    ToastUtil.showToast("图片保存失败,请稍候重试");
                }
            }

        });
    }

    /**
     * 获取保存图片的名字
     */
    private String getFileName(String url) {
        String fileName = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                // ".jpg" is searched before ".png", and the URL is cut just after the match before
                // the part after the last "/" is taken. For example, "/a/b/pic.png?w=200" has no
                // ".jpg", is cut to "/a/b/pic.png" and yields "pic.png"; "/a/img?id=3.jpg" is cut
                // at ".jpg" to give "img?id=3.jpg", and the "?" split leaves "img".
                int jpg_png_index = url.indexOf(".jpg");
                if (jpg_png_index < 0) {
                    jpg_png_index = url.indexOf(".png");
                }
                if (jpg_png_index >= 0) {
                    url = url.substring(0, jpg_png_index + 4);
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    if(fileName.contains("?")){
                        String[] strings=fileName.split("\\?");
                        fileName=strings[0];
                    }
                }
            }
        } catch (Exception e) {
            fileName = "";
        }
        // URLs with neither extension, and any exception, fall back to the current time in
        // milliseconds plus ".png", so the returned name is never empty.
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".png";
        }
        return fileName;
    }

    private void checkPermissionAndSave(final Context context, final Bitmap bitmap, final String url, final boolean isGoodsWithPic, final boolean isSave) {
        RXPermissionManager.getInstance(context).requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).
                compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Only result 1 saves; every other value shows the same permission message and
                // reports false to the emitter.
                if (result.intValue() == 1) {
                    saveBitmap(context, bitmap, url, isGoodsWithPic, isSave);
                } else if (result.intValue() == 2) {
                    ToastUtil.showMessage("应用没有写入SD卡权限，请至设置中开启");
                    if(ImageSaveObservable.getInstance().getEmitter()!=null)
                        ImageSaveObservable.getInstance().getEmitter().onSuccess(false);
                } else {
                    ToastUtil.showMessage("应用没有写入SD卡权限，请至设置中开启");
                    if(ImageSaveObservable.getInstance().getEmitter()!=null)
                        ImageSaveObservable.getInstance().getEmitter().onSuccess(false);
                }
            }
        });

    }

}
