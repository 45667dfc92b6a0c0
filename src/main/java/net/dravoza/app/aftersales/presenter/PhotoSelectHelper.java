/*
 * Bridges a photo-picking activity to Rx. Once subscribed, selectPhoto creates a fresh
 * PublishSubject, starts PhotoSelectDialogActivity and emits whatever is pushed into that subject.
 * getPhotoSubject returns that same current subject, creating one only if none exists yet.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;

import net.dravoza.app.aftersales.gui.PhotoSelectDialogActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class PhotoSelectHelper {
    private static PhotoSelectHelper instance;

    private PublishSubject<String> photoSubject;

    public static PhotoSelectHelper getInstance() {
        if (instance == null) {
            instance = new PhotoSelectHelper();
        }
        return instance;
    }

    public Observable<String> selectPhoto(final Context context,final boolean needClip) {
        // just("").flatMap defers the work until subscription, so no activity is started without a
        // subscriber.
        return Observable.just("").flatMap(new Func1<String, Observable<? extends String>>() {
            @Override
            public Observable<? extends String> call(String s) {
                // a new subject for every selection, handed back to the caller
                photoSubject = PublishSubject.create();
                PhotoSelectDialogActivity.start(context,needClip);
                return photoSubject;
            }
        });
    }

    public PublishSubject<String> getPhotoSubject() {
        if (photoSubject == null) {
            photoSubject = PublishSubject.create();
        }
        return photoSubject;
    }
}
