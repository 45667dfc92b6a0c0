/*
 * Feeds a RecyclerView a flat list of coupon records. Records with a group name become section
 * headers, and all other records become coupon cards. getViewType picks the row kind from the
 * record, createItemHolder inflates the matching holder, and bindItemHolder passes the record at
 * that position to the holder's setData. The click listener is handed to each coupon holder when
 * the holder is created, so setClickListener must run before rows are built or claim taps from
 * those rows reach no one. Coupon cards can also open an add-on page, show a strip of goods images
 * and expand a goods panel.
 */
package net.dravoza.app.shoppingcart.gui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.shoppingcart.model.bean.ShoppingCartGeCouponBean;

public class CouponAdapter extends NormalRecyclerViewAdapter {

    /**
     * Copied into each CouponViewHolder when it is created, so replacing it later does not reach
     * holders that already exist.
     */
    private CouponClickListener clickListener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds built by createItemHolder extend BaseViewHolder, so this cast holds
        // for every row.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CouponAdapter(Context mContext, List mData) {
        super(mContext, mData);
    }

    public BaseViewHolder<ShoppingCartGeCouponBean.CouponInfo> createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Type 0 comes from getViewType for records with a group name. Any other type builds a
        // coupon card that captures the listener current at this moment.
        if (viewType == 0)
            viewHolder = new CouponGroupViewHolder(View.inflate(parent.getContext(), R.layout.shopping_cart_coupon_group_layout, null));
        else
            viewHolder = new CouponViewHolder(View.inflate(parent.getContext(), R.layout.shopping_cart_coupon_list_item, null), clickListener);
        return viewHolder;
    }

    public void setClickListener(CouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindItemHolder(BaseViewHolder<ShoppingCartGeCouponBean.CouponInfo> baseViewHolder, int position) {
        // Every element of mData must be a CouponInfo, because this cast and getViewType both
        // assume it.
        baseViewHolder.setData((ShoppingCartGeCouponBean.CouponInfo) mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // items carrying a group name are group headers (type 0)
        return TextUtils.isEmpty(((ShoppingCartGeCouponBean.CouponInfo) mData.get(position)).groupName) ? 1 : 0;
    }

    /**
     * Header row that shows only the group name of its record.
     */
    private static class CouponGroupViewHolder extends BaseViewHolder {
        private TextView groupTitleView;

        @Override
        public void setData(Object bean, int position) {
            ShoppingCartGeCouponBean.CouponInfo couponInfo = (ShoppingCartGeCouponBean.CouponInfo) bean;
            bindGroup(couponInfo, position);
        }

        public CouponGroupViewHolder(View itemView) {
            super(itemView);
            groupTitleView = (TextView) itemView.findViewById(R.id.groupTitle);
        }

        public void bindGroup(ShoppingCartGeCouponBean.CouponInfo groupCoupon, int position) {
            groupTitleView.setText(groupCoupon.groupName);
        }
    }

    /**
     * Coupon card; it is also the click listener for the claim label while the coupon is
     * claimable.
     */
    private static class CouponViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView moneyView;
        TextView conditionsView;
        TextView endTimeView;
        TextView getCouponView;
        TextView titleView;
        ImageView usedFlagView;
        TextView addOnView;
        LinearLayout leftLayout;
        View goodsLayout;
        TextView spreadView;
        View goodsItemLayout;
        LinearLayout goodsListLayout;
        CouponClickListener clickListener;
        /**
         * Width and height in pixels of each goods thumbnail, converted once per holder from 74
         * dp.
         */
        private int imageSize;

        @Override
        public void setData(Object bean, int position) {
            ShoppingCartGeCouponBean.CouponInfo couponInfo = (ShoppingCartGeCouponBean.CouponInfo) bean;
            bindCoupon(couponInfo, position);
        }

        public CouponViewHolder(View itemView, CouponClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            moneyView = (TextView) itemView.findViewById(R.id.coupon_money);
            conditionsView = (TextView) itemView.findViewById(R.id.useConditions);
            endTimeView = (TextView) itemView.findViewById(R.id.end_time);
            getCouponView = (TextView) itemView.findViewById(R.id.getCouponTextView);
            titleView = (TextView) itemView.findViewById(R.id.coupon_title);
            usedFlagView = (ImageView) itemView.findViewById(R.id.coupon_used_flag);
            addOnView = (TextView) itemView.findViewById(R.id.addOnItem);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.leftLayout);

            goodsLayout = itemView.findViewById(R.id.goodsLayout);
            spreadView = (TextView) itemView.findViewById(R.id.spreadTv);
            goodsItemLayout = itemView.findViewById(R.id.goodsItemLayout);
            goodsListLayout = (LinearLayout) itemView.findViewById(R.id.goodsList);
            imageSize = DisplayUtils.dpToPx(74.0F);
        }

        /**
         * Holders are recycled, so each status branch resets the colours, visibility and listener
         * of the views it uses. Status "1" means claimable, "2" means already claimed and "3"
         * shows the over flag with the claim label hidden.
         */
        public void bindCoupon(final ShoppingCartGeCouponBean.CouponInfo couponInfo, int position) {
            moneyView.setText(couponInfo.getAmount());
            conditionsView.setText(couponInfo.getThreshold_tips());
            endTimeView.setText(couponInfo.getEffect_time());
            titleView.setText(couponInfo.getC_name());
            if (couponInfo.getReceive_status().equals("1")) {
                usedFlagView.setVisibility(View.INVISIBLE);
                leftLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.price_color));
                titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.black_des));
                endTimeView.setTextColor(itemView.getContext().getResources().getColor(R.color.common_grey));
                getCouponView.setVisibility(View.VISIBLE);
                // onClick reads this tag back to learn which coupon was tapped, because one holder
                // serves many records over its life.
                getCouponView.setTag(couponInfo);
                getCouponView.setEnabled(true);
                getCouponView.setText("立即领取");
                getCouponView.setTextColor(itemView.getContext().getResources().getColor(R.color.price_color));
                getCouponView.setOnClickListener(this);
            } else if (couponInfo.getReceive_status().equals("2")) {
                usedFlagView.setVisibility(View.INVISIBLE);
                getCouponView.setVisibility(View.VISIBLE);
                // The label stays visible but is disabled and its listener is removed, so a
                // claimed coupon cannot be claimed again through this view.
                getCouponView.setEnabled(false);
                getCouponView.setText("已领取");
                getCouponView.setTextColor(Color.parseColor("#ADADAD"));
                getCouponView.setOnClickListener(null);
                leftLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.price_color));
                titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.black_des));
                endTimeView.setTextColor(itemView.getContext().getResources().getColor(R.color.common_grey));
            } else if (couponInfo.getReceive_status().equals("3")) {
                usedFlagView.setVisibility(View.VISIBLE);
                // The label is hidden and unwired, and the left panel and texts turn grey around
                // the over icon.
                getCouponView.setVisibility(View.GONE);
                getCouponView.setOnClickListener(null);
                usedFlagView.setBackgroundResource(R.mipmap.coupon_over_icon);
                leftLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.common_grey_db));
                titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.common_grey_bb));
                endTimeView.setTextColor(itemView.getContext().getResources().getColor(R.color.common_grey_bb));
            }
            // The add-on link shows only when coudan_url is non-empty. A new listener is set on
            // each bind so that it captures this bind's couponInfo rather than the record the
            // holder showed earlier.
            if (TextUtils.isEmpty(couponInfo.coudan_url)) {
                addOnView.setVisibility(View.GONE);
            } else {
                addOnView.setVisibility(View.VISIBLE);
                addOnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add-on URL, then logs a tracking event with the coupon name,
                        // id and range description.
                        DravozaController.start(couponInfo.coudan_url);
                        ZhugeTracker.trackEventWithProps("点击购物车-优惠券-去凑单", ZhugeTracker.pairsToJson(new String[]{"优惠券名称", couponInfo.c_name, "优惠券ID", couponInfo.c_id, "优惠券适用范围", couponInfo.goods_range_desc}));
                    }
                });
            }
            // removeAllViews runs in both branches because a recycled card may still hold
            // thumbnails from an earlier record.
            if (DisplayUtils.isListEmpty(couponInfo.goods_list)) {
                goodsLayout.setVisibility(View.GONE);
                goodsListLayout.removeAllViews();
            } else {
                goodsLayout.setVisibility(View.VISIBLE);
                // The detail panel starts collapsed on each bind, so a card that was expanded for
                // another record does not stay open.
                goodsItemLayout.setVisibility(View.GONE);
                goodsListLayout.removeAllViews();
                // Adds one square thumbnail per goods entry with a 6 dp right margin. For example,
                // three goods give three imageSize by imageSize images in a row.
                for (ShoppingCartGeCouponBean.GoodsInfo goodsInfo : couponInfo.goods_list) {
                    ImageView goodsImage = new ImageView(itemView.getContext());
                    goodsImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                    params.rightMargin = DisplayUtils.dpToPx(6.0F);
                    goodsListLayout.addView(goodsImage, params);
                    ImageLoader.getInstance().load(itemView.getContext(), goodsInfo.images, 3, goodsImage);
                }
            }
            // Toggles the detail panel and swaps the arrow drawable. The tracking event is logged
            // only when the panel expands.
            spreadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsItemLayout.getVisibility() == View.VISIBLE) {
                        goodsItemLayout.setVisibility(View.GONE);
                        spreadView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_cart_arrow_bottom, 0);
                    } else {
                        spreadView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_cart_arrow_top, 0);
                        goodsItemLayout.setVisibility(View.VISIBLE);
                        // Status "2" is logged as claimed, and any other status is logged as
                        // unclaimed.
                        ZhugeTracker.trackEventWithProps("点击购物车-优惠券-展开", ZhugeTracker.pairsToJson(new String[]{"优惠券名称", couponInfo.c_name, "优惠券ID", couponInfo.c_id, "优惠券适用范围", couponInfo.goods_range_desc, "优惠券状态", couponInfo.receive_status.equals("2") ? "已领取" : "未领取"}));
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The listener is null if setClickListener had not run when this holder was created,
            // and the tap is then ignored.
            if(clickListener != null){
                clickListener.onCouponClick((ShoppingCartGeCouponBean.CouponInfo) view.getTag());
            }
        }
    }
    /**
     * Callback for claim taps. Only status "1" cards register a holder as the label's listener, so
     * only those cards trigger it.
     */
    interface CouponClickListener{
        void onCouponClick(ShoppingCartGeCouponBean.CouponInfo couponInfo);
    }
}
