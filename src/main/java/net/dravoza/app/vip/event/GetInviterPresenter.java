/*
 * Looks up an inviter from the typed phone and, on success, moves on to payment. submitInviter
 * switches to layer 0, fetches through InviterRepository, and returns to layer 1 when the answer
 * arrives. It then stops at the first failure: HTTP error, a code other than "1000", or a parsed
 * InviterInfoBean with an empty code. Only a found inviter starts the goods detail with that code
 * and payOnly set, and then finishes this activity.
 */
package net.dravoza.app.vip.event;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.model.InviterRepository;
import net.dravoza.app.vip.model.bean.InviterInfoBean;
import net.dravoza.app.vip.view.RxContentView;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Presenter of GetInviterActivity: looks the typed inviter up and, when found, opens the goods
 * detail of the "si_id" extra to pay with that inviter, as the skip button does with none.
 */
public class GetInviterPresenter extends BaseActivityPresenter {

    private RxActivity activity;
    private RxContentView view;

    public GetInviterPresenter(RxActivity activity, RxContentView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
    }

    public void submitInviter(String phone) {
        view.setContentLayer(0);
        InviterRepository.getInviterInfo(phone)
                .compose(HGRxDataHelper.applyBaseMapBeanData(activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The layer is restored before any check, so every early return below
                        // leaves the input screen usable again.
                        view.setContentLayer(1);
                        if (RxResultHelper.checkHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            ToastUtil.showToast(mapBean.getMsg());
                            return;
                        }
                        JSONObject data = (JSONObject) mapBean.getOfType("data");
                        // When the answer has no data object the repository stores nothing, so
                        // data is null. Parsing "{}" then yields a bean whose code is the default
                        // "", which the check below turns into the failure toast.
                        InviterInfoBean inviter = JSON.parseObject(data == null ? "{}" : data.toString(), InviterInfoBean.class);
                        if (inviter == null || TextUtils.isEmpty(inviter.getCode())) {
                            ToastUtil.showToast("推荐人信息获取失败，请稍后再试");
                            return;
                        }
                        Intent intent = DravozaController.createIntent("net.dravoza.app.goodDetail.gui.GoodsDetailActivity");
                        // getStringExtra returns null when the activity was started without
                        // "si_id", and that null is forwarded as goods_id unchanged.
                        intent.putExtra("goods_id", activity.getIntent().getStringExtra("si_id"));
                        intent.putExtra("inviter", inviter.getCode());
                        intent.putExtra("payOnly", true);
                        activity.startActivity(intent);
                        // Finishing after the start means pressing back from the goods detail does
                        // not return to the inviter input.
                        activity.finish();
                    }
                });
    }
}
