/*
 * Shows the coupons a user has shared, where only status 1 is treated as still shareable.
 * onCreateHolder inflates coupon_share_record_item into a ShareRecordViewHolder. onBindHolder
 * casts the item at that position to CouponShareRecordBean.CouponBean and passes it to bind. A
 * status 1 row is red and may offer a share button that opens the share dialog. Every other status
 * is greyed and shows a status description and, when known, the receiver's avatar and name.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.CouponShareInfo;
import net.dravoza.app.coupon.bean.CouponShareRecordBean;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.CouponShareDialogActivity;

public class ShareRecordAdapter extends NormalRecyclerViewAdapter implements View.OnClickListener {

    /**
     * The list is untyped, and bindHolder expects every element to be a
     * CouponShareRecordBean.CouponBean.
     */
    public ShareRecordAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getViewType(int position) {
        // Only one view type exists, so onCreateHolder always builds a ShareRecordViewHolder.
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShareRecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShareRecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_share_record_item, null);
        ShareRecordViewHolder viewHolder = new ShareRecordViewHolder(convertView);
        return viewHolder;
    }

    public void bindHolder(ShareRecordViewHolder holder, int position) {
        holder.bind((CouponShareRecordBean.CouponBean) mData.get(position), position);
    }

    class ShareRecordViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout leftLayout;
        private TextView moneyText, shareTypeText, titleText, expireText, statusText, usernameText;
        private RoundAngleImageView avatarImage;
        private TextView shareButton;

        public ShareRecordViewHolder(View convertView) {
            super(convertView);
            leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
            moneyText = (TextView) convertView.findViewById(R.id.coupon_money);
            shareTypeText = (TextView) convertView.findViewById(R.id.useConditions);
            titleText = (TextView) convertView.findViewById(R.id.coupon_title);
            expireText = (TextView) convertView.findViewById(R.id.end_time);
            shareButton = (TextView) convertView.findViewById(R.id.coupon_share_btn);
            statusText = (TextView) convertView.findViewById(R.id.coupon_status_desc);
            avatarImage = (RoundAngleImageView) convertView.findViewById(R.id.user_got_avatar);
            usernameText = (TextView) convertView.findViewById(R.id.coupon_got_username);
        }

        /**
         * A null coupon returns at once. The share type is written into the view with the
         * useConditions id, reusing a view id from the coupon list row.
         */
        public void bind(final CouponShareRecordBean.CouponBean coupon, int position) {
            if (coupon == null)
                return;
            moneyText.setText(coupon.getMoney());
            shareTypeText.setText(coupon.getShare_type());
            titleText.setText(coupon.getName());
            expireText.setText(coupon.getExpire());

            // Only status 1 takes the active branch. Any other value, such as 0 or 5, falls to the
            // greyed default.
            switch (coupon.getStatus()) {
                case 1:
                    leftLayout.setBackgroundColor(Color.parseColor("#D64040"));
                    statusText.setVisibility(View.GONE);
                    avatarImage.setVisibility(View.GONE);
                    usernameText.setVisibility(View.GONE);
                    final CouponShareInfo shareInfo = coupon.getShareinfo();
                    // The button text alone decides visibility. If text is present but there is no
                    // URL, the button shows but a tap does nothing.
                    if (TextUtils.isEmpty(shareInfo.getShare_btn_desc())) {
                        shareButton.setVisibility(View.GONE);
                    } else {
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setText(shareInfo.getShare_btn_desc());
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(shareInfo.getUrl())) {
                                    // Records open the share dialog through startWithShareCoupon,
                                    // not the coupon-list entry point.
                                    CouponShareDialogActivity.startWithShareCoupon(coupon);
                                }
                            }
                        });
                    }
                    break;
                default:
                    // Every status other than 1 hides the share button and shows status_desc, so
                    // only the receiver block below differs between these rows.
                    leftLayout.setBackgroundColor(Color.parseColor("#DBDBDB"));
                    shareButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(coupon.getStatus_desc());
                    CouponShareRecordBean.CouponBean.ReceiveInfoBean receiveinfo = coupon.getReceiveinfo();
                    // The receiver's avatar and name show only when receiveinfo exists with a
                    // non-empty name. Otherwise both are hidden, so a recycled row never keeps an
                    // earlier receiver.
                    if (receiveinfo == null || TextUtils.isEmpty(receiveinfo.getName())) {
                        avatarImage.setVisibility(View.GONE);
                        usernameText.setVisibility(View.GONE);
                    } else {
                        avatarImage.setVisibility(View.VISIBLE);
                        usernameText.setVisibility(View.VISIBLE);
                        usernameText.setText(receiveinfo.getName());
                        // The image view's context is cast to Activity, so rows must be inflated
                        // under a parent whose context is an Activity, or the cast throws. The
                        // loader gets 3 as its third argument.
                        ImageLoader.getInstance().loadImageForActivity((Activity) avatarImage.getContext(), receiveinfo.getAvatar(), 3, avatarImage);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the view's tag as a NewCouponListBean.CouponBean and opens its jump URL when
        // present. A null tag or an empty URL does nothing.
        NewCouponListBean.CouponBean coupon = (NewCouponListBean.CouponBean) v.getTag();
        if (coupon != null && !TextUtils.isEmpty(coupon.getJumpUrl())) {
            DravozaController.start(coupon.getJumpUrl());
        }
    }
}
