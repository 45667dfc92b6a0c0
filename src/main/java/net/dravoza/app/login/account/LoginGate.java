/*
 * Turns manual login into a Maybe that succeeds with true. waitForLogin succeeds at once when
 * UserPrefs already records a login; otherwise it opens the login dispatch screen and keeps the
 * emitter in a shared field until completeWait fires it. The field holds one waiter, so a later
 * subscription replaces an earlier pending one.
 */
package net.dravoza.app.login.account;

import com.base.ib.AppEngine;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.app.common.controller.DravozaController;

public class LoginGate {
    private static LoginGate instance;
    private MaybeEmitter<Boolean> emitter;

    public static LoginGate getInstance() {
        if (instance == null)
            instance = new LoginGate();
        return instance;
    }

    /**
     * 等待手动登陆成功
     */
    public Maybe<Boolean> waitForLogin() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> observer) throws Exception {
                // Stored before the login check so that completeWait can reach it later; it is
                // cleared after success so that a repeated completion finds nothing.
                emitter = observer;
                if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                    emitter.onSuccess(true);
                    emitter = null;
                } else {
                    DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 完成登陆
     */
    public void completeWait() {
        // The null check makes completeWait do nothing when no one is waiting or the wait has
        // already finished.
        if (emitter != null) {
            emitter.onSuccess(true);
            emitter = null;
        }
    }
}
