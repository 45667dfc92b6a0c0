/*
 * Connects the referee input dialog activity to an RxJava 2 stream through a single shared
 * callback field. requestInviter returns a cold Observable: each subscription installs a fresh
 * callback, replacing any earlier one still waiting, and then starts the dialog. onSuccess clears
 * the field before emitting, so at most one request is pending at a time. A subscriber whose
 * dialog closes without calling onSuccess never receives a value or completion, and its callback
 * stays installed until the next request.
 */
package net.dravoza.app.vip.event;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.gui.RefereeInputDialogActivity;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Opens the referee input dialog and hands the inviter it found back to whoever asked: the dialog
 * calls getCallback().onSuccess(bean), which emits the bean once on the Observable the caller got.
 */
public class VipInviterManager {

    public interface InviterCallback {
        void onSuccess(InviterInfoBean infoBean);
    }

    private static final VipInviterManager instance = new VipInviterManager();
    /**
     * Null when no request is pending or once one has succeeded, so getCallback() can return null.
     */
    private InviterCallback callback;

    public static VipInviterManager getInstance() {
        return instance;
    }

    public InviterCallback getCallback() {
        return callback;
    }

    /** Asks for a (new) inviter through the referee input dialog. */
    public Observable<InviterInfoBean> requestInviter() {
        // Nothing is opened until someone subscribes; each subscription opens its own dialog.
        return Observable.create(new ObservableOnSubscribe<InviterInfoBean>() {
            @Override
            public void subscribe(final ObservableEmitter<InviterInfoBean> emitter) throws Exception {
                callback = new InviterCallback() {
                    @Override
                    public void onSuccess(InviterInfoBean infoBean) {
                        // Clearing the field first means a later getCallback() lookup cannot
                        // deliver a second bean to a stream that has already completed.
                        callback = null;
                        emitter.onNext(infoBean);
                        emitter.onComplete();
                    }
                };
                DravozaController.startActivity(RefereeInputDialogActivity.class.getName());
            }
        });
    }

    /** The order confirm page's name for the same request. */
    public Observable<InviterInfoBean> changeInviter() {
        // Shares the single callback field with requestInviter, so calling either one replaces a
        // request that is still pending.
        return requestInviter();
    }
}
