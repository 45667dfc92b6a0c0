/*
 * Binds coupon entries into list rows whose look depends on each coupon's status code.
 * onCreateHolder inflates coupon_list_item into a CouponViewHolder. onBindHolder passes the coupon
 * at that position to CouponViewHolder.bind, which fills the texts, picks the colours, badge icon
 * and share button by status, and sets up a collapsible explanation panel. Each row is tagged with
 * its coupon and uses the adapter itself as its click listener, so onClick can open that coupon's
 * jump URL. Holders are recycled, so bind resets visibility, colours and listeners for each status
 * it handles instead of relying on layout defaults.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.CouponShareInfo;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.CouponShareDialogActivity;

public class CouponListAdapter extends NormalRecyclerViewAdapter implements View.OnClickListener {
    private boolean shareEnabled = false;
    /**
     * Used only to read colour resources in setAvailableStyle and setUnavailableStyle.
     */
    private Context mContext;

    public CouponListAdapter(Context context, List<NewCouponListBean.CouponBean> list, boolean isShareArea) {
        super(context, list);
        this.mContext = context;
        this.shareEnabled = isShareArea;
    }

    @Override
    public int getViewType(int position) {
        // Every row has the same view type, so onCreateHolder always produces a CouponViewHolder
        // and the cast in onBindHolder always holds.
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CouponViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates coupon_list_item without a parent and wraps it in a holder. viewType is ignored
     * because only one type exists.
     */
    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item, null);
        CouponViewHolder viewHolder = new CouponViewHolder(convertView);
        return viewHolder;
    }

    public void bindHolder(CouponViewHolder holder, int position) {
        // The coupon itself becomes the row's tag so that the single adapter-level onClick can
        // recover it without a position. One listener object serves every row.
        holder.bind((NewCouponListBean.CouponBean) mData.get(position), shareEnabled, position);
        holder.couponItem.setTag(mData.get(position));
        holder.couponItem.setOnClickListener(this);
    }

    /**
     * Holds the views of one coupon row. All lookups happen once in the constructor, so bind only
     * sets values.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout couponItem;
        private LinearLayout leftLayout, explainContent;
        private TextView moneyText, conditionsText, titleText, endTimeText, descText, shareButton;
        private TextView unbeginTips;
        private RelativeLayout explainLayout;
        private TextView fromText, fromTimeText, explainText;
        private TextView explainLabel;
        private ImageView usedFlag, fromArrow;

        public CouponViewHolder(View convertView) {
            super(convertView);
            couponItem = (RelativeLayout) convertView.findViewById(R.id.coupon_item);
            leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
            moneyText = (TextView) convertView.findViewById(R.id.coupon_money);
            conditionsText = (TextView) convertView.findViewById(R.id.useConditions);
            titleText = (TextView) convertView.findViewById(R.id.coupon_title);
            endTimeText = (TextView) convertView.findViewById(R.id.end_time);
            descText = (TextView) convertView.findViewById(R.id.coupon_desc);
            usedFlag = (ImageView) convertView.findViewById(R.id.coupon_used_flag);
            shareButton = (TextView) convertView.findViewById(R.id.coupon_share_btn);
            unbeginTips = (TextView) convertView.findViewById(R.id.coupon_unbegin_tips);
            explainLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_explain_layout);
            explainContent = (LinearLayout) convertView.findViewById(R.id.explain_content);
            explainLabel = (TextView) convertView.findViewById(R.id.explain_label);
            fromText = (TextView) convertView.findViewById(R.id.coupon_from_tv);
            fromTimeText = (TextView) convertView.findViewById(R.id.coupon_from_time);
            fromArrow = (ImageView) convertView.findViewById(R.id.coupon_from_arrow);
            explainText = (TextView) convertView.findViewById(R.id.explain_text);
        }

        /**
         * A null coupon returns before any view is touched, so a recycled row keeps its previous
         * content. The texts come straight from the coupon fields, before the status switch
         * decides the styling.
         */
        public void bind(final NewCouponListBean.CouponBean coupon, boolean isShareArea, final int position) {
            if (coupon == null)
                return;
            moneyText.setText(coupon.getMoney());
            conditionsText.setText(coupon.getMin());
            titleText.setText(coupon.getName());
            endTimeText.setText(coupon.getExpire());
            descText.setText(coupon.getGoods_range_desc());

            // Statuses 1, 2, 6 and 11 share the red usable style. Statuses 3, 4, 5, 10, 12 and 13
            // get the grey style plus a badge (the used, locked, shared, expired, over and
            // returned icons). Status 14 gets a gold background. A status not listed here changes
            // none of the badge, colour, tips or share-button views.
            switch (coupon.getStatus()) {
                case 1:
                case 2:
                case 6:
                case 11:
                    // 可用
                    leftLayout.setBackgroundColor(Color.parseColor("#D64040"));
                    setAvailableStyle();
                    usedFlag.setVisibility(View.GONE);
                    unbeginTips.setVisibility(View.GONE);
                    final CouponShareInfo shareInfo = coupon.getShareinfo();
                    // The share button appears only when the share info has button text. Its
                    // listener is replaced on every bind, so it always refers to this row's coupon
                    // and position.
                    if (TextUtils.isEmpty(shareInfo.getShare_btn_desc())) {
                        shareButton.setVisibility(View.GONE);
                    } else {
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setText(shareInfo.getShare_btn_desc());
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a share URL no dialog opens, but the tracking event
                                // below still fires.
                                if (!TextUtils.isEmpty(shareInfo.getUrl())) {
                                    CouponShareDialogActivity.startWithCoupon(coupon);
                                }
                                // The event name is chosen by whether the status is 14. The
                                // properties carry the coupon code, the face value and the row
                                // position as a string; for example, row 3 sends "3".
                                ZhugeTracker.trackEventWithProps(
                                        coupon.getStatus() == 14 ? "我的现金券-未生效券分享" : "我的现金券-有效券分享",
                                        ZhugeTracker.pairsToJson(new String[]{"券id", coupon.getCoupon_code(), "面额", coupon.getMoney(), "坑位号", String.valueOf(position)}));
                            }
                        });
                    }
                    break;
                case 3:
                    usedFlag.setVisibility(View.VISIBLE);
                    usedFlag.setImageResource(R.mipmap.coupon_used_icon);
                    setUnavailableStyle(coupon);
                    break;
                case 4:
                    usedFlag.setVisibility(View.VISIBLE);
                    usedFlag.setImageResource(R.mipmap.coupon_locked_icon);
                    setUnavailableStyle(coupon);
                    break;
                case 5:
                    usedFlag.setVisibility(View.VISIBLE);
                    usedFlag.setImageResource(R.mipmap.coupon_shared_icon);
                    setUnavailableStyle(coupon);
                    break;
                case 10:
                    usedFlag.setVisibility(View.VISIBLE);
                    usedFlag.setImageResource(R.mipmap.coupon_expired_icon);
                    setUnavailableStyle(coupon);
                    break;
                case 12:
                    usedFlag.setVisibility(View.VISIBLE);
                    usedFlag.setImageResource(R.mipmap.coupon_over_icon);
                    setUnavailableStyle(coupon);
                    break;
                case 13:
                    usedFlag.setVisibility(View.VISIBLE);
                    usedFlag.setImageResource(R.mipmap.coupon_returned_icon);
                    setUnavailableStyle(coupon);
                    break;
                // Keeps the usable text colours but swaps the red background for gold, hides the
                // badge and share button, and shows wait_desc in the tips view.
                case 14:
                    usedFlag.setVisibility(View.GONE);
                    leftLayout.setBackgroundColor(Color.parseColor("#E0BE75"));
                    shareButton.setVisibility(View.GONE);
                    unbeginTips.setVisibility(View.VISIBLE);
                    unbeginTips.setText(coupon.getWait_desc());
                    setAvailableStyle();
                    break;
            }

            String explain = coupon.getExplain();
            NewCouponListBean.CouponBean.ReceiveInfoBean receiveInfo = coupon.getReceive_info();
            // The explanation panel shows when there is a sharer name or explanation text. For
            // example, a coupon with only an explain string shows the panel with both the from row
            // and the time row hidden.
            if ((receiveInfo != null && !TextUtils.isEmpty(receiveInfo.getShare_name())) || !TextUtils.isEmpty(explain)) {
                explainLayout.setVisibility(View.VISIBLE);

                if (receiveInfo != null) {
                    if (!TextUtils.isEmpty(receiveInfo.getShare_name())) {
                        fromText.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(receiveInfo.getReturn_desc())) {
                            fromText.setText(receiveInfo.getShare_name());
                        } else {
                            // With share name "A" and return description "B", the row reads "A（B）"
                            // with full-width brackets. An empty return description leaves just
                            // "A".
                            fromText.setText(receiveInfo.getShare_name() + "（" + receiveInfo.getReturn_desc() + "）");
                        }
                    } else {
                        fromText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(receiveInfo.getReceive_time())) {
                        fromTimeText.setVisibility(View.VISIBLE);
                        fromTimeText.setText(receiveInfo.getReceive_time());
                    } else {
                        fromTimeText.setVisibility(View.GONE);
                    }
                } else {
                    fromText.setVisibility(View.GONE);
                    fromTimeText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(explain)) {
                    explainText.setVisibility(View.VISIBLE);
                    explainText.setText(explain);
                } else {
                    explainText.setVisibility(View.GONE);
                }
                // Each bind starts the panel collapsed, so a recycled row never keeps another
                // coupon's expanded state.
                explainContent.setVisibility(View.GONE);
                explainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isShown is false while the content is gone. The first click therefore
                        // expands the panel and rotates the arrow from 0 to 180 degrees over 300
                        // ms, and the next click collapses it and rotates the arrow back.
                        if (explainContent.isShown()) {
                            explainContent.setVisibility(View.GONE);
                            ObjectAnimator.ofFloat(fromArrow, "rotation", -180, 0).setDuration(300).start();
                        } else {
                            explainContent.setVisibility(View.VISIBLE);
                            ObjectAnimator.ofFloat(fromArrow, "rotation", 0, 180).setDuration(300).start();
                        }
                    }
                });
            } else {
                explainLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Greys out a row for a coupon that cannot be used, and hides the share button and the
         * start tips.
         */
        private void setUnavailableStyle(NewCouponListBean.CouponBean coupon) {
            leftLayout.setBackgroundColor(Color.parseColor("#DBDBDB"));
            shareButton.setVisibility(View.GONE);
            unbeginTips.setVisibility(View.GONE);
            int grey = mContext.getResources().getColor(R.color.common_grey_bb);
            titleText.setTextColor(grey);
            endTimeText.setTextColor(grey);
            descText.setTextColor(grey);
            explainLabel.setTextColor(grey);
            explainText.setTextColor(grey);
            fromText.setTextColor(grey);
            fromTimeText.setTextColor(grey);
        }

        /**
         * Sets the usable colours on the same seven texts that setUnavailableStyle greys, because
         * a recycled row may still carry grey text. The background and the share button are left
         * to the caller.
         */
        private void setAvailableStyle() {
            int grey2 = mContext.getResources().getColor(R.color.common_grey_66);
            titleText.setTextColor(mContext.getResources().getColor(R.color.black_des));
            endTimeText.setTextColor(grey2);
            descText.setTextColor(grey2);
            explainLabel.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            explainText.setTextColor(grey2);
            fromText.setTextColor(grey2);
            fromTimeText.setTextColor(grey2);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bindHolder. A row with no coupon or no jump URL ignores the click.
        NewCouponListBean.CouponBean coupon = (NewCouponListBean.CouponBean) v.getTag();
        if (coupon != null && !TextUtils.isEmpty(coupon.getJumpUrl())) {
            DravozaController.start(coupon.getJumpUrl());
        }
    }
}
