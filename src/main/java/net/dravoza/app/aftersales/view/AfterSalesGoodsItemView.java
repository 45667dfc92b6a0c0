/*
 * Displays one ordered goods item: image, title, price, SKU values, quantity, a seven-day refund
 * flag and a bottom divider. The two shorter constructors chain to the three-argument one, so
 * views are inflated and looked up exactly once. bindGoods then fills them from an order goods
 * bean.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;

public class AfterSalesGoodsItemView extends FrameLayout {

    private ImageView goodsImage;
    private TextView titleView;
    private TextView sevenDayFlagView;
    private TextView priceView;
    private TextView skuView;
    private TextView numView;
    private View bottomLine;

    public AfterSalesGoodsItemView(@NonNull Context context) {
        this(context, null);
    }

    public AfterSalesGoodsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AfterSalesGoodsItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates directly into this view, so the returned root is this FrameLayout and the
        // lookups search it.
        View root = View.inflate(context, R.layout.after_sales_goods_item_layout, this);
        goodsImage = root.findViewById(R.id.goodsImg);
        titleView = root.findViewById(R.id.title);
        sevenDayFlagView = root.findViewById(R.id.sevenFlagTextView);
        priceView = root.findViewById(R.id.price);
        skuView = root.findViewById(R.id.skuInfo);
        numView = root.findViewById(R.id.num);
        bottomLine = root.findViewById(R.id.bottomLine);
    }

    public void bindGoods(OrderItemBean.OrderGoods orderGoods, boolean isBottomLineVisible) {
        ImageLoader.getInstance().loadImage(getContext(), orderGoods.getImages(), 0, goodsImage);
        titleView.setText(orderGoods.getTitle());
        // The price text is the currency sign followed by the value as given, so a price of
        // "39.90" shows as ¥39.90.
        priceView.setText("¥" + orderGoods.getCprice());
        // The two SKU values are joined by a single space.
        skuView.setText(orderGoods.getAv_zvalue() + " " + orderGoods.getAv_fvalue());
        numView.setText(orderGoods.getNum() + "件");

        // Only the value 1 shows the flag; any other value hides it with GONE.
        if(orderGoods.getIsSupport7DayRefund() == 1){
            sevenDayFlagView.setVisibility(VISIBLE);
        }else{
            sevenDayFlagView.setVisibility(GONE);
        }

        // GONE removes the divider without leaving space for it.
        bottomLine.setVisibility(isBottomLineVisible ? VISIBLE : GONE);
    }
}
