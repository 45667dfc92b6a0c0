/*
 * Shows banks as single-text rows for a picker screen. A tap hands the row's BankBean back to the
 * calling activity as the "bank" result extra and closes the picker. Rows are built from
 * NormalRecyclerViewAdapter's mContext and mData.
 */
package net.dravoza.app.cash.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.cash.bean.BankBean;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

import java.util.List;

/**
 * 银行列表，点击的银行作为 "bank" 返回
 */
public class BankListAdapter extends NormalRecyclerViewAdapter<BankBean> {

    public BankListAdapter(Context context, List<BankBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.aftersales_option_item, parent, false));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below captures the bean of this binding, not whatever the
        // holder shows later.
        final BankBean bean = mData.get(position);
        ((Holder) holder).name.setText(bean.getBank_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must be created with an Activity as its context; any other Context
                // makes this cast throw ClassCastException on the first tap.
                Activity activity = (Activity) mContext;
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("bank", bean));
                activity.finish();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The row layout's root must itself be a TextView, because the holder uses the whole
            // item view as the name field.
            name = (TextView) itemView;
        }
    }
}
