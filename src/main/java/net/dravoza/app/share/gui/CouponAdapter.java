/*
 * Shows a list of coupons in a RecyclerView and lets the user pick at most one of them. Each row's
 * clickable layout carries its coupon as a tag, and the adapter itself is the click listener for
 * every row. A click toggles that coupon's code in selectedCodes and selectedCoupon, then reports
 * the new choice to the CouponSelectListener. It then rebinds every row, so each CouponViewHolder
 * redraws its icon from selectedCodes. The listener can be set at any time; clicks made before
 * then only change the selection.
 */
package net.dravoza.app.share.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.share.bean.ShareCodeBean.CouponsBean;

public class CouponAdapter extends NormalRecyclerViewAdapter implements View.OnClickListener {

    private CouponSelectListener listener;
    /**
     * Holds the coupon code of the current selection. onClick clears the list before adding, so it
     * has zero or one entry. Every row whose coupon shares that code draws as selected.
     */
    private List<String> selectedCodes = new ArrayList<>();
    /**
     * Coupon last reported to the listener, or null when nothing is selected; it is kept in step
     * with selectedCodes by onClick.
     */
    private CouponsBean selectedCoupon = null;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateHolder always builds a CouponViewHolder.
        bindCoupon(((CouponViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return newHolder(viewGroup, i);
    }

    public CouponAdapter(Context context, List data) {
        super(context, data);
        mContext = context;
    }

    /**
     * 创建优惠券viewholer
     */
    public CouponViewHolder newHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with a null parent, so layout parameters from the root of the item
        // XML are not applied to it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_coupon_list_item, null);
        CouponViewHolder viewHolder = new CouponViewHolder(view);
        return viewHolder;
    }

    /**
     * 绑定优惠券信息
     */
    public void bindCoupon(CouponViewHolder viewHolder, int i) {
        viewHolder.bind(((CouponsBean) mData.get(i)));
        // The tag lets onClick read the row's coupon straight from the clicked view, with no
        // position lookup.
        viewHolder.itemLayout.setTag(mData.get(i));
        viewHolder.itemLayout.setOnClickListener(this);
    }

    @Override
    public int getViewType(int i) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Example: if coupon A is selected and A is tapped again, A's code is removed and null is
        // reported. If B is tapped instead, the list is cleared, B's code is added, and B is
        // reported. A view without a tag is ignored.
        CouponsBean data = (CouponsBean) v.getTag();
        if (data != null) {
            if (selectedCodes.contains(data.getCoupon_code())) {
                selectedCodes.remove(data.getCoupon_code());
                selectedCoupon = null;
            } else {
                selectedCodes.clear();
                selectedCodes.add(data.getCoupon_code());
                selectedCoupon = data;
            }

            if (listener != null) {
                listener.onCouponSelected(selectedCoupon);
            }
            // A full refresh is needed so that the row that was selected before also redraws with
            // the unselected icon.
            this.notifyDataSetChanged();
        }

    }

    /**
     * 设置选择优惠券的监听
     */
    public void setOnCouponSelectedListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 监听选择优惠券
     */
    public interface CouponSelectListener {

        /**
         * 有优惠券被选择了
         *
         * @param coupon 被选择的优惠券
         */
        void onCouponSelected(CouponsBean coupon);
    }

    /**
     * Description ：viewholder of coupon
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private TextView moneyText;
        private TextView conditionText;
        private TextView titleText;
        private TextView timeText;
        private ImageView selectedIcon;
        private RelativeLayout itemLayout;

        public CouponViewHolder(View itemView) {
            super(itemView);

            itemLayout = ((RelativeLayout) itemView.findViewById(R.id.coupon_item));
            moneyText = (TextView) itemView.findViewById(R.id.coupon_money);
            conditionText = (TextView) itemView.findViewById(R.id.useConditions);
            titleText = (TextView) itemView.findViewById(R.id.coupon_title);
            timeText = (TextView) itemView.findViewById(R.id.end_time);
            selectedIcon = (ImageView) itemView.findViewById(R.id.coupon_selected);
        }

        public void bind(CouponsBean data) {
            if (data != null) {
                // The icon is always shown; only its image switches between selected and
                // unselected, based on the adapter's selectedCodes. A null coupon leaves the views
                // as they were.
                selectedIcon.setVisibility(View.VISIBLE);
                if (selectedCodes != null && selectedCodes.contains(data.getCoupon_code())) {
                    selectedIcon.setImageResource(R.mipmap.coupon_select_icon);
                } else {
                    selectedIcon.setImageResource(R.mipmap.coupon_unselect_icon);
                }

                moneyText.setText(data.getMoney());
                conditionText.setText(data.getMin());
                titleText.setText(data.getName());
                timeText.setText(data.getExpire());
            }
        }
    }
}
