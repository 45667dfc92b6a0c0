/*
 * Subscribing to the Maybe from requestMobileCode stores its emitter and opens
 * VerifyMobileCodeActivity on the main thread. That screen can then fetch the emitter through
 * getEmitter and finish the Maybe with the entered code. The field keeps the emitter until a later
 * subscription replaces it.
 */
package net.dravoza.app.login.account;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;

/**
 * Desc: 短信验证码门户
 */

public class MobileCodeGate {
    private static MobileCodeGate instance;
    private MaybeEmitter<String> emitter;

    public static MobileCodeGate getInstance() {
        if (instance == null)
            instance = new MobileCodeGate();
        return instance;
    }

    /**
     * 打开验证码页面, 等待其通过 emitter 回传结果
     */
    public Maybe<String> requestMobileCode() {
        return Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> observer) throws Exception {
                emitter = observer;
                DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns null before the first subscription.
     */
    public MaybeEmitter<String> getEmitter() {
        return emitter;
    }
}
