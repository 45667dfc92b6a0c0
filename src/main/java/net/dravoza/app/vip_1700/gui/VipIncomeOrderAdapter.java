/*
 * Shows a list of income orders as RecyclerView rows, each inflated from vip_order_list_item and
 * filled from one VipIncomeOrderBean.ListBean. The create and bind callbacks forward to the but_
 * methods, and binding goes through the holder's setData to bindBean. bindBean writes the order's
 * texts and rebuilds its goods rows. It also stores the bean as the tag of the create-time view,
 * which the row click listener reads back. A click opens the order's jump URL when there is one
 * and logs a tracking event with the order number, profit and date.
 */
package net.dravoza.app.vip_1700.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.OrderListGoodsItemView;
import net.dravoza.app.vip_1700.b.IncomeOrderPresenter;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

/**
 * Adapter over VipIncomeOrderBean.ListBean rows; the list itself, mData, and mContext come from
 * NormalRecyclerViewAdapter.
 */
public class VipIncomeOrderAdapter extends NormalRecyclerViewAdapter<VipIncomeOrderBean.ListBean> {

    private IncomeOrderPresenter listener;
    private int type = 1;

    public VipIncomeOrderAdapter(Context context, IncomeOrderPresenter listener, List<VipIncomeOrderBean.ListBean> data, int type) {
        super(context, data);
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        but_onBindViewHorder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return but_onCreateViewHolder(parent, viewType);
    }

    public BaseViewHolder but_onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this one holder and layout. The row is inflated without a parent,
        // and RecyclerView attaches it itself later.
        return new VipIncomeOrderViewHolder(View.inflate(parent.getContext(), R.layout.vip_order_list_item, null));
    }

    public void but_onBindViewHorder(BaseViewHolder holder, int position) {
        // The adapter position is kept on the row view as its tag; the holder gets the same
        // position through setData.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // The view type is read straight from the bean's view_type field, but creation ignores it.
        return mData.get(position).getView_type();
    }

    /**
     * Holds the row's child views, looked up once per inflated row, and fills them again each time
     * the row is rebound to another order.
     */
    private class VipIncomeOrderViewHolder extends BaseViewHolder {
        public TextView createTimeView;
        public TextView statusView;
        public TextView buyerView;
        public TextView rebateView;
        public View rebateLineView;
        public LinearLayout goodsItemLayout;
        public TextView totalCountView;
        private LinearLayout goodsLayout;

        @Override
        public void setData(Object data, int position) {
            bindBean((VipIncomeOrderBean.ListBean) data, position);
        }

        public VipIncomeOrderViewHolder(View view) {
            super(view);
            createTimeView = (TextView) view.findViewById(R.id.order_create_time);
            statusView = (TextView) view.findViewById(R.id.orders_status);
            goodsItemLayout = (LinearLayout) view.findViewById(R.id.mGoodsItemLayout);
            goodsLayout = (LinearLayout) view.findViewById(R.id.order_goods_layout);
            buyerView = (TextView) view.findViewById(R.id.goods_buyer);
            rebateView = (TextView) view.findViewById(R.id.order_list_item_rebate);
            rebateLineView = view.findViewById(R.id.order_list_item_rebateLine);
            totalCountView = (TextView) view.findViewById(R.id.total_count);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the bound bean is kept as the tag of the create-time view
                    VipIncomeOrderBean.ListBean bean = (VipIncomeOrderBean.ListBean) createTimeView.getTag();
                    // The jump happens only for a non-empty URL, but the tracking event below is
                    // sent on every click.
                    if (!TextUtils.isEmpty(bean.getJump_url())) {
                        DravozaController.start(bean.getJump_url());
                    }
                    // pairsToJson takes alternating keys and values: order number, profit and
                    // order time of the bean bound at click time.
                    ZhugeTracker.trackEventWithProps("自购返现明细-商品", ZhugeTracker.pairsToJson(new String[]{"订单编号", bean.getOrder_no(), "返现金额", bean.getOrder_profit(), "日期", bean.getOrder_time()}));
                }
            });
        }

        public void bindBean(VipIncomeOrderBean.ListBean bean, int position) {
            createTimeView.setText(bean.getOrder_time());
            statusView.setText(bean.getOrder_status());
            // Reset on every bind so that a recycled row's click handler sees the current order,
            // not the one it showed before.
            createTimeView.setTag(bean);
            // Rows are recycled, so goods views from the previously bound order must be removed
            // first or they would pile up.
            goodsLayout.removeAllViews();

            // One OrderListGoodsItemView is created per goods entry; an empty goods list leaves
            // the goods area empty.
            for (int i = 0; i < bean.getOrder_goods().size(); i++) {
                OrderListGoodsItemView itemView = new OrderListGoodsItemView(mContext);
                itemView.bindIncomeGoods(mContext, bean.getOrder_goods().get(i));
                goodsLayout.addView(itemView);
            }

            buyerView.setText("购买人:" + bean.getUsername());
            String order_profit = bean.getOrder_profit();
            // A null or empty profit hides both the rebate text and its separator line. The else
            // branch has to set VISIBLE again because a recycled row may have been hidden earlier.
            if (TextUtils.isEmpty(order_profit)) {
                rebateView.setVisibility(View.GONE);
                rebateLineView.setVisibility(View.GONE);
            } else {
                rebateView.setVisibility(View.VISIBLE);
                rebateLineView.setVisibility(View.VISIBLE);
                rebateView.setText(order_profit);
            }

            // Same pattern for the order count: it is hidden when empty and made visible again
            // otherwise, for recycled rows.
            if(TextUtils.isEmpty(bean.getOrder_num())){
                totalCountView.setVisibility(View.GONE);
            }else{
               totalCountView.setVisibility(View.VISIBLE);
               totalCountView.setText(bean.getOrder_num());
            }
        }
    }

}
