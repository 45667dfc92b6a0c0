package net.dravoza.app.cash.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.cash.bean.BankBean;
import net.dravoza.app.common.HGRxDataHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 选择银行列表 (bankcard/banklist): a tapped bank goes back to the caller as the extra "bank".
 */
public class BankListActivtiy extends RxActivity implements AdapterView.OnItemClickListener, ContentLayout.OnReloadListener {

    private ContentLayout contentLayout;
    private ListView listView;
    private List<BankBean> banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_activity);
        getTitleBar().setTitle("选择银行");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        listView = (ListView) findViewById(R.id.bank_list);
        contentLayout.setOnReloadListener(this);
        listView.setOnItemClickListener(this);
        onReload();
    }

    @Override
    public void onReload() {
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
                        banks = mapBean.getOfType("list");
                        if (!RxResultHelper.checkEmpty(contentLayout, mapBean.getMsg(), banks)) {
                            contentLayout.setViewLayer(1);
                            List<String> names = new ArrayList<>();
                            for (BankBean bank : banks) {
                                names.add(bank.getBank_name());
                            }
                            listView.setAdapter(new ArrayAdapter<>(BankListActivtiy.this,
                                    android.R.layout.simple_list_item_1, names));
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("bank", banks.get(position)));
        finish();
    }
}
