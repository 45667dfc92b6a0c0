/*
 * Shows a fan's income entries in a RecyclerView, one row per FanDetailListBean.ListBean with its
 * time, title and money text. The base adapter's onCreateHolder and onBindHolder hooks hand off to
 * createItemHolder and bindItem. Those inflate the row layout and pass the item at the position to
 * the holder's setData, which casts it and fills the three text views.
 */
package net.dravoza.app.vip_1700.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip_1700.b.FanDetailPresenter;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public class FanIncomeAdapter extends NormalRecyclerViewAdapter {

    private FanDetailPresenter presenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public FanIncomeAdapter(Context mContext, FanDetailPresenter presenter,List<FanDetailListBean.ListBean> mData) {
        super(mContext, mData);
        this.presenter=presenter;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // No parent is passed to the inflater, so the root element's layout_width and
        // layout_height attributes are not turned into layout params at inflate time.
        return new FanIncomeViewHolder(View.inflate(parent.getContext(), R.layout.fanslist_income_item, null));
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The row's root view carries its current adapter position as a tag, refreshed on every
        // bind because holders are recycled across positions.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position),position);
    }

    @Override
    public int getViewType(int position) {
        // Every row reports the same view type, so only one kind of holder is ever created.
        return 1;
    }

    private class FanIncomeViewHolder extends BaseViewHolder {

        private TextView titleText,priceText,timeText;

        public FanIncomeViewHolder(View itemView) {
            super(itemView);
            timeText= (TextView) itemView.findViewById(R.id.time);
            titleText= (TextView) itemView.findViewById(R.id.title);
            priceText= (TextView) itemView.findViewById(R.id.price);
        }

        @Override
        public void setData(Object obj,int position) {
            // The cast assumes every entry in mData is a ListBean; any other element type throws
            // ClassCastException here.
            bind((FanDetailListBean.ListBean) obj,position);
        }

        public void bind(FanDetailListBean.ListBean listBean, int position) {
            timeText.setText(listBean.getTime());
            titleText.setText(listBean.getTitle());
            priceText.setText(listBean.getMoney_txt());
        }
    }
}
