/*
 * Shows the coupons that can be applied to an order and passes the chosen ones back to the order
 * confirmation flow. A caller launches it with start, which puts the goods info and any previously
 * selected coupon ids into the intent. onCreate reads them back, builds the views, then fetches
 * the usable coupons for that goods info. The response arrives in loadCoupons, which switches the
 * ContentLayout between layers and fills couponList through showCoupons. On submit the joined
 * selection is stored in the OrderConfirmManager singleton and the activity finishes with result
 * code 19, so the caller reads the choice from the manager and not from result extras.
 */
package net.dravoza.app.coupon.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.adapter.CouponListAdapter2;
import net.dravoza.app.ordercomfirm.model.OrderConfirmApi;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmManager;

import rx.functions.Action1;

public class CouponUseActivity extends RxActivity implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private List<NewCouponListBean.CouponBean> couponList;
    private CouponListAdapter2 adapter;
    private ContentLayout contentLayout;
    private TextView submitButton;
    private String goodsInfo = "";
    private String selectedCouponIds = "";

    /**
     * The extra keys written here must match the ones read in onCreate. requestCode goes straight
     * to startActivityForResult, so the caller's onActivityResult receives it along with result
     * code 19 after a submit.
     */
    public static void start(String goodsInfo, Activity activity, int requestCode, String selectedCouponIds) {
        Intent intent = DravozaController.createIntent(CouponUseActivity.class.getName());
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("selectCouponIds", selectedCouponIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coupon_uselist_activity);
        getTitleBar().setTitle("使用现金券");

        // If either extra is absent, getStringExtra returns null, and that null replaces the
        // empty-string default of the field.
        goodsInfo = getIntent().getStringExtra("goods_info");
        selectedCouponIds = getIntent().getStringExtra("selectCouponIds");
        // initView must run before loadCoupons, because loadCoupons uses contentLayout and
        // submitButton and those are only looked up in initView.
        initView();
        loadCoupons(true);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadCoupons(true);
            }
        });
        // Runs after contentLayout is assigned because it edits that layout's empty view: it sets
        // the icon and the tip text and hides the retry button.
        setupEmptyView();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLoadMoreCan(false);
        couponList = new ArrayList<>();
        // The adapter starts on this empty list and is given the previously selected ids before
        // any data arrives.
        adapter = new CouponListAdapter2(this, couponList, true);
        adapter.setSelectedCodes(selectedCouponIds);
        recyclerView.setAdapter(adapter);
        recyclerView.hideFooter();

        submitButton = (TextView) findViewById(R.id.coupon_select_submit);
        submitButton.setOnClickListener(this);
    }

    private void setupEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        TextView tvMain = (TextView) emptyView.findViewById(R.id.tv_main);
        tvMain.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.coupon_empty_icon, 0, 0);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.tv_tips);
        tvTips.setText("活动领取、平台发放、券码兑换");

        View refreshButton = emptyView.findViewById(R.id.refresh_try_again);
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * showLayer is true for the first load and for reloads from the content layout, which puts the
     * layout on layer 0 before the request. Pull-to-refresh passes false so the current layer
     * stays in place under the refresh header.
     */
    private void loadCoupons(boolean showLayer) {
        if (showLayer) {
            contentLayout.setViewLayer(0);
        }
        OrderConfirmApi.getUsableCoupons(goodsInfo).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // An HTTP error switches to layer 3. Otherwise only code "1000" reads the data
                // bean, and any other code goes to handleError. The list is shown and the submit
                // button enabled only when checkEmptyData returns false for the coupon list; this
                // is the only place in this class that enables the button.
                if (!RxResultHelper.checkHttpError(contentLayout, mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        NewCouponListBean dataBean = (NewCouponListBean) mapBean.getOfType("data");
                        if (!RxResultHelper.checkEmptyData(contentLayout, mapBean.getMsg(), dataBean.getCouponList())) {
                            contentLayout.setViewLayer(1);
                            showCoupons(dataBean);
                            submitButton.setEnabled(true);
                        }
                    } else {
                        RxResultHelper.handleError(contentLayout, mapBean);
                    }
                } else {
                    contentLayout.setViewLayer(3);
                }
            }
        });
    }

    private void showCoupons(NewCouponListBean dataBean) {
        // Ends the pull-to-refresh animation. It then clears the list the adapter was built with
        // and swaps in the list from the response, which setList hands to the adapter before the
        // redraw.
        refreshLayout.finishRefresh();
        couponList.clear();
        couponList = dataBean.getCouponList();
        adapter.setList(couponList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_select_submit) {
            String selectedCodes = adapter.joinSelectedCodes();
            // An empty selection is stored as "-1", so the manager always receives a non-empty
            // string.
            if (TextUtils.isEmpty(selectedCodes))
                selectedCodes = "-1";
            OrderConfirmManager.getInstance().setSelectedCouponIds(selectedCodes);
            setResult(19);
            finish();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadCoupons(false);
    }
}
