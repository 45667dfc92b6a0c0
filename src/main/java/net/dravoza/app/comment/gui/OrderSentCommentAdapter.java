/*
 * Lists order goods, each row showing the title, price, profit text, attribute labels, image and
 * one comment button. The row's comment_btn decides which button appears. An empty title hides
 * both, button_type 1 shows sentComment, and any other type shows viewComment. Both buttons open
 * the button's jump URL through DravozaController and attach the goods title. The adapter's
 * presenter is never put on a row.
 */
package net.dravoza.app.comment.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.comment.presenter.OrderCommentListPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

public class OrderSentCommentAdapter extends NormalRecyclerViewAdapter {
    private OrderCommentListPresenter presenter;

    /**
     * The presenter is only kept in a field. Unlike the other comment adapters, this one never
     * puts it on a row tag.
     */
    public OrderSentCommentAdapter(Context context, OrderCommentListPresenter presenter, List<OrderSentCommentBean.GoodsBean> dataList) {
        super(context,dataList);
        this.presenter=presenter;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout_ attributes of the item layout.
        return  new OrderSentCommentViewHolder(View.inflate(parent.getContext(),R.layout.share_order_sent_item,null));
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // No tags are set at the row level. The holder's buttons get their bean from tags set in
        // bindData.
        holder.setData(mData.get(position),position);
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }


    private class OrderSentCommentViewHolder extends BaseViewHolder {
        private TextView title,goodsPrice,returnAmount,goodsLabels;
        private ImageView image;
        private TextView viewCommentButton,sentCommentButton;

        @Override
        public void setData(Object data, int position) {
            bindData((OrderSentCommentBean.GoodsBean) data,position);
        }

        /**
         * The two button listeners are identical and read the bound bean from the clicked button's
         * tag. Which of the two buttons appears is decided only in bindData.
         */
        public OrderSentCommentViewHolder(final View rootView) {
            super(rootView);
            goodsPrice=(TextView)rootView.findViewById(R.id.goods_price);
            title=(TextView)rootView.findViewById(R.id.goods_title);
            returnAmount=(TextView)rootView.findViewById(R.id.return_amount);
            image=(ImageView)rootView.findViewById(R.id.goods_img);
            goodsLabels=(TextView)rootView.findViewById(R.id.goods_lables);
            viewCommentButton=(TextView)rootView.findViewById(R.id.viewComment);
            sentCommentButton=(TextView)rootView.findViewById(R.id.sentComment);

            sentCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderSentCommentBean.GoodsBean item=(OrderSentCommentBean.GoodsBean)v.getTag();
                    // An empty or null jump URL makes the tap do nothing. Otherwise the URL
                    // becomes an intent, and the goods title goes with it under the goodsTitle
                    // extra.
                    if(!TextUtils.isEmpty(item.getComment_btn().getJump_url())){
                        Intent intent = DravozaController.createIntentForUri(item.getComment_btn().getJump_url());
                        intent.putExtra("goodsTitle",item.getTitle());
                        DravozaController.startActivity(intent);
                    }
                }
            });
            viewCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderSentCommentBean.GoodsBean item=(OrderSentCommentBean.GoodsBean)v.getTag();
                    if(!TextUtils.isEmpty(item.getComment_btn().getJump_url())){
                        Intent intent = DravozaController.createIntentForUri(item.getComment_btn().getJump_url());
                        intent.putExtra("goodsTitle",item.getTitle());
                        DravozaController.startActivity(intent);
                    }
                }
            });

        }

        public void bindData(final OrderSentCommentBean.GoodsBean data,int position) {
            title.setText(data.getTitle());
            goodsPrice.setText(data.getMoney());
            returnAmount.setText(data.getProfit_txt());
            // The two values are joined with no separator. For example, "Red" and "XL" display as
            // "RedXL".
            goodsLabels.setText(data.getAv_zvalue()+data.getAv_fvalue()); //标签
            ImageLoader.getInstance().loadImage((Activity) image.getContext(), data.getImage(), 0, image);

            // An empty button title hides both buttons, and their tags are left as they were.
            // Because neither button is visible, a stale tag cannot be clicked.
            if(TextUtils.isEmpty(data.getComment_btn().getTitle())){
                sentCommentButton.setVisibility(View.GONE);
                viewCommentButton.setVisibility(View.GONE);
            }else{
                viewCommentButton.setTag(data);
                sentCommentButton.setTag(data);
                viewCommentButton.setText(data.getComment_btn().getTitle());
                sentCommentButton.setText(data.getComment_btn().getTitle());
                // Only button_type 1 shows sentComment. Any other value, including 0, shows
                // viewComment. Both get the same title and bean, so the type changes only which
                // view is visible.
                if(data.getComment_btn().getButton_type()==1){
                    sentCommentButton.setVisibility(View.VISIBLE);
                    viewCommentButton.setVisibility(View.GONE);
                }else{
                    sentCommentButton.setVisibility(View.GONE);
                    viewCommentButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
