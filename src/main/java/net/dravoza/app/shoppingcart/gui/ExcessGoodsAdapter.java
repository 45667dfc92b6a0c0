/*
 * Shows an excess-goods list in a RecyclerView using two row kinds, shop tabs and goods items,
 * chosen by each record's show_type. getViewType returns show_type, createItemHolder turns 1 into
 * a shop tab holder and every other value into a goods holder, and bindItemHolder hands the record
 * to the holder's setData. Every element of mData must be an ExcessGoodsBean.ListBean, because
 * view typing and both holders cast to it.
 */
package net.dravoza.app.shoppingcart.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.shoppingcart.model.bean.ExcessGoodsBean;

public class ExcessGoodsAdapter extends NormalRecyclerViewAdapter {

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ExcessGoodsAdapter(Context mContext, List mData) {
        super(mContext, mData);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // view type 1 is the shop tab, 2 and anything else a goods item
        if (viewType == 1) {
            viewHolder = new ExcessShopTabViewHolder(View.inflate(parent.getContext(), R.layout.ht_excess_shop_tab, null));
        } else if (viewType == 2) {
            // This branch and the final one build the same holder. For example, show_type 3 falls
            // through to the last branch and is shown as a goods item.
            viewHolder = new ExcessGoodsViewHolder(View.inflate(parent.getContext(), R.layout.ht_excess_goods_item, null));
        } else {
            viewHolder = new ExcessGoodsViewHolder(View.inflate(parent.getContext(), R.layout.ht_excess_goods_item, null));
        }
        return viewHolder;
    }


    public void bindItemHolder(BaseViewHolder baseViewHolder, int pos) {
        // The row index is taken from the holder's adapter position, not from the pos argument,
        // and that index is what the holder receives.
        int position = baseViewHolder.getAdapterPosition();
        baseViewHolder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // show_type is passed through unchanged, so its values must match the cases handled in
        // createItemHolder.
        return ((ExcessGoodsBean.ListBean) mData.get(position)).getShow_type();
    }

    class ExcessGoodsViewHolder extends BaseViewHolder {
        private ImageView goodImage;
        private GoodsTitleWithTagsView goodsTitleView;
        private TextView specView;
        private TextView priceView;
        private TextView numView;

        @Override
        public void setData(Object bean, int position) {
            ExcessGoodsBean.ListBean listBean = (ExcessGoodsBean.ListBean) bean;
            bindGoods(listBean, position);
        }

        public ExcessGoodsViewHolder(View itemView) {
            super(itemView);
            goodImage = (ImageView) itemView.findViewById(R.id.goodImg);
            goodsTitleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.goodTitle);
            specView = (TextView) itemView.findViewById(R.id.zidInfo);
            priceView = (TextView) itemView.findViewById(R.id.cprice);
            numView = (TextView) itemView.findViewById(R.id.num);
        }

        /**
         * The spec line joins two values with a space, and the price is prefixed with the yuan
         * sign.
         */
        public void bindGoods(ExcessGoodsBean.ListBean listBean, int position) {
            ImageLoader.getInstance().load(goodImage.getContext(), listBean.getImages(), 3, goodImage);
            goodsTitleView.setTitleWithIcon(listBean.getIcon(), listBean.getTitle());
            specView.setText(listBean.getAv_zvalue() + " " + listBean.getAv_fvalue());
            priceView.setText("¥" + listBean.getCprice());
            numView.setText(listBean.getNum());
        }
    }

    class ExcessShopTabViewHolder extends BaseViewHolder {
        private View spaceView;
        private TextView shopNameView;
        private TextView shopDescView;
        private TextView priceTipsView;

        @Override
        public void setData(Object bean, int position) {
            ExcessGoodsBean.ListBean listBean = (ExcessGoodsBean.ListBean) bean;
            bindShop(listBean, position);
        }

        public ExcessShopTabViewHolder(View itemView) {
            super(itemView);
            spaceView = itemView.findViewById(R.id.space);
            shopNameView = (TextView) itemView.findViewById(R.id.shopName);
            shopDescView = (TextView) itemView.findViewById(R.id.shopDesc);
            priceTipsView = (TextView) itemView.findViewById(R.id.priceTips);
        }

        public void bindShop(ExcessGoodsBean.ListBean listBean, int position) {
            // The spacer is hidden only for the first row. Position 0 gives GONE and position 4
            // gives VISIBLE, which separates a shop tab from the rows above it.
            spaceView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            shopNameView.setText(listBean.getTitle());
            shopDescView.setText(listBean.getSub_title());
            // Shop title, subtitle and price tips are shown as they come from the record.
            priceTipsView.setText(listBean.getTips_txt());
        }
    }

}
