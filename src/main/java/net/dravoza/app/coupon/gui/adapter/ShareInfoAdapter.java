/*
 * Lists the users recorded in a coupon share, one row per CouponShareInfoBean.UserBean, showing
 * nickname, receive time, received amount, avatar and an optional status line. onCreateHolder
 * inflates coupon_share_info_item into a ShareUserViewHolder, and onBindHolder casts the item at
 * that position and passes it to bind.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.CouponShareInfoBean;

public class ShareInfoAdapter extends NormalRecyclerViewAdapter {
    private Context mContext;

    /**
     * The list is untyped, so every element must be a CouponShareInfoBean.UserBean for the cast in
     * bindHolder to succeed.
     */
    public ShareInfoAdapter(Context context, List list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public int getViewType(int position) {
        // A single view type means every holder is a ShareUserViewHolder, which keeps the cast in
        // onBindHolder valid.
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShareUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShareUserViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_share_info_item, null);
        ShareUserViewHolder viewHolder = new ShareUserViewHolder(convertView);
        return viewHolder;
    }

    public void bindHolder(ShareUserViewHolder holder, int position) {
        holder.bind((CouponShareInfoBean.UserBean) mData.get(position));
    }

    class ShareUserViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView avatarImage;
        private TextView nicknameText, timeText, moneyText, shareDescText;

        public ShareUserViewHolder(View convertView) {
            super(convertView);
            avatarImage = (RoundAngleImageView) convertView.findViewById(R.id.image);
            nicknameText = (TextView) convertView.findViewById(R.id.nickname);
            timeText = (TextView) convertView.findViewById(R.id.time);
            moneyText = (TextView) convertView.findViewById(R.id.money);
            shareDescText = (TextView) convertView.findViewById(R.id.share_desc);
        }

        public void bind(CouponShareInfoBean.UserBean user) {
            // A null user returns before any view is touched, so a recycled row keeps its old
            // values.
            if (user == null)
                return;
            nicknameText.setText(user.getNick_name());
            timeText.setText(user.getReceive_time());
            moneyText.setText(user.getReceive_money());
            // Loads the avatar with the image view's own context and 0 as the loader's third
            // argument.
            ImageLoader.getInstance().loadImage(avatarImage.getContext(), user.getAvatar(), 0, avatarImage);
            // The status line is hidden when empty and set otherwise on every bind, so a recycled
            // row never shows a previous user's status.
            if (TextUtils.isEmpty(user.getReceive_status())) {
                shareDescText.setVisibility(View.GONE);
            } else {
                shareDescText.setVisibility(View.VISIBLE);
                shareDescText.setText(user.getReceive_status());
            }
        }
    }
}
