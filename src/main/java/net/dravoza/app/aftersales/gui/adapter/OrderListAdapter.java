/*
 * Shows the orders that can still apply for after-sales. Each recycled order view gets its number
 * and status. Its goods layout is then emptied and rebuilt, with one freshly inflated row per
 * GoodsInfoBean. Each row's buttons come from addButtons, and a tap opens the button's jump URL
 * through DravozaController. joinSku is package-visible and also builds the SKU text in
 * GoodsListAdapter.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.GoodsInfoBean;
import net.dravoza.app.aftersales.bean.OrderInfoBean;
import net.dravoza.app.common.controller.DravozaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders that can apply for after-sales service: the order head, then each goods line with its
 * action buttons (e.g. "申请售后"), which open the link the server gave.
 */
public class OrderListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Own copy of the orders: the constructor and updateData copy elements in.
     */
    private final List<OrderInfoBean> orders = new ArrayList<>();

    public OrderListAdapter(Context context, List<OrderInfoBean> orders) {
        this.context = context;
        if (orders != null) this.orders.addAll(orders);
    }

    /** isRefresh true replaces the rows, false appends a later page. */
    public void updateData(List<OrderInfoBean> list, boolean isRefresh) {
        if (isRefresh) orders.clear();
        // A null list adds nothing, so a refresh with null leaves the list empty.
        if (list != null) orders.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.aftersales_order_item, null);
        OrderInfoBean order = orders.get(position);
        ((TextView) view.findViewById(R.id.order_no)).setText("订单号：" + order.getOrder_no());
        ((TextView) view.findViewById(R.id.order_status)).setText(order.getStatus_msg());
        LinearLayout goodsLayout = (LinearLayout) view.findViewById(R.id.goods_layout);
        // The recycled view still holds the previous order's goods rows; removing them first keeps
        // rows from piling up.
        goodsLayout.removeAllViews();
        for (GoodsInfoBean goods : order.getGoods()) {
            // Goods rows are inflated anew on each bind and never recycled.
            View row = View.inflate(context, R.layout.aftersales_goods_row, null);
            ImageLoader.getInstance().loadImage(context, goods.getImages(), 0, (ImageView) row.findViewById(R.id.goodImg));
            ((TextView) row.findViewById(R.id.goodTitle)).setText(goods.getTitle());
            ((TextView) row.findViewById(R.id.zidInfo)).setText(joinSku(goods.getAv_zvalue(), goods.getAv_fvalue()));
            ((TextView) row.findViewById(R.id.cprice)).setText("\u00a5" + goods.getCprice() + "  x" + goods.getNum());
            addButtons((LinearLayout) row.findViewById(R.id.oprate_layout), goods.getOprateBeans());
            goodsLayout.addView(row);
        }
        return view;
    }

    private void addButtons(LinearLayout layout, List<AftersalesOprateBean> oprates) {
        // Clearing first lets the method work on a layout that already holds buttons.
        layout.removeAllViews();
        for (final AftersalesOprateBean op : oprates) {
            TextView button = (TextView) View.inflate(context, R.layout.aftersales_oprate_button, null);
            button.setText(op.getText());
            // A highlight of 1 marks the button selected, as in GoodsListAdapter.
            button.setSelected(op.getHighlight() == 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with a null or empty jump URL does nothing when tapped.
                    if (!TextUtils.isEmpty(op.getJumpUrl())) DravozaController.start(op.getJumpUrl());
                }
            });
            layout.addView(button);
        }
    }

    /**
     * Joins the two SKU values with one space and trims, so a missing side leaves no stray space.
     * ("红", null) gives "红", (null, null) gives "", and ("红", "XL") gives "红 XL".
     */
    static String joinSku(String a, String b) {
        return ((a == null ? "" : a) + " " + (b == null ? "" : b)).trim();
    }
}
