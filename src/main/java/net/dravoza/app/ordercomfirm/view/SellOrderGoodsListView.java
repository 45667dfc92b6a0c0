/*
 * Rebuilds one row per OrderConfirmGoods on every setData call, reading the bean's public fields
 * directly.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmGoods;

/**
 * The goods of the confirm page, one row each.
 */
public class SellOrderGoodsListView extends LinearLayout {
    /**
     * Shared by all rows; it must be set before setData, because each row takes the listener
     * current when the row is built and later changes do not reach it.
     */
    private OnClickListener itemOnClickListener;

    public SellOrderGoodsListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SellOrderGoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemOnClickListener(OnClickListener listener) {
        itemOnClickListener = listener;
    }

    public void setData(List<OrderConfirmGoods> goodsList) {
        removeAllViews();
        // A null list leaves the view empty.
        if (goodsList == null) return;
        for (OrderConfirmGoods goods : goodsList) {
            View row = inflate(getContext(), R.layout.sell_order_goods_item, null);
            // Each row shows the image, the title, sku_desc, the price as the yen sign plus the
            // server string ("29.90" as "¥29.90"), and the count as "x" plus num.
            ImageLoader.getInstance().loadImage(getContext(), goods.images, 0, (ImageView) row.findViewById(R.id.goodImg));
            ((TextView) row.findViewById(R.id.goodTitle)).setText(goods.title);
            ((TextView) row.findViewById(R.id.zidInfo)).setText(goods.sku_desc);
            ((TextView) row.findViewById(R.id.cprice)).setText("\u00a5" + goods.cprice);
            ((TextView) row.findViewById(R.id.num)).setText("x" + goods.num);
            // The tag holds the goods bean, which lets the single shared listener tell which item
            // was tapped.
            row.setTag(goods);
            row.setOnClickListener(itemOnClickListener);
            addView(row);
        }
    }
}
