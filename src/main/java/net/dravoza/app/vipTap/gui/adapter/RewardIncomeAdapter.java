/*
 * Renders reward income as section title rows (view_type 2) interleaved with income entry rows,
 * all backed by RewardIncomeBean.ListBean elements. The base adapter resolves each position's type
 * through getViewType, creates the matching holder, and binds the element via setData. Entry rows
 * look at the type of the row above them, and title rows look at their own position. So how a row
 * is drawn depends on where it sits in the list, not only on its own data.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vipTap.model.bean.RewardIncomeBean;

public class RewardIncomeAdapter extends NormalRecyclerViewAdapter {

    public RewardIncomeAdapter(Context mContext, List<?> mData) {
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
        // Type 2 inflates the section title layout; every other type becomes an income entry.
        if (viewType == 2) {
            return new RewardTitleHolder(View.inflate(parent.getContext(), R.layout.reward_income_title_view, null));
        }

        return new RewardItemHolder(View.inflate(parent.getContext(), R.layout.reward_income_item_view, null));
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        // The position is stored on the row view so code that holds only the view can recover its
        // index.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return ((RewardIncomeBean.ListBean) mData.get(position)).getView_type();
    }

    /**
     * Returns the index itself, not the element stored at that index.
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * Declared as an inner, non-static class because bindData calls the outer adapter's
     * getViewType to inspect the previous row.
     */
    private class RewardItemHolder extends BaseViewHolder {
        private TextView contentView;
        private TextView priceView;
        private View lineView;

        public RewardItemHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.reward_income_item_content);
            priceView = (TextView) itemView.findViewById(R.id.reward_income_item_price);
            lineView = itemView.findViewById(R.id.item_line);
        }

        @Override
        public void setData(Object data, int position) {
            bindData((RewardIncomeBean.ListBean) data, position);
        }

        public void bindData(RewardIncomeBean.ListBean bean, int position) {
            contentView.setText(bean.getRemark());
            priceView.setText("¥" + bean.getMoney());
            // The divider is hidden directly under a title: with rows [title, entry, entry], the
            // entry at 1 sees type 2 at 0 and hides its line, while the entry at 2 sees an entry
            // and shows it. The position > 0 check keeps index -1 from being read, and both
            // branches set visibility because a recycled holder keeps what its previous binding
            // left.
            if (position > 0 && getViewType(position - 1) == 2) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class RewardTitleHolder extends BaseViewHolder {
        private Space space;
        private TextView timeView;
        private TextView countView;

        public RewardTitleHolder(View itemView) {
            super(itemView);
            space = (Space) itemView.findViewById(R.id.reward_income_space);
            timeView = (TextView) itemView.findViewById(R.id.reward_income_time);
            countView = (TextView) itemView.findViewById(R.id.reward_income_count);
        }

        @Override
        public void setData(Object data, int position) {
            bindData((RewardIncomeBean.ListBean) data, position);
        }

        public void bindData(RewardIncomeBean.ListBean bean, int position) {
            // Only the very first row drops its top spacer so the list starts flush; later titles
            // keep a gap from the entries above them.
            if (position == 0) {
                space.setVisibility(View.GONE);
            } else {
                space.setVisibility(View.VISIBLE);
            }

            timeView.setText(bean.getTab_title());
            countView.setText(bean.getCount());
        }
    }
}
