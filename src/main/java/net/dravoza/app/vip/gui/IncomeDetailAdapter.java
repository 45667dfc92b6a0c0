/*
 * Shows income detail entries in a list, one row per bean. Each row has a "+"-prefixed amount, a
 * remark as title, an order-number line that appears only when the bean has an order number, and
 * an image. There is a single view type, so the holder created in onCreateHolder is always the one
 * cast in onBindHolder.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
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
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;

public class IncomeDetailAdapter extends NormalRecyclerViewAdapter {

    /**
     * The list is raw; its elements are cast to DetailListBean only when bound, so an element of
     * another type throws at bind time.
     */
    public IncomeDetailAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindIncomeHolder((IncomeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createIncomeHolder(parent, viewType);
    }

    public IncomeViewHolder createIncomeHolder(ViewGroup parent, int viewType) {
        // A null root means the row root takes no layout params from parent.
        View view = View.inflate(parent.getContext(), R.layout.vip_detail_tem_view, null);
        return new IncomeViewHolder(view);
    }

    public void bindIncomeHolder(IncomeViewHolder holder, int position) {
        // mContext is cast to Activity because the image loader takes one.
        holder.bindData((Activity) mContext, (IncomeDetailListBean.DetailListBean) mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }


    static class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyText;
        private TextView titleText;
        private TextView otherInfoText;
        private ImageView imageView;

        public IncomeViewHolder(View itemView) {
            super(itemView);

            moneyText = (TextView) itemView.findViewById(R.id.money);
            titleText = (TextView) itemView.findViewById(R.id.title);
            otherInfoText = (TextView) itemView.findViewById(R.id.otherInfo);
            imageView = (ImageView) itemView.findViewById(R.id.image);

        }

        public void bindData(Activity activity, IncomeDetailListBean.DetailListBean detailListBean) {
            // The amount is concatenated as returned, so a null value would show as "+null".
            moneyText.setText("+" + detailListBean.getIn_money());
            titleText.setText(detailListBean.getIn_remark());
            // TextUtils.isEmpty treats null and "" alike, so both hide the line. Both branches set
            // text and visibility because rows are recycled. For example, a row that showed an
            // order number and is then bound to a bean without one collapses the line.
            if (!TextUtils.isEmpty(detailListBean.getIn_order_no())) {
                otherInfoText.setText("订单编号:" + detailListBean.getIn_order_no());
                otherInfoText.setVisibility(View.VISIBLE);
            } else {
                otherInfoText.setText("");
                otherInfoText.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().display(activity, detailListBean.getIn_image(), 0, imageView);
        }
    }

}
