package net.dravoza.app.cash.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.cash.bean.WithdrawalsListBean;
import net.dravoza.app.cash.gui.WithdrawalsInfoActivity;

import java.util.List;

/**
 * The withdrawals, one row each (amount, time, state); a tap opens the withdrawal.
 */
public class WithdrawalsListAdapter extends RecyclerView.Adapter<WithdrawalsListAdapter.Holder> {
    private final Context context;
    private List<WithdrawalsListBean.ListBean> list;

    public WithdrawalsListAdapter(Context context, List<WithdrawalsListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<WithdrawalsListBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.withdrawals_list_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final WithdrawalsListBean.ListBean bean = list.get(position);
        holder.money.setText("\u00a5" + bean.getMoney());
        holder.time.setText(bean.getAdd_time());
        holder.status.setText(bean.getStatus_txt());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalsInfoActivity.start(context, bean.getCashout_no());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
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
