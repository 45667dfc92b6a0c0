/*
 * Renders a complaint's detail screen as a RecyclerView list with two row kinds: the original
 * complaint and the replies to it. getViewType picks kind 1 for ComplainFeedbackBean items and 0
 * for everything else, and createHolder inflates the matching layout. bindHolder then passes the
 * item to the holder's setData, which casts it to the bean type that holder's layout expects. The
 * ComplainDetailPresenter given at construction is only handed on to the complaint's image strip.
 */
package net.dravoza.app.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.personalcenter.model.bean.ComplainDetailListBean;
import net.dravoza.app.personalcenter.presenter.ComplainDetailPresenter;
import net.dravoza.app.personalcenter.view.ComplainImageLayout;
import net.dravoza.app.personalcenter.view.CopyTextView;

public class ComplainDetailAdapter extends NormalRecyclerViewAdapter {

    /**
     * Kept only so DetailFeedbackHolder can pass it to ComplainImageLayout.setImages.
     */
    private ComplainDetailPresenter presenter;

    public ComplainDetailAdapter(Context context, List data, ComplainDetailPresenter presenter) {
        super(context, data);
        this.presenter = presenter;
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
        // viewType 1 matches what getViewType returns for ComplainFeedbackBean items, and any
        // other value gets the reply layout, so the two methods must stay in step or setData will
        // cast to the wrong bean.
        if (viewType == 1)
            return new DetailFeedbackHolder(View.inflate(parent.getContext(), R.layout.complain_detail_desc_item, null));
        return new DetailReplyHolder(View.inflate(parent.getContext(), R.layout.complain_detail_reply_item, null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Delegates to the holder's own setData, so the item at position must be the bean type
        // that holder casts to.
        holder.setData(mData.get(position), position);
    }

    /**
     * 1：投诉内容，0：回复
     */
    @Override
    public int getViewType(int position) {
        // Every item that is not a feedback bean is treated as a reply, so the data list is
        // expected to hold only these two bean types.
        return mData.get(position) instanceof ComplainDetailListBean.ComplainFeedbackBean ? 1 : 0;
    }

    /**
     * Row for one reply: name, copyable reply text, reply time and avatar.
     */
    private class DetailReplyHolder extends BaseViewHolder {

        private CopyTextView contentText;
        private ImageView img;
        private TextView nameText, dateText;

        @Override
        public void setData(Object bean, int position) {
            bindReply((ComplainDetailListBean.ComplainReplyBean) bean, position);
        }

        DetailReplyHolder(View itemView) {
            super(itemView);
            initSubViews(itemView);
        }

        private void initSubViews(View view) {
            contentText = (CopyTextView) view.findViewById(R.id.complain_content);
            img = (ImageView) view.findViewById(R.id.complain_img);
            nameText = (TextView) view.findViewById(R.id.complain_name);
            dateText = (TextView) view.findViewById(R.id.complain_reply_date);
        }

        public void bindReply(ComplainDetailListBean.ComplainReplyBean bean, int position) {
            nameText.setText(bean.getName());
            // Passes both the reply content and r_service to the CopyTextView, which decides how
            // they are shown and copied.
            contentText.setCopyableText(bean.getR_content(), bean.getR_service());
            dateText.setText(bean.getR_time());

            // The avatar is only requested when the bean has a URL; with an empty one the image
            // view is left untouched.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoader.getInstance().display((Context) ComplainDetailAdapter.this.mContext, bean.getAvatar(), 3, img);
            }
        }
    }


    /**
     * Row for the complaint itself: author, text, an optional order number with its divider, time,
     * attached images and avatar.
     */
    private class DetailFeedbackHolder extends BaseViewHolder {

        private ComplainImageLayout imageLayout;
        private TextView nameText, descText, orderNoText, dateText;
        private View lineView;
        private ImageView img;

        @Override
        public void setData(Object bean, int position) {
            bindFeedback((ComplainDetailListBean.ComplainFeedbackBean) bean, position);
        }

        public DetailFeedbackHolder(View itemView) {
            super(itemView);
            initSubViews(itemView);
        }

        private void initSubViews(View view) {
            nameText = (TextView) view.findViewById(R.id.complain_name);
            descText = (TextView) view.findViewById(R.id.complain_desc);
            img = (ImageView) view.findViewById(R.id.complain_img);
            orderNoText = (TextView) view.findViewById(R.id.complain_order_no);
            dateText = (TextView) view.findViewById(R.id.complain_date);
            lineView = view.findViewById(R.id.complain_line);
            imageLayout = (ComplainImageLayout) view.findViewById(R.id.complainImageView);
        }

        public void bindFeedback(ComplainDetailListBean.ComplainFeedbackBean bean, int position) {
            nameText.setText(bean.getName());
            descText.setText(bean.getF_content());

            // The order-number label and its divider line are hidden or shown together, so a
            // complaint without an order number shows neither an empty label nor a stray line.
            if (TextUtils.isEmpty(bean.getO_no())) {
                orderNoText.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                orderNoText.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                // Puts a fixed label in front of the number, e.g. o_no "12345" is shown as that
                // label followed by "12345".
                orderNoText.setText("订单号 : " + bean.getO_no());
            }
            dateText.setText(bean.getF_time());

            // The presenter is passed along with the image URL list;
            // ComplainDetailPresenter.openGallery takes an index and such a URL list.
            imageLayout.setImages(presenter, bean.getImg());
            // Unlike the reply row, the avatar is loaded here without checking for an empty URL.
            ImageLoader.getInstance().display((Context) ComplainDetailAdapter.this.mContext, bean.getAvatar(), 3, img);
        }
    }
}
