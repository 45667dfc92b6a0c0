/*
 * Binds a flat list of CreditedBean.ListBean rows into a RecyclerView. Each row's own view_type
 * picks between a tab-style header row and an ordinary credit entry. The base adapter gets a type
 * from getViewType and passes it to onCreateHolder, which delegates to createHolder to inflate the
 * matching layout. onBindHolder then hands the same list element to that holder's setData. Every
 * element of mData must be a CreditedBean.ListBean, since getViewType and both holders cast to it.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

public class CreditedAdapter2 extends NormalRecyclerViewAdapter {
    public CreditedAdapter2(Context mContext, List<?> mData) {
        super(mContext, mData);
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
        // View type 2 selects the tab layout; any other value, including 0 or an unknown type,
        // falls through to the plain item layout.
        if (viewType == 2) {
            return new CreditedTabHolder(View.inflate(mContext, R.layout.credied_fragment_item_tab, null));
        }
        return new CreditedItemHolder(View.inflate(mContext, R.layout.credied_fragment_item, null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // Reads the type straight from the data element, so a given row always maps to the same
        // holder class; a non-ListBean element here throws ClassCastException.
        return ((CreditedBean.ListBean) mData.get(position)).getView_type();
    }

    private static class CreditedTabHolder extends BaseViewHolder {
        private TextView tabView;
        private TextView countView;

        public CreditedTabHolder(View itemView) {
            super(itemView);
            tabView = (TextView) itemView.findViewById(R.id.tabName);
            countView = (TextView) itemView.findViewById(R.id.count);
        }

        @Override
        public void setData(Object data, int position) {
            bindData((CreditedBean.ListBean) data, position);
        }

        /**
         * Fills the tab's count and title from the same bean that produced view type 2.
         */
        public void bindData(CreditedBean.ListBean data, int position) {
            countView.setText(data.getCount());
            tabView.setText(data.getTab_title());
        }
    }

    private class CreditedItemHolder extends BaseViewHolder {
        private TextView priceView;
        private GoodsTitleWithTagsView titleView;

        public CreditedItemHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
        }

        @Override
        public void setData(Object data, int position) {
            bindData((CreditedBean.ListBean) data, position);
        }

        public void bindData(CreditedBean.ListBean data, int position) {
            // The amount is shown exactly as returned, after a yuan sign; for example money
            // "12.50" becomes "¥12.50".
            priceView.setText("¥" + data.getMoney());
            // Without an icon URL the remark is set as plain text; otherwise an icon badge built
            // with fixed white and gold color strings and size 11 is drawn before the remark.
            if (TextUtils.isEmpty(data.getIncome_icon())) {
                titleView.setText(data.getRemark());
            } else {
                titleView.setTitleWithIcon(new IconBean(data.getIncome_icon(), "#FFFFFF", "", "#E0BE75", 11), data.getRemark());
            }
        }
    }
}
