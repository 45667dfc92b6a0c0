/*
 * Holds one center-cropped image that fills the frame. setDataInfo loads the goods' image address
 * into it through the shared image loader.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * One goods picture in a row of the chat's order list.
 */
public class IMOrderListGoodsItemView extends FrameLayout {
    private ImageView goodsImage;

    public IMOrderListGoodsItemView(Context context) {
        super(context);
        goodsImage = new ImageView(context);
        // CENTER_CROP fills the view without distortion and trims the edges that overflow.
        goodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(goodsImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataInfo(OrderItemBean.OrderGoods goods) {
        ImageLoader.getInstance().displayImage(getContext(), goods.getImages(), 0, goodsImage);
    }
}
