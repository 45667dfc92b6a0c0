/*
 * Collects the express company and tracking number for a return and posts them with boid. Tapping
 * the company field opens AftersalesDeliveryListActivity for a result, and its "bean" extra
 * becomes the chosen company. Submitting checks both values, sends on the io scheduler and handles
 * the answer on the main thread. A "1000" code closes the screen, and the info screen then reloads
 * in its onResume.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesExpressBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Filling in how a return was sent: the express company (picked on the express list page) and
 * the tracking number, sent with refund/delivery.
 */
public class AftersalesWriteDeliveryActivity extends SwipeBackActivity {
    /**
     * Matched in onActivityResult so that only the company picker's answer is read.
     */
    private static final int REQUEST_COMPANY = 1;
    private TextView companyView;
    private EditText numberEdit;
    /**
     * Stays null until a company is picked. submit refuses to send while it is null.
     */
    private AftersalesExpressBean company;
    /**
     * Taken from the starting intent and sent unchanged with the delivery.
     */
    private String boid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_write_delivery_activity);
        getTitleBar().setTitleText("填写退货物流");
        boid = getIntent().getStringExtra("boid");
        companyView = (TextView) findViewById(R.id.delivery_company);
        numberEdit = (EditText) findViewById(R.id.delivery_number);
        // Both listeners are this activity, and onClick tells them apart by view id.
        companyView.setOnClickListener(this);
        findViewById(R.id.delivery_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.delivery_company) {
            startActivityForResult(new Intent(this, AftersalesDeliveryListActivity.class), REQUEST_COMPANY);
        } else if (v.getId() == R.id.delivery_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a result other than RESULT_OK or a missing intent leaves the earlier
        // choice in place.
        if (requestCode == REQUEST_COMPANY && resultCode == RESULT_OK && data != null) {
            company = (AftersalesExpressBean) data.getSerializableExtra("bean");
            // The label changes only when a bean came back, so the text always shows a picked
            // company.
            if (company != null) companyView.setText(company.getCompanyname());
        }
    }

    private void submit() {
        // Trimmed, so a number made only of spaces counts as empty.
        final String number = numberEdit.getText().toString().trim();
        // The company is checked before the number, so when both are missing only the company
        // message shows.
        if (company == null) {
            ToastUtil.showToast("请选择物流公司");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast("请填写物流单号");
            return;
        }
        Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("boid", boid);
                // company and number are read on the io thread when the request runs. number is
                // final so the inner class can capture it.
                params.put("express_code", company.getCode());
                params.put("express_no", number);
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(HGUrl.REFUND_DELIVERY), params));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // The fixed network message shows when the HTTP code is not 200. Otherwise
                        // the server's message is shown.
                        ToastUtil.showToast(bean.getHttpCode() != 200 ? "你的网络好像不太给力\n请稍后再试" : bean.getMsg());
                        // Only "1000" closes the screen. On any other code the user stays with the
                        // inputs kept and can submit again.
                        if ("1000".equals(bean.getCode())) finish();
                    }
                });
    }
}
