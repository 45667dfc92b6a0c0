/*
 * Shows a fan's recommended items in a RecyclerView, each row with a time, a title, a picture and
 * up to three badge labels driven by the item's purchase, cart and favorite flags. The base
 * adapter's onCreateHolder and onBindHolder hooks hand off to createItemHolder and bindItem. Those
 * inflate the row layout and pass the ListBean at the position to the holder's setData, which
 * casts it and binds the views.
 */
package net.dravoza.app.vip_1700.gui;

import android.app.Activity;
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
import net.dravoza.app.vip_1700.b.FanDetailPresenter;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public class FanRecommendAdapter extends NormalRecyclerViewAdapter {

    private FanDetailPresenter presenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FanRecommendAdapter(Context mContext,FanDetailPresenter presenter,List<FanDetailListBean.ListBean> mData) {
        super(mContext, mData);
        this.presenter=presenter;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new FanRecommendViewHolder(View.inflate(parent.getContext(), R.layout.fans_detail_recommend_item_view, null));
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The position is stored as a tag on the row's root and is rewritten on each bind because
        // recycled holders move between positions.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position),position);
    }



    private class FanRecommendViewHolder extends BaseViewHolder {

        private TextView timeText, titleText, hadPayText,isPurchaseText,isCartText,isFavoriteText;
        private ImageView imageView;

        public FanRecommendViewHolder(View itemView) {
            super(itemView);
            // The time string goes into the view whose id is orderNumber, and the title goes into
            // the view with id name, so the layout ids do not match the field names.
            timeText = (TextView) itemView.findViewById(R.id.orderNumber);
            titleText = (TextView) itemView.findViewById(R.id.name);
            hadPayText = (TextView) itemView.findViewById(R.id.hadPay);
            isPurchaseText= (TextView) itemView.findViewById(R.id.is_purchase);
            isCartText= (TextView) itemView.findViewById(R.id.is_cart);
            isFavoriteText= (TextView) itemView.findViewById(R.id.is_favorite);

            imageView= (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void setData(Object obj,int position) {
            bind((FanDetailListBean.ListBean) obj,position);
        }

        public void bind(FanDetailListBean.ListBean b, int position) {
            timeText.setText(b.getTime());
            titleText.setText(b.getTitle());
            // A badge is shown only when its flag equals exactly 1, and any other value such as 0
            // or 2 hides it with GONE so it takes no space. Both branches are needed because a
            // recycled holder may still show a badge from the row it bound before.
            if (b.getIs_purchase()==1) {
                isPurchaseText.setVisibility(View.VISIBLE);
            }else {
                isPurchaseText.setVisibility(View.GONE);
            }
            if (b.getIs_cart()==1) {
                isCartText.setVisibility(View.VISIBLE);
            }else {
                isCartText.setVisibility(View.GONE);
            }
            if (b.getIs_favorite()==1) {
                isFavoriteText.setVisibility(View.VISIBLE);
            }else {
                isFavoriteText.setVisibility(View.GONE);
            }
            // The cast requires the image view's context to be an Activity. That context comes
            // from parent.getContext() in createItemHolder, so the list must sit in an Activity or
            // this line throws ClassCastException.
            ImageLoader.getInstance().loadImage((Activity) imageView.getContext(),b.getPic(),0,imageView);
        }
    }
}
