/*
 * Loads the user's default bank card for BackCardView and routes each outcome to it: the card, the
 * no-card state, the server's message, or an error layer. The load runs on every resume and again
 * whenever the view asks for a reload.
 */
package net.dravoza.app.cash.backcard;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

/**
 * 银行卡信息
 */
public class BackCardPresenter extends BaseActivityPresenter {
    /**
     * Every result is delivered through this view, which is held for the presenter's whole life.
     */
    private BackCardView view;

    public BackCardPresenter(RxActivity activity, BackCardView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到界面都刷新，添加或修改后的银行卡返回即显示
        loadCard();
    }

    /**
     * "1000" shows the card, "2002" shows that there is none yet, any other code the server's
     * message, and a failed request the error layer.
     */
    public void loadCard() {
        // Loading is turned on here and turned off first thing in the callback, before any branch,
        // so every outcome clears it.
        view.showLoading(true);
        CashService.getDefaultCard()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxOwner()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.showLoading(false);
                        // The HTTP state is checked before the business code, so a failed request
                        // never reaches the code branches. The 3 passed to showError is used
                        // directly by the activity as a content layer.
                        if (RxResultHelper.getHttpCodeState(activity, mapBean.getHttpCode()) != RxResultHelper.HTTP_OK) {
                            view.showError(3);
                        } else if ("1000".equals(mapBean.getCode())) {
                            BackCardBean card = mapBean.getOfType("card");
                            view.showBackCard(card);
                            view.showCardInfo(card.getUsername(), card.getCard_no());
                        } else if ("2002".equals(mapBean.getCode())) {
                            view.showBackCard(null);
                        } else {
                            RxResultHelper.showServerError(view.getContentLayout(), mapBean);
                        }
                    }
                });
    }
}
