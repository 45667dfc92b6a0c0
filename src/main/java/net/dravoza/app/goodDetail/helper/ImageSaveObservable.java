package net.dravoza.app.goodDetail.helper;

import android.content.Context;

import io.reactivex.annotations.NonNull;
import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

public class ImageSaveObservable {

    /**
     * Single shared instance; its emitter field is reused by every save started through saveImage.
     */
    private static final ImageSaveObservable sInstance=new ImageSaveObservable();

    /**
     * Holds only the latest subscriber's emitter. ImageSaver reads it via getEmitter() and reports
     * onSuccess(true) or onSuccess(false).
     */
    private n<Boolean> emitter;

    public n<Boolean> getEmitter() {
        return emitter;
    }

    private ImageSaveObservable(){}

    public static ImageSaveObservable getInstance(){
        return sInstance;
    }

    public m<Boolean> saveImage(final Context mContext, final String url){
         return m.a(new p<Boolean>() {
            @Override
            public void a(@NonNull n<Boolean> observableEmitter) throws Exception {
                // Stored before the save begins, so ImageSaver's callbacks find this emitter.
                emitter=observableEmitter;
                ImageSaver.getInstance().saveImage(mContext,url);
            }
        }).f(io.reactivex.a.b.a.sa());
    }



}
