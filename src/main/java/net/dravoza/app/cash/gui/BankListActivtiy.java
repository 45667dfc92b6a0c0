/*
 * Shows the banks from CashService.getBankList for the user to pick from. It loads once on create
 * and again whenever the content layout asks for a reload. Each answer is checked in turn for HTTP
 * failure, a non-"1000" code and an empty list, and each of these leaves the content layout to
 * show its own state. Only a non-empty list switches to layer 1 and installs a BankListAdapter.
 */
package net.dravoza.app.cash.gui;

import android.os.Bundle;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.cash.bean.BankBean;
import net.dravoza.app.cash.gui.adapter.BankListAdapter;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

import java.util.List;

import rx.functions.Action1;

/**
 * 选择银行
 */
public class BankListActivtiy extends RxActivity implements ContentLayout.OnReloadListener {

    private ContentLayout contentLayout;
    private LoadRecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_activity);
        getTitleBar().setTitle("选择银行");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        listView = (LoadRecyclerView) findViewById(R.id.bank_list);
        // isEnd and hideFooter are called once, because the whole bank list arrives in one request
        // with no paging.
        listView.isEnd();
        listView.hideFooter();
        contentLayout.setOnReloadListener(this);
        onReload();
    }

    @Override
    public void onReload() {
        // Layer 0 is set before each request, so a reload shows loading again.
        contentLayout.setViewLayer(0);
        CashService.getBankList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.checkHttpCode(contentLayout, mapBean.getHttpCode())) {
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            RxResultHelper.handleError(contentLayout, mapBean);
                            return;
                        }
                        List<BankBean> banks = mapBean.getOfType("list");
                        if (!RxResultHelper.checkEmpty(contentLayout, mapBean.getMsg(), banks)) {
                            contentLayout.setViewLayer(1);
                            // Every successful load installs a new adapter, replacing any earlier
                            // one.
                            listView.setAdapter(new BankListAdapter(BankListActivtiy.this, banks));
                        }
                    }
                });
    }
}
