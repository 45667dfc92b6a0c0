/*
 * Carries the password from the dialog activity back to the code that asked for it, through a
 * PublishSubject held by one process-wide instance. verify() must run before the dialog looks up
 * getPasswordSubject. The caller must subscribe to the returned Observable right away, because a
 * PublishSubject only delivers to subscribers present when a value is pushed.
 */
package net.dravoza.app.pay.presenter;

import android.content.Context;

import net.dravoza.app.pay.gui.PayPasswordDialogActivity;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks for the wallet pay password: verify() opens the password dialog and the returned Observable
 * emits the password typed there, then completes. Closing the dialog without a password emits
 * nothing.
 */
public class PayVerifier {
    private static final PayVerifier instance = new PayVerifier();

    private PasswordSubject passwordSubject = new PasswordSubject();

    private PayVerifier() {
    }

    public static PayVerifier getInstance() {
        return instance;
    }

    public Observable<String> verify(Context context, String payCount) {
        // Each call makes a fresh subject, so the dialog feeds the latest verify(), and an
        // Observable from an earlier call gets nothing more.
        passwordSubject = new PasswordSubject();
        Observable<String> result = passwordSubject.subject.asObservable();
        PayPasswordDialogActivity.launchDialog(context, payCount);
        return result;
    }

    /** Where the dialog hands the typed password. */
    public PasswordSubject getPasswordSubject() {
        return passwordSubject;
    }

    public static class PasswordSubject {
        private final PublishSubject<String> subject = PublishSubject.create();

        public void onNext(String password) {
            subject.onNext(password);
        }

        /** The password was given: the verify() Observable completes. */
        public void finishInput() {
            subject.onCompleted();
        }
    }
}
