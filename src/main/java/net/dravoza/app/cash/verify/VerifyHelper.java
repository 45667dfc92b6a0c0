/*
 * Wraps PayVerifier's password dialog, an RxJava 1 stream, in an RxJava 2 Observable so withdrawal
 * code can chain it. On confirmation the typed password is emitted once and the stream completes.
 * The single shared instance keeps no state.
 */
package net.dravoza.app.cash.verify;

import android.app.Activity;

import net.dravoza.app.pay.presenter.PayVerifier;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Asks for the wallet pay password before a withdrawal; the password typed is the token the
 * withdrawal is sent with. Nothing is emitted when the password dialog is closed.
 */
public class VerifyHelper {
    private static final VerifyHelper instance = new VerifyHelper();

    private VerifyHelper() {
    }

    public static VerifyHelper getInstance() {
        return instance;
    }

    /**
     * Nothing opens until subscription, and each subscriber opens its own dialog. If PayVerifier
     * never emits, the returned Observable neither emits nor completes.
     */
    public Observable<String> requestToken(final Activity activity) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                PayVerifier.getInstance().verify(activity, "").subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String password) {
                        emitter.onNext(password);
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
