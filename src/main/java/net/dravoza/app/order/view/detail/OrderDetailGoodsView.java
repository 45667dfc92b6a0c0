/*
 * Lays out every shop group of an order as a vertical stack of child views, rebuilt from scratch
 * on each bind. For each group it adds, in order, an after-sale tip when the order has one, the
 * seller name header, one OrderDetailGoodsItemView per goods item, and the buyer's note. A
 * contact-service row follows when im_is is 1 and the pay status is 20. That row opens the IM
 * screen with an OrderInfo built from the group's first goods item and the order. The host context
 * must be an Activity, since it is cast to one for image loading and for starting the chat.
 */
package net.dravoza.app.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.Space;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.model.bean.messagebean.OrderInfo;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailActionListener;

/**
 * 订单详情的商品层
 */
public class OrderDetailGoodsView extends LinearLayout{

    public OrderDetailGoodsView(Context context) {
        super(context);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Vertical, so each added section stacks below the previous one.
        setOrientation(VERTICAL);
    }


    /**
     * 加载详情
     */
    public void bind(final OrderDetailBean orderDetailBean , OrderDetailActionListener listener){
        // Clearing first keeps repeated binds from stacking duplicate sections.
        removeAllViews();
        for (int i = 0; i < orderDetailBean.getShop_goods().size(); i++) {
            //添加间隔
            if(i == 0){
                Space space = new Space(getContext());
                space.setMinimumHeight(DisplayUtils.dip2px(10));
                addView(space);
            }

            // This check sits inside the loop, so an order with an after-sale message gets one tip
            // view before each shop group.
            if(!TextUtils.isEmpty(orderDetailBean.getAftersale_msg())){
                View v = View.inflate(getContext(),R.layout.order_detail_sales_tips,null);
                addView(v);
                TextView t = (TextView) v.findViewById(R.id.sale_tips);
                // Html.fromHtml renders markup in the message, so tags show as formatting rather
                // than literally.
                t.setText(Html.fromHtml(orderDetailBean.getAftersale_msg()));
            }

            //商家名称
            OrderDetailBean.ShopGoodsBean shopGoodsBean = orderDetailBean.getShop_goods().get(i);
            if(!TextUtils.isEmpty(shopGoodsBean.getSeller_name())){
                View v = View.inflate(getContext(),R.layout.order_detail_goods_title,null);
                TextView t = (TextView) v.findViewById(R.id.shop_title);
                t.setText(shopGoodsBean.getSeller_name());
                addView(v);
            }
            //商品详情

            int goodsCount = orderDetailBean.getShop_goods().get(i).getGoods().size();
            for(int j = 0 ; j < goodsCount ; j++){
                OrderDetailGoodsItemView view = new OrderDetailGoodsItemView(getContext());
                // Each item view is added before bind, and every item gets lineStatus 0, which is
                // View.VISIBLE, so its divider line shows.
                addView(view);
                view.bind((Activity) getContext(),orderDetailBean.getShop_goods().get(i).getGoods().get(j),listener,0);
            }
            //用户留言
            if (!TextUtils.isEmpty(orderDetailBean.getShop_goods().get(i).getUser_note())) {
                View v = View.inflate(getContext(),R.layout.order_detail_user_note,null);
                addView(v);
                TextView t = (TextView) v.findViewById(R.id.user_notes);
                t.setText(orderDetailBean.getShop_goods().get(i).getUser_note());
            }
            //联系客服
            if (orderDetailBean.getIm_is() == 1 && goodsCount > 0 && orderDetailBean.getInfo().getPay_status() == 20) {
                View contactServiceView = View.inflate(getContext(), R.layout.order_detail_contact_service, null);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(48));
                addView(contactServiceView, lp);

                // The first goods item of the group stands for the whole group in the chat.
                OrderDetailBean.GoodsBean goodsBean  = orderDetailBean.getShop_goods().get(i).getGoods().get(0);
                View contactServiceBtn = contactServiceView.findViewById(R.id.contact_service);
                contactServiceBtn.setTag(goodsBean);
                contactServiceBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object extra = v.getTag();

                        if (null != extra) {
                            OrderDetailBean.GoodsBean goodsBean = ((OrderDetailBean.GoodsBean) extra);
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.setMerch(goodsBean.getTitle());
                            orderInfo.setMerchId(goodsBean.getGoods_id());
                            orderInfo.setMerchImg(goodsBean.getImages());
                            orderInfo.setPrice(goodsBean.getCprice());
                            orderInfo.setQuantity(goodsBean.getNum());
                            orderInfo.setSkuId(goodsBean.getSku_id());
                            orderInfo.setSku1(goodsBean.getAv_zvalue());
                            orderInfo.setSku2(goodsBean.getAv_fvalue());

                            // Order-level fields come from the orderDetailBean captured at bind
                            // time, not from the view's current state.
                            orderInfo.setOrderId(orderDetailBean.getInfo().getOrder_no());
                            orderInfo.setTimestamp(orderDetailBean.getInfo().getCreate_time());
                            orderInfo.setStatus(orderDetailBean.getStatus().getMsg());
                            orderInfo.setPayAmount(orderDetailBean.getMoney().getTotalTips());

                            // Records the click with order number, paid amount and status before
                            // opening the chat.
                            ZhugeTracker.trackEventWithProps("点击订单详情页-联系客服", ZhugeTracker.pairsToJson(
                                    new String[]{"订单编号", orderInfo.getOrderId(),
                                    "订单实付款", orderInfo.getPayAmount(),
                                    "订单状态", orderInfo.getStatus()}));
                            // Requires the view's context to be an Activity; any other context
                            // makes this cast throw ClassCastException.
                            IMActivity.startWithOrderInfo((Activity)getContext(), orderInfo, "331");

                        }
                    }
                });
            }
        }
    }
}
