package net.dravoza.app.login.account;

import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;

/**
 * Desc: 短信验证码门户
 */

public class MobileCodeGate {
    /**
     * Singleton through which the verification screen sends its result back, using getEmitter.
     */
    private static MobileCodeGate instance;
    private n<String> emitter;

    public static MobileCodeGate getInstance() {
        if (instance == null)
            instance = new MobileCodeGate();
        return instance;
    }

    /**
     * 打开验证码页面, 等待其通过 emitter 回传结果
     */
    public m<String> requestMobileCode() {
        return m.a(new p<String>() {
            @Override
            public void a(n<String> observer) throws Exception {
                // The emitter is stored before the screen starts, so it is ready when the screen
                // reads it. A second request replaces the first emitter.
                emitter = observer;
                DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
            }
        }).f(io.reactivex.a.b.a.sa());
    }

    /**
     * This is null until requestMobileCode has run its function. It is never cleared here.
     */
    public n<String> getEmitter() {
        return emitter;
    }
}
