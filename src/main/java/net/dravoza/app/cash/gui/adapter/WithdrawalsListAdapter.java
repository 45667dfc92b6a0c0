/*
 * Shows the user's withdrawals, one row per WithdrawalsListBean.ListBean with amount, time and
 * status text. A tap opens WithdrawalsInfoActivity with that row's cashout number. Holder looks up
 * the three text views once per row view, so rebinding only sets text and replaces the listener.
 */
package net.dravoza.app.cash.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.cash.bean.WithdrawalsListBean;
import net.dravoza.app.cash.gui.WithdrawalsInfoActivity;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

import java.util.List;

/**
 * The withdrawals, one row each (amount, time, state); a tap opens the withdrawal.
 */
public class WithdrawalsListAdapter extends NormalRecyclerViewAdapter<WithdrawalsListBean.ListBean> {

    public WithdrawalsListAdapter(Context context, List<WithdrawalsListBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root size, so the next line sets full
        // width and content height explicitly for the RecyclerView.
        View view = View.inflate(mContext, R.layout.withdrawals_list_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        final WithdrawalsListBean.ListBean bean = mData.get(position);
        // Prefixes the currency sign to the amount string as the server sent it, e.g. money
        // "50.00" shows as ¥50.00.
        holder.money.setText("\u00a5" + bean.getMoney());
        holder.time.setText(bean.getAdd_time());
        holder.status.setText(bean.getStatus_txt());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bean captured at bind time, so the number opened is the one shown on
                // the row when it was bound.
                WithdrawalsInfoActivity.start(mContext, bean.getCashout_no());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView money;
        final TextView time;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.withdrawals_money);
            time = (TextView) itemView.findViewById(R.id.withdrawals_time);
            status = (TextView) itemView.findViewById(R.id.withdrawals_status);
        }
    }
}
