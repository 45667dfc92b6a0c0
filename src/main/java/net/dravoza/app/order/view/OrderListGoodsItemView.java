/*
 * Row for one goods item of an order, showing image, title, unit price, quantity, attributes line
 * and a 7-day refund tag. Three bind methods fill the same views from three bean types, differing
 * mainly in getters and the title. bindGoods puts the goods' icon before the title through
 * GoodsTitleWithTagsView.setTitleWithIcon, while the other two set plain text. joinAttributes
 * builds the attributes line for all three.
 */
package net.dravoza.app.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

public class OrderListGoodsItemView extends FrameLayout {


    public GoodsTitleWithTagsView titleView;
    public ImageView goodsImage;
    public TextView priceView;
    public TextView numView;
    public TextView skuView;
    public TextView customerServiceText;
    public IconTextView sevenDayRefundFlag;

    public OrderListGoodsItemView(Context context) {
        super(context);
        init();
    }

    public OrderListGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderListGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is added as a child first, so findViewById on this frame can find the views
        // inside it.
        addView(View.inflate(getContext(), R.layout.order_list_goods_item, null));
        titleView = (GoodsTitleWithTagsView) findViewById(R.id.order_list_goods_title);
        priceView = (TextView) findViewById(R.id.goods_price);
        numView = (TextView) findViewById(R.id.goods_num);
        skuView = (TextView) findViewById(R.id.order_list_goods_sku);
        customerServiceText = (TextView) findViewById(R.id.customer_service);
        goodsImage = (ImageView) findViewById(R.id.order_list_goods_img);
        sevenDayRefundFlag = (IconTextView) findViewById(R.id.sevenFlagTextView);
    }

    /**
     * 绑定数据
     *
     * @param goods
     */
    public void bindGoods(Activity context, OrderItemBean.OrderGoods goods) {
        priceView.setText("¥" + goods.getCprice());
        numView.setText("×" + goods.getNum());
        skuView.setText(joinAttributes(goods.getAv_zvalue(), goods.getAv_fvalue()));
        ImageLoader.getInstance().displayImage(context, goods.getImages(), 0, goodsImage);
        // Only a flag of exactly 1 shows the tag. Any other value hides it with GONE, so a view
        // bound again never keeps a tag from earlier data.
        if (goods.getIsSupport7DayRefund() == 1) {
            sevenDayRefundFlag.setVisibility(VISIBLE);
            sevenDayRefundFlag.setData("7天退货", "#ffffff", "", "#DEC07E");
        }else{
            sevenDayRefundFlag.setVisibility(GONE);
        }
        // If the title is empty, setTitleWithIcon leaves the earlier text in place.
        titleView.setTitleWithIcon(goods.getIcon(), goods.getTitle());
    }

    public void bindIncomeGoods(Context context, VipIncomeOrderBean.ListBean.OrderGoodsBean orderGoodsBean) {
        priceView.setText("¥" + orderGoodsBean.getGoods_price());
        numView.setText("×" + orderGoodsBean.getNum());
        skuView.setText(joinAttributes(orderGoodsBean.getAv_zvalue(), orderGoodsBean.getAv_fvalue()));
        ImageLoader.getInstance().displayImage(context, orderGoodsBean.getImage(), 0, goodsImage);
        // Same refund-tag rule as bindGoods: only 1 shows it.
        if (orderGoodsBean.getIsSupport7DayRefund() == 1) {
            sevenDayRefundFlag.setVisibility(VISIBLE);
            sevenDayRefundFlag.setData("7天退货", "#ffffff", "", "#DEC07E");
        }else{
            sevenDayRefundFlag.setVisibility(GONE);
        }
        titleView.setText(orderGoodsBean.getTitle());
    }

    public void bindShareGoods(Context context, ShareOrderBean.ListBean.OrderGoodsBean orderGoodsBean) {
        priceView.setText("¥" + orderGoodsBean.getGoods_price());
        numView.setText("×" + orderGoodsBean.getNum());
        skuView.setText(joinAttributes(orderGoodsBean.getAv_zvalue(), orderGoodsBean.getAv_fvalue()));
        ImageLoader.getInstance().displayImage(context, orderGoodsBean.getImage(), 0, goodsImage);
        if (orderGoodsBean.getIsSupport7DayRefund() == 1) {
            sevenDayRefundFlag.setVisibility(VISIBLE);
            sevenDayRefundFlag.setData("7天退货", "#ffffff", "", "#DEC07E");
        }else{
            sevenDayRefundFlag.setVisibility(GONE);
        }
        titleView.setText(orderGoodsBean.getTitle());
    }

    /**
     * Two spaces follow the first value only when it is non-empty. For example, "Red" and "XL"
     * give "Red  XL", "Red" and null give "Red  ", null and "XL" give "XL", and both empty give
     * "".
     */
    private String joinAttributes(String av_zvalue, String av_fvalue) {
        StringBuffer skuBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(av_zvalue)) {
            skuBuffer.append(av_zvalue);
            skuBuffer.append("  ");
        }
        if (!TextUtils.isEmpty(av_fvalue)) {
            skuBuffer.append(av_fvalue);
        }
        return skuBuffer.toString();
    }


}
