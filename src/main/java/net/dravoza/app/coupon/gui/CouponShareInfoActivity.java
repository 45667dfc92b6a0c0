/*
 * Shows a summary of a shared coupon's recipients: the count, the total amount, and a list of
 * users, all loaded once by coupon code. onCreate needs a non-empty coupon_code extra; it builds
 * the views and requests the details. The response callback either fills in the summary and hands
 * the user list to the adapter, or closes the screen when the code is not successful.
 */
package net.dravoza.app.coupon.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.bean.CouponShareInfoBean;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.gui.adapter.ShareInfoAdapter;

import rx.functions.Action1;

public class CouponShareInfoActivity extends Activity implements View.OnClickListener {

    private ContentLayout contentLayout;
    private ImageView closeView;
    private TextView countView;
    private TextView moneyView;
    private LoadRecyclerView recyclerView;
    private ShareInfoAdapter adapter;
    /**
     * Starts empty so the adapter has a list when it is constructed. bindInfo later replaces it
     * with the list from the response.
     */
    private List<CouponShareInfoBean.UserBean> userList = new ArrayList<>();

    private String coupon_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_share_info);
        coupon_code = getIntent().getStringExtra("coupon_code");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // Without a code there is nothing to request, so the screen closes after a toast.
        if (!TextUtils.isEmpty(coupon_code)) {
            initView();
            requestInfo(coupon_code);
        } else {
            ToastUtil.show("优惠券数据为空，请稍后重试");
            finish();
        }
    }

    private void initView() {
        closeView = (ImageView) findViewById(R.id.float_ads_close);
        countView = (TextView) findViewById(R.id.share_info_count);
        moneyView = (TextView) findViewById(R.id.share_info_money);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new ShareInfoAdapter(this, userList);
        recyclerView.setAdapter(adapter);
        // The whole list arrives in one response, so the load-more footer is hidden.
        recyclerView.hideFooter();
        closeView.setOnClickListener(this);
    }

    private void bindInfo(CouponShareInfoBean shareInfoBean) {
        countView.setText(shareInfoBean.getCouponNumString());
        moneyView.setText(shareInfoBean.getCouponSumString());
        // The field is repointed to the response list, so the adapter has to receive the new
        // reference through setList before it is notified.
        userList.clear();
        userList = shareInfoBean.getList();
        adapter.setList(userList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_ads_close:
                finish();
                break;
        }
    }

    /**
     * 请求分享优惠券信息
     */
    private void requestInfo(String couponCode) {
        contentLayout.showOverlay(0);
        CouponApi.getShareCouponDetail(couponCode).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideOverlay(0);
                if ("1000".equals(mapBean.getCode())) {
                    // bindInfo runs only when handleEmptyList returns false for the response list.
                    // On any code other than "1000", the screen finishes and shows the server's
                    // message.
                    CouponShareInfoBean shareInfoBean = (CouponShareInfoBean) mapBean.getOfType("data");
                    if (!RxResultHelper.handleEmptyList(contentLayout, mapBean.getMsg(), shareInfoBean.getList())) {
                        bindInfo(shareInfoBean);
                    }
                } else {
                    finish();
                    ToastUtil.show(mapBean.getMsg());
                }
            }
        });
    }

}
