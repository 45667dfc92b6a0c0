/*
 * Shows the goods already in after-sales, one row each: picture, title, SKU text with refund
 * status, price with count, and a button per AftersalesOprateBean. The adapter holds its own copy
 * of the goods, which updateData replaces or extends page by page. Every button tap is passed,
 * with its action and goods, to AftersalesListPresenter.jumpToUrl; the adapter does not act on
 * taps itself.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.aftersales.presenter.AftersalesListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods in after-sales: one row per goods with its state and its action buttons, which the
 * presenter follows.
 */
public class GoodsListAdapter extends BaseAdapter {
    private final Context context;
    private final AftersalesListPresenter presenter;
    /**
     * Own list: the constructor and updateData copy elements in, so later changes to the caller's
     * list do not show until updateData.
     */
    private final List<SalesBackBean.OrderGoodsBean> goodsList = new ArrayList<>();

    public GoodsListAdapter(Context context, List<SalesBackBean.OrderGoodsBean> goods, AftersalesListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        if (goods != null) goodsList.addAll(goods);
    }

    public void updateData(List<SalesBackBean.OrderGoodsBean> list, boolean isRefresh) {
        // isRefresh true replaces the rows and false appends a later page. A null list only clears
        // (on refresh) or leaves the rows as they are.
        if (isRefresh) goodsList.clear();
        if (list != null) goodsList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.aftersales_goods_row, null);
        final SalesBackBean.OrderGoodsBean goods = goodsList.get(position);
        // Rows are recycled, so every field is set on each bind. For example, SKU values "红" and
        // "XL" with status "退款中" read "红 XL  退款中".
        ImageLoader.getInstance().loadImage(context, goods.getImages(), 0, (ImageView) row.findViewById(R.id.goodImg));
        ((TextView) row.findViewById(R.id.goodTitle)).setText(goods.getTitle());
        ((TextView) row.findViewById(R.id.zidInfo)).setText(
                OrderListAdapter.joinSku(goods.getAv_zvalue(), goods.getAv_fvalue()) + "  " + goods.getRefundStatus());
        ((TextView) row.findViewById(R.id.cprice)).setText("\u00a5" + goods.getCprice() + "  x" + goods.getNum());
        LinearLayout layout = (LinearLayout) row.findViewById(R.id.oprate_layout);
        // A recycled row still holds the previous goods' buttons, so they are removed before this
        // goods' buttons are added.
        layout.removeAllViews();
        for (final AftersalesOprateBean op : goods.getOprates()) {
            TextView button = (TextView) View.inflate(context, R.layout.aftersales_oprate_button, null);
            button.setText(op.getText());
            // A highlight of 1 draws the button selected; any other value draws it plain.
            button.setSelected(op.getHighlight() == 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // op and goods are captured at this bind, so a tap acts on the goods drawn in
                    // this row.
                    presenter.jumpToUrl(op, goods);
                }
            });
            layout.addView(button);
        }
        return row;
    }
}
