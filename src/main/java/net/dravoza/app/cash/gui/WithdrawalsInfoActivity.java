/*
 * Shows one withdrawal's amount and its progress steps, identified by a cashout number passed in
 * the Intent. start puts the number under the "cash_no" extra, and onCreate reads it back into
 * cashout_no and calls loadData. A successful reply goes to showInfo, which fills the amount text
 * and hands the step list to WithdrawalsInfoFlowView. The content layout's reload calls loadData
 * again with the same number.
 */
package net.dravoza.app.cash.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.bean.WithdrawalsInfoBean;
import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.cash.view.WithdrawalsInfoFlowView;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

/**
 * 余额提现
 */
public class WithdrawalsInfoActivity extends RxActivity implements ContentLayout.OnReloadListener {


    String cashout_no;

    private TextView amountText;
    private WithdrawalsInfoFlowView flowView;

    private ContentLayout contentLayout;

    /**
     * The extra key "cash_no" must match the key read back in onCreate.
     */
    public static void start(Context context, String cashout_no){
        Intent intent = new Intent(context , WithdrawalsInfoActivity.class);
        intent.putExtra("cash_no" , cashout_no);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_info_activity);

        getTitleBar().setTitle("提现详情");
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        amountText = (TextView) findViewById(R.id.amount);
        flowView = (WithdrawalsInfoFlowView) findViewById(R.id.withdrawals_info_flow);

        // Read before loadData, which sends it as the request parameter.
        cashout_no = getIntent().getStringExtra("cash_no");

        loadData();
    }

    /**
     * Needs a bean whose getInfo() is non-null. The step list goes to the flow view as received.
     */
    private void showInfo(WithdrawalsInfoBean bean){
        amountText.setText(bean.getInfo().getMoney());
        flowView.setupViews(bean.getList());
    }

    private void loadData(){
        contentLayout.setViewLayer(0);
        CashService.getWithdrawalsInfo(cashout_no)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout , this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // An HTTP failure switches to layer 3, and a code other than "1000" goes
                        // to handleError. Only a "1000" reply reaches showInfo with its "infoBean"
                        // entry.
                        if(RxResultHelper.checkHttpCode(contentLayout,mapBean.getHttpCode())) {
                            contentLayout.setViewLayer(3);
                            return;
                        }

                        if(!"1000".equals(mapBean.getCode())){
                            RxResultHelper.handleError(contentLayout,mapBean);
                            return;
                        }

                        WithdrawalsInfoBean infoBean = (WithdrawalsInfoBean) mapBean.getOfType("infoBean");
                        showInfo(infoBean);
                    }
                });
    }

    /**
     * Marks "page_wallet_withdraw" as the active page. onPageEnd below clears it.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().setPageState(true, "page_wallet_withdraw", "");
    }


    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Records the page duration from starttime and endtime, which come from the base activity.
        PageDurationStats.record(starttime , endtime);
        PageTrackManager.getInstance().setPageState(false, "page_wallet_withdraw", "");
    }

    @Override
    public void onReload() {
        loadData();
    }
}
