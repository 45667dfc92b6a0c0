/*
 * Shows one after-sales application and lets the user act on it. Every onResume calls onReload,
 * which fetches refund/info by sgid. A "1000" answer goes to showRefundInfo, which replaces boid
 * with the server's value, fills the head, notice, steps and buttons, and then loads the
 * negotiation record for that boid. Button taps route through onOperate: withdrawing asks for
 * confirmation first, reminding and consulting post through post(), and sending goods opens the
 * delivery form. sgid from the intent keys every reload, while boid keys every action.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.ResultCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesNegotiationBean;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.bean.AftersalesTopNoticeBean;
import net.dravoza.app.aftersales.data.AftersalesDbManager;
import net.dravoza.app.aftersales.gui.adapter.AftersalesLotterAdapter;
import net.dravoza.app.aftersales.presenter.AftersalesApi;
import net.dravoza.app.aftersales.presenter.AftersalesRefundInfoView;
import net.dravoza.app.aftersales.presenter.AftersalesNoticeListener;
import net.dravoza.app.aftersales.view.AftersalesRefundStepView;
import net.dravoza.app.aftersales.view.AftersalesTopNoticeView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.simple.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The after-sales entry of a goods line (refund/info): its state, steps and notice, the actions the
 * server offers (withdraw, remind the seller, consult again, send the goods back) and the
 * negotiation record (refund/negotiation), whose last id seen is kept in the after-sales database.
 */
public class AftersalesRefundInfoActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener, AftersalesNoticeListener, AftersalesRefundInfoView {
    private ContentLayout contentLayout;
    private TextView stateView;
    private AftersalesTopNoticeView noticeView;
    private AftersalesRefundStepView stepView;
    private LinearLayout operateLayout;
    private ListView negotiationList;
    /**
     * Created on the first negotiation answer and reused afterwards, so later loads only swap the
     * data shown in the same list.
     */
    private AftersalesLotterAdapter negotiationAdapter;
    private String sgid;
    /**
     * Starts as the intent's value and is overwritten by each refund/info answer. An action taken
     * before the first answer therefore uses the intent's boid.
     */
    private String boid;

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required by startActivity. goods and from are put in the intent, but onCreate reads back
     * only sgid and boid.
     */
    public static void start(String goodsJson, String boid, String sgid, int from) {
        Context context = AppEngine.getApplication();
        Intent intent = new Intent(context, AftersalesRefundInfoActivity.class);
        intent.putExtra("goods", goodsJson);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_refund_info_activity);
        getTitleBar().setTitle(R.string.apply_aftersales);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        stateView = (TextView) findViewById(R.id.aftersales_state);
        noticeView = (AftersalesTopNoticeView) findViewById(R.id.aftersales_notice);
        stepView = (AftersalesRefundStepView) findViewById(R.id.aftersales_steps);
        operateLayout = (LinearLayout) findViewById(R.id.aftersales_operates);
        negotiationList = (ListView) findViewById(R.id.aftersales_negotiation);
        sgid = getIntent().getStringExtra("sgid");
        boid = getIntent().getStringExtra("boid");
        // AftersalesDbManager is initialized here, before any negotiation answer can arrive.
        // showRefundProgress writes through AftersalesDbManager.getInstance().
        AftersalesDbManager.initialize(getApplicationContext(), "aftersales.db", 15);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is requested in onCreate. The first load relies on onResume following onCreate,
        // and every return to the screen refetches.
        onReload(); // also after coming back from sending the goods
    }

    @Override
    public void onReload() {
        // Layer 0 is set before the request and layer 1 once data arrives. What each layer shows
        // is decided by ContentLayout.
        contentLayout.setViewLayer(0);
        AftersalesApi.requestRefundInfo(sgid, "", new ResultCallback<MapBean>(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean data) {
                // When handleCode() returns true, handling stops before the code is compared. Its
                // conditions belong to ResultCallback.
                if (handleCode()) return;
                if ("1000".equals(code)) {
                    showRefundInfo((AftersalesRefundInfoBean) data.getOfType("data"));
                } else {
                    showMsg();
                    showEmpty();
                }
            }
        });
    }

    @Override
    public void showRefundInfo(AftersalesRefundInfoBean bean) {
        contentLayout.setViewLayer(1);
        // The server's boid replaces the current one. Withdrawing, reminding, consulting, delivery
        // and the negotiation load all use the id from the latest answer.
        boid = bean.getBoid();
        getTitleBar().setTitle(bean.getPageTitle());
        stateView.setText(bean.getTypeDesc());
        // Passes this as listener, so a tapped notice comes back to onNoticeClick.
        noticeView.bind(bean, this);
        stepView.setFlowData(bean.getItems());
        showOperates(bean);
        // The negotiation record loads last, after boid is updated. An empty boid makes
        // showRefundProgress return without a request.
        showRefundProgress(bean.getType(), boid);
    }

    @Override
    public void showRefundError(String msg) {
        ToastUtil.showToast(msg);
    }

    /** The actions this client knows, one button each. */
    private void showOperates(AftersalesRefundInfoBean bean) {
        // Buttons are rebuilt on every answer. Without clearing, each reload through onResume
        // would append another set.
        operateLayout.removeAllViews();
        for (final AftersalesOprateBean operate : bean.getObs()) {
            // Tags that AftersalesApi.isKnownAction rejects get no button, so unknown server
            // actions are never drawn.
            if (!AftersalesApi.isKnownAction(operate.getTag())) continue;
            TextView button = new TextView(this);
            button.setText(operate.getText());
            button.setTextSize(14);
            // setPadding and leftMargin take raw pixels, so these gaps vary with screen density.
            // setTextSize(14) uses sp.
            button.setPadding(24, 12, 24, 12);
            // Only highlight exactly 1 picks the app-coloured border and text. Any other value,
            // including a missing 0, gets the other style.
            button.setBackgroundResource(operate.getHighlight() == 1 ? R.drawable.common_appstroke_transbg_btn : R.drawable.common_33stroke_transbg_btn);
            button.setTextColor(getResources().getColor(operate.getHighlight() == 1 ? R.color.common_app_text_style : R.color.common_33color_text));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOperate(operate);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 16;
            operateLayout.addView(button, lp);
        }
    }

    /**
     * The tag decides first, in the order shown. Only when no known tag matches does the jump
     * address decide: one starting with "http" opens in WebViewActivity, and anything else,
     * including an empty address, goes to DravozaController.startActivityForUri.
     */
    private void onOperate(AftersalesOprateBean operate) {
        String tag = operate.getTag();
        if ("cancel".equals(tag) || "cancelSample".equals(tag)) {
            confirmCancel();
        } else if ("urgeProcess".equals(tag)) {
            // reload is false here, so a "1000" answer refreshes only the negotiation record, not
            // the whole entry.
            post(HGUrl.REFUND_REMIND_SELLER_URL, false);
        } else if ("reapply".equals(tag)) {
            // reload is true here, so a "1000" answer calls onReload, which refetches refund/info
            // and then the negotiation record as well.
            post(HGUrl.REFUND_CONSULT_URL, true);
        } else if ("inputDeliv".equals(tag)) {
            // Opened with a plain startActivity and no result. The entry refreshes through
            // onResume when the user comes back.
            startActivity(new Intent(this, AftersalesWriteDeliveryActivity.class).putExtra("boid", boid));
        } else if (operate.getJumpUrl().startsWith("http")) {
            WebViewActivity.start(this, operate.getJumpUrl());
        } else {
            DravozaController.startActivityForUri(operate.getJumpUrl());
        }
    }

    /**
     * The withdrawal request goes out only from the positive button. The negative button just
     * dismisses the dialog and changes nothing.
     */
    private void confirmCancel() {
        new DialogHelper.DialogBuilder(this).setCancelable(true).setMessage("撤销后本次申请将关闭，确定撤销吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // boid is read when the positive button is tapped, so the value current at
                        // that moment is used.
                        AftersalesApi.requestAftersalesOperation(AftersalesRefundInfoActivity.this, boid, "", new ResultCallback<MapBean>(contentLayout) {
                            @Override
                            public void handleResponse(String code, MapBean data) {
                                // When handle() returns true, only the fixed network toast is
                                // shown and the screen stays open.
                                if (handle()) {
                                    ToastUtil.showToast("你的网络好像不太给力\n请稍后再试");
                                    return;
                                }
                                showMsg();
                                if ("1000".equals(code)) {
                                    // On "1000", two EventBus events ask the list screens to
                                    // refresh before this screen closes. On any other code only
                                    // the server message shows and the screen stays.
                                    EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
                                    EventBus.getDefault().post("updateApplyAftersalesList", "updateApplyAftersalesList");
                                    finish();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /** Reminding the seller (refund/urgeprocess) or consulting again (refund/consult) on this application. */
    private void post(final String path, final boolean reload) {
        Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // boid is read on the io thread at the moment the request runs.
                params.put("boid", boid);
                // HGUrl.getURL turns the path into a full address, and doRequestWithCommonParams
                // adds the shared parameters to params.
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL(path), params));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        ToastUtil.showToast(bean.getHttpCode() != 200 ? "你的网络好像不太给力\n请稍后再试" : bean.getMsg());
                        // Codes other than "1000" only toast. Nothing on screen is refreshed.
                        if (reload && "1000".equals(bean.getCode())) onReload();
                        else if ("1000".equals(bean.getCode())) loadNegotiation();
                    }
                });
    }

    private void loadNegotiation() {
        // Reuses showRefundProgress with an empty type. That method uses only boid.
        showRefundProgress("", boid);
    }

    /** The negotiation record of the application boid; the last id shown is saved as read. */
    @Override
    public void showRefundProgress(String returnMoneyType, final String boid) {
        // TextUtils.isEmpty covers both null and "", so either returns without a request.
        if (TextUtils.isEmpty(boid)) return;
        AftersalesApi.requestRefundProgress(boid, "", new ResultCallback<MapBean>() {
            @Override
            public void handleResponse(String code, MapBean data) {
                // A failure or a non-"1000" code returns early and leaves the record already shown
                // unchanged.
                if (handle() || !"1000".equals(code)) return;
                AftersalesNegotiationBean negotiation = (AftersalesNegotiationBean) data.getOfType("data");
                if (negotiationAdapter == null) {
                    negotiationAdapter = new AftersalesLotterAdapter(AftersalesRefundInfoActivity.this, negotiation);
                    negotiationList.setAdapter(negotiationAdapter);
                } else {
                    negotiationAdapter.setNegotiation(negotiation);
                }
                // The consult max id for this boid is saved after every successful load. Showing
                // the record therefore marks everything up to that id as seen.
                AftersalesDbManager.getInstance().saveConsultMaxId(boid, negotiation.getConsult_max_id());
            }
        });
    }

    /** A tapped notice (e.g. a new message) is read again from the server. */
    @Override
    public void onNoticeClick(AftersalesTopNoticeBean notice, String boid) {
        // Both arguments are ignored. The reload fetches by sgid, as onReload always does.
        onReload();
    }
}
