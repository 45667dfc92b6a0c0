/*
 * Wraps an image save in an RxJava 2 Single that ImageSaver completes. Subscribing stores the
 * emitter in this singleton and starts ImageSaver.saveImage, which later calls
 * getEmitter().onSuccess with true or false. Each subscription replaces the stored emitter, so
 * only the latest subscriber receives the result.
 */
package net.dravoza.app.goodDetail.helper;

import android.content.Context;

import io.reactivex.annotations.NonNull;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class ImageSaveObservable {

    private static final ImageSaveObservable sInstance=new ImageSaveObservable();

    private SingleEmitter<Boolean> emitter;

    public SingleEmitter<Boolean> getEmitter() {
        return emitter;
    }

    private ImageSaveObservable(){}

    public static ImageSaveObservable getInstance(){
        return sInstance;
    }

    public Single<Boolean> saveImage(final Context mContext, final String url){
         return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> observableEmitter) throws Exception {
                emitter=observableEmitter;
                ImageSaver.getInstance().saveImage(mContext,url);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }



}
