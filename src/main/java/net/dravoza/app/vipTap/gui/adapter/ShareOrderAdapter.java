/*
 * Lists shared orders that earned a commission, one card per ShareOrderBean.ListBean, and reports
 * clicks to ZhugeTracker. bindData fills the card and saves the bean and its position as tags on
 * createTimeView. The click listeners are set up once in the constructor and read those tags back,
 * so a recycled holder always reports its current row. setType supplies the order status filter
 * that getPageTitle turns into the tracking event name. Comment buttons carry their jump URL as a
 * view tag set during binding.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.OrderListGoodsItemView;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

public class ShareOrderAdapter extends NormalRecyclerViewAdapter {
    private String type;//订单收益状态：0 全部订单   1 待发货    2 已发货  3 已完成 4 售后商品

    public ShareOrderAdapter(Context mContext, List<?> mData) {
        super(mContext, mData);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Only one layout is used; the viewType argument is not consulted.
        return new ShareOrderHolder(View.inflate(parent.getContext(), R.layout.vip_order_fragment_item_view, null));
    }

    /**
     * Read only by getPageTitle at click time, so changing it takes effect on the next click
     * without a rebind.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // Casts every element to ShareOrderBean.ListBean; createHolder ignores the resulting type
        // in this adapter.
        return ((ShareOrderBean.ListBean) mData.get(position)).getView_type();
    }

    public Object getItem(int position) {
        // Returns the index itself, not the element.
        return position;
    }

    private class ShareOrderHolder extends BaseViewHolder {
        public TextView createTimeView;
        public TextView statusView;
        public LinearLayout goodsItemLayout;
        private LinearLayout goodsLayout;
        public TextView buyerView;
        public TextView rebateView;
        public View rebateLine;
        public TextView totalCountView;
        private LinearLayout commentLayout;
        private TextView viewCommentView, sentCommentView;

        public ShareOrderHolder(View itemView) {
            super(itemView);
            createTimeView = (TextView) itemView.findViewById(R.id.order_create_time);
            statusView = (TextView) itemView.findViewById(R.id.orders_status);
            goodsItemLayout = (LinearLayout) itemView.findViewById(R.id.mGoodsItemLayout);
            goodsLayout = (LinearLayout) itemView.findViewById(R.id.order_goods_layout);
            buyerView = (TextView) itemView.findViewById(R.id.goods_buyer);
            rebateView = (TextView) itemView.findViewById(R.id.order_list_item_rebate);
            rebateLine = itemView.findViewById(R.id.order_list_item_rebateLine);
            totalCountView = (TextView) itemView.findViewById(R.id.total_count);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
            viewCommentView = (TextView) itemView.findViewById(R.id.viewComment);
            sentCommentView = (TextView) itemView.findViewById(R.id.sentComment);

            // The listener is installed once per holder rather than per bind, so it cannot capture
            // a bean; it reads whatever bindData last tagged.
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean comes from the untagged slot written in bindData, so the click acts
                    // on the row the holder currently shows.
                    ShareOrderBean.ListBean bean = (ShareOrderBean.ListBean) createTimeView.getTag();

                    // Navigation happens only for a non-empty jump URL, but the tracking event
                    // below fires on every click.
                    if (!TextUtils.isEmpty(bean.getJump_url())) {
                        DravozaController.start(bean.getJump_url());
                    }
                    // The position is read from the position_tag slot and unboxed through Integer
                    // to int, the goods IDs come from getGoodsIds, and is_self 1 is reported as
                    // yes while any other value is reported as no.
                    ZhugeTracker.trackEventWithProps(getPageTitle(), ZhugeTracker
                            .pairsToJson(new String[] {
                                    "坑位号", String.valueOf((int) (Integer) createTimeView.getTag(R.id.position_tag)),
                                    "订单编号", bean.getOrder_no(),
                                    "购买人", bean.getUsername(),
                                    "返佣金额", bean.getOrder_profit(), "下单日期", bean.getOrder_time(),
                                    "购买人id", bean.buyer, "购买人是否本人", bean.is_self == 1 ? "是" : "否",
                                    "商品id", getGoodsIds(bean)
                            }));
                }
            });
            // Both comment buttons receive the same URL tag in bindData; only this one also
            // records a tracking event with a fixed page description.
            sentCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();

                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                    ZhugeTracker.trackEventWithProps("我的点评", ZhugeTracker.pairsToJson(new String[] {
                            "页面说明", "分享赚钱-已完成tab-发布点评",
                    }));
                }
            });
            viewCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();

                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        /**
         * Maps the status filter codes "0" to "4" to page names used as the event name; null or
         * any other value yields an empty string.
         */
        private String getPageTitle() {
            if ("0".equals(type) ) {
                return "订单收益-全部商品";
            } else if ("1".equals(type)) {
                return "订单收益-待发货商品";
            } else if ("2".equals(type)) {
                return "订单收益-已发货商品";
            } else if ("3".equals(type)) {
                return "订单收益-已完成";
            } else if ("4".equals(type)) {
                return "订单收益-售后商品";
            } else {
                return "";
            }
        }

        /**
         * Appends each goods sgid followed by a comma, so two goods with sgids 11 and 12 give
         * "11,12," with a trailing comma; a null or empty list gives an empty string.
         */
        private String getGoodsIds(ShareOrderBean.ListBean bean) {
            StringBuffer ids = new StringBuffer();
            List<ShareOrderBean.ListBean.OrderGoodsBean> goodsBeans = bean.getOrder_goods();

            if (!DisplayUtils.isEmpty(goodsBeans)) {
                for (ShareOrderBean.ListBean.OrderGoodsBean goodsBean : goodsBeans) {
                    ids.append(goodsBean.sgid).append(",");
                }
            }

            return ids.toString();
        }

        @Override
        public void setData(Object data, int position) {
            bindData((ShareOrderBean.ListBean) data, position);
        }

        public void bindData(ShareOrderBean.ListBean bean, int position) {
            createTimeView.setText(bean.getOrder_time());
            statusView.setText(bean.getOrder_status());
            // The untagged slot and the position_tag slot are stored separately, so the bean and
            // the position do not overwrite each other.
            createTimeView.setTag(bean);
            createTimeView.setTag(R.id.position_tag, position);
            // Cleared first because holders are recycled; without it the previous order's goods
            // views would stay and the new ones would be appended after them.
            goodsLayout.removeAllViews();
            // A fresh OrderListGoodsItemView is created for each goods entry on every bind.
            int size = bean.getOrder_goods().size();
            for (int i = 0; i < size; i++) {
                OrderListGoodsItemView orderGoodsItem = new OrderListGoodsItemView(mContext);
                orderGoodsItem.bindShareGoods(mContext, bean.getOrder_goods().get(i));
                goodsLayout.addView(orderGoodsItem);
            }
            buyerView.setText("购买人:" + bean.getUsername());

            String rebate = bean.getOrder_profit();
            // An empty profit hides the amount and its separator line together; the else branch
            // shows both again, since a recycled card may have hidden them.
            if (TextUtils.isEmpty(rebate)) {
                rebateView.setVisibility(View.GONE);
                rebateLine.setVisibility(View.GONE);
            } else {
                rebateView.setVisibility(View.VISIBLE);
                rebateLine.setVisibility(View.VISIBLE);
                rebateView.setText(rebate);
            }

            // The total count line appears only when getOrder_num returns non-empty text.
            if (TextUtils.isEmpty(bean.getOrder_num())) {
                totalCountView.setVisibility(View.GONE);
            } else {
                totalCountView.setVisibility(View.VISIBLE);
                totalCountView.setText(bean.getOrder_num());
            }

            // An empty button title hides the whole comment area, and the inner buttons are left
            // as they were; otherwise both buttons get the same URL and title.
            if (TextUtils.isEmpty(bean.getComment_btn().getTitle()) ) {
                commentLayout.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
                viewCommentView.setTag(bean.getComment_btn().getJump_url());
                sentCommentView.setTag(bean.getComment_btn().getJump_url());

                viewCommentView.setText(bean.getComment_btn().getTitle());
                sentCommentView.setText(bean.getComment_btn().getTitle());

                // Button type 1 shows sentCommentView and every other value shows viewCommentView,
                // so exactly one of the two is visible whenever the area is shown.
                if (bean.getComment_btn().getButton_type() == 1) {
                    sentCommentView.setVisibility(View.VISIBLE);
                    viewCommentView.setVisibility(View.GONE);
                } else {
                    sentCommentView.setVisibility(View.GONE);
                    viewCommentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
