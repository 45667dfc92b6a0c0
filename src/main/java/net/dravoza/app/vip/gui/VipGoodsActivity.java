/*
 * Shows the VIP goods as selectable item views and passes the chosen one's id to the next screen.
 * The presenter is built in onCreate and calls back through showLayer and showGoods. showGoods
 * rebuilds the item views and preselects the first one. Item clicks reach onClick, which moves the
 * selected state by matching each view's si_id tag against selectedId. The OK button reads
 * goodsInfo and selectedId, so what it does depends on whether showGoods has run yet.
 */
package net.dravoza.app.vip.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.R;
import net.dravoza.app.vip.presenter.VipGoodsPresenter;
import net.dravoza.app.vip.view.VipGoodsView;
import net.dravoza.app.vip.view.GoodsItemView;
import net.dravoza.app.vip.model.bean.VipGoodsInfoBean;

public class VipGoodsActivity extends RxActivity implements ContentLayout.OnReloadListener, VipGoodsView {
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private FlexboxLayout goodsContainer;
    private TextView okButton;
    private VipGoodsPresenter presenter;
    /**
     * Id of the item currently shown as selected, and also that view's tag; it stays empty until
     * showGoods runs on a non-empty list, and an empty list keeps the previous value.
     */
    private String selectedId = "";
    private VipGoodsInfoBean goodsInfo;


    @Override
    public Object getHostActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_goods_activity);
        initView();
        // initView runs first so contentLayout and goodsContainer exist before the presenter can
        // call showLayer or showGoods.
        presenter = new VipGoodsPresenter(this, this);
        presenter.start();

    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        goodsContainer = (FlexboxLayout) findViewById(R.id.goodsLayout);
        okButton = (TextView) findViewById(R.id.mOKButton);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitleText("示例VIP");
        contentLayout.setOnReloadListener(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an is_vip of exactly "1" counts as already VIP; before goods load,
                // goodsInfo is null, so the else branch runs and sends the empty selectedId.
                if (goodsInfo != null && "1".equals(goodsInfo.getIs_vip())) {
                    ToastUtils.showToast("您已经是vip了");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("si_id", selectedId);
                    intent.setClass(VipGoodsActivity.this, GetInviterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void showLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getActivity() {
        return VipGoodsActivity.this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showGoods(VipGoodsInfoBean goodsBean) {
        goodsInfo = goodsBean;
        // Clearing first keeps a reload from adding a second set of items after the first.
        goodsContainer.removeAllViews();
        for (int i = 0; i < goodsBean.getGoods().size(); i++) {
            GoodsItemView goodsItemView = new GoodsItemView(this);
            goodsItemView.setGoodsInfo(i, goodsBean.getGoods().get(i).getSi_pic(), goodsBean.getGoods().get(i).getSi_title(), goodsBean.getGoods().get(i).getSi_cprice());
            goodsContainer.addView(goodsItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                goodsItemView.setSelected(true);
                selectedId = goodsBean.getGoods().get(i).getSi_id();
            } else {
                goodsItemView.setSelected(false);
            }
            // The plain tag holds si_id for onClick and findViewWithTag, while the vipFlag tag
            // carries the whole goods bean.
            goodsItemView.setTag(goodsBean.getGoods().get(i).getSi_id());
            goodsItemView.setTag(R.id.vipFlag, goodsBean.getGoods().get(i));
            goodsItemView.setOnClickListener(this);
        }
    }

    @Override
    public void onReload() {
        presenter.reload();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicking the item that is already selected changes nothing; otherwise the old view is
        // found by its id tag and deselected, then the clicked one is selected.
        if (!selectedId.equals(v.getTag())) {
            if (!TextUtils.isEmpty(selectedId)) {
                goodsContainer.findViewWithTag(selectedId).setSelected(false);
            }
            if (!selectedId.equals(v.getTag())) {
                v.setSelected(true);
                selectedId = (String) v.getTag();
            }
        }
    }

}
