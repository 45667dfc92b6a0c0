/*
 * Renders an order card with a consult button and turns a tap on that button into a tracked event
 * plus an order message sent through the socket manager. buildMessage serialises thirteen
 * positional values into a "msgContent" JSON string with msgType "order_consult": the twelve that
 * OrderCommand uses plus payAmount. bindView parses that string into an OrderInfo, keeps it in a
 * field and fills the views captured by createView. onClick later reads that field, so a tap acts
 * on the order bound most recently. createView must run before bindView, and a tap does nothing
 * until bindView has run.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.OrderInfo;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

public class OrderConsultCommand implements View.OnClickListener,CardCommand<OrderInfo>{

    /**
     * Holds the last bound order. It is null until bindView runs, which is the case the tap
     * handler checks for.
     */
    private OrderInfo orderInfo;
    private Context mContext;
    /**
     * Each instance holds one set of views, and every createView call replaces them.
     */
    private View itemView;
    private TextView orderNoView;
    private TextView goodsStatesView;
    private ImageView goodsImgView;
    private TextView goodsNumView;
    private TextView goodsTitleView;
    private TextView goodsOwnerView;
    private TextView goodsPriceView;
    private TextView goodsTimeView;
    private TextView consultView;
    private View lineView;

    @Override
    public Object parsePayload(String json) {
        return parseOrderInfo(json);
    }

    @Override
    public String getCmd() {
        return "order_consult";
    }

    /**
     * parse order info
     * @return order info bean
     */
    public OrderInfo parseOrderInfo(String json) {
        return JSON.parseObject(json,OrderInfo.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean sentComBean = BaseMessageBean.createSentComBean("Conversation", "order_consult");
        sentComBean.setConfirm(1);
        JSONObject msgContent = new JSONObject();
        msgContent.put("merch",data[0]);
        msgContent.put("merchId",data[1]);
        msgContent.put("merchImg",data[2]);
        msgContent.put("orderId",data[3]);
        msgContent.put("price",data[4]);
        msgContent.put("quantity",data[5]);
        msgContent.put("skuId",data[6]);
        msgContent.put("sku1",data[7]);
        msgContent.put("sku2",data[8]);
        msgContent.put("timestamp",data[9]);
        msgContent.put("owner",data[10]);
        msgContent.put("status",data[11]);
        // data[12] is payAmount, so this command needs thirteen arguments, and fewer throws
        // ArrayIndexOutOfBoundsException.
        msgContent.put("payAmount",data[12]);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContent",msgContent.toJSONString());
        jsonObject.put("msgType", "order_consult");
        sentComBean.getPayload().setData(jsonObject);
        return sentComBean;
    }

    @Override
    public View createView(Context context) {
        itemView = View.inflate(context, R.layout.im_order_consult_view,null);
        mContext = context;

        orderNoView = (TextView) itemView.findViewById(R.id.order_no);
        goodsStatesView = (TextView) itemView.findViewById(R.id.order_goods_states);
        goodsImgView = (ImageView) itemView.findViewById(R.id.order_goods_img);
        goodsNumView = (TextView) itemView.findViewById(R.id.order_goods_num);
        goodsTitleView = (TextView) itemView.findViewById(R.id.order_goods_title);
        goodsOwnerView = (TextView) itemView.findViewById(R.id.order_goods_ower);
        consultView = (TextView) itemView.findViewById(R.id.order_item_consult);
        lineView = itemView.findViewById(R.id.line);
        goodsPriceView = (TextView) itemView.findViewById(R.id.order_goods_price);
        goodsTimeView = (TextView) itemView.findViewById(R.id.order_goods_time);

        // The instance itself handles taps and dispatches on the view id in onClick.
        consultView.setOnClickListener(this);
        return itemView;
    }

    @Override
    public void bindView(BaseMessageBean messageBean) {
        orderInfo = parseOrderInfo(messageBean.getPayload().getData().getString("msgContent"));
        orderNoView.setText("订单号: " + orderInfo.getOrderId());
        goodsTitleView.setText(orderInfo.getMerch());
        goodsStatesView.setText(orderInfo.getStatus());
        // For example, a quantity of 2 renders as "共2件".
        goodsNumView.setText("共" + orderInfo.getQuantity() +"件");

        // A null or empty owner hides the owner row and the divider. A non-empty owner shows both
        // and puts the buyer label before the name.
        if(TextUtils.isEmpty( orderInfo.getOwner())) {
            goodsOwnerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }else {
            goodsOwnerView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            goodsOwnerView.setText("购买人: "+ orderInfo.getOwner());
        }
        goodsPriceView.setText("实付款: ¥"+ orderInfo.getPrice());
        goodsTimeView.setText(orderInfo.getTimestamp());
        ImageLoader.getInstance().loadImage(mContext, orderInfo.getMerchImg(), 0, goodsImgView);
    }


    @Override
    public void onClick(View v) {
        // Only the consult view's id is handled, and any other id falls through the switch with no
        // action.
        switch (v.getId()) {
            case R.id.order_item_consult:
                if(orderInfo != null) {
                    // The tracking call pairs labels with values in one flat string array,
                    // covering order id, payAmount and status.
                    ZhugeTracker.trackEvent("点击联系客服页-咨询该订单",ZhugeTracker.buildParams(new String[]{"订单编号", orderInfo.getOrderId(),
                            "订单实付款", orderInfo.getPayAmount(),
                            "订单状态", orderInfo.getStatus()}));
                    // The message is built by the command found under "order" in the callback map,
                    // not by this class. The sent card therefore uses that command's
                    // twelve-argument format, and payAmount is left out.
                    CardCommand orderCommand = (CardCommand) CommandRegistry.getInstance().getCallbackMap().get("order");
                    SocketManager.getInstance().sendMessage(
                            orderCommand.buildMessage(
                                    orderInfo.getMerch(),
                                    orderInfo.getMerchId(),
                                    orderInfo.getMerchImg(),
                                    orderInfo.getOrderId(),
                                    orderInfo.getPrice(),
                                    orderInfo.getQuantity(),
                                    orderInfo.getSkuId(),
                                    orderInfo.getSku1(),
                                    orderInfo.getSku2(),
                                    orderInfo.getTimestamp(),
                                    orderInfo.getOwner(),
                                    orderInfo.getStatus()));
                }
                break;
        }
    }
}
