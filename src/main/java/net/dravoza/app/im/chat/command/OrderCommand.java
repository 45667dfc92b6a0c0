/*
 * Sends and renders order cards. buildMessage takes twelve positional values and turns them into a
 * JSON string stored as "msgContent" with msgType "order". It wraps this in a confirmed
 * Conversation bean whose second factory argument is "chat", not the command name. bindView parses
 * that string back into an OrderBean and fills the views captured by createView, which must run
 * first on the same instance.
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
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.OrderBean;

import com.base.ib.imageLoader.ImageLoader;

public class OrderCommand implements CardCommand<OrderBean>{

    private Context mContext;
    /**
     * These are the views of the last inflated card, and every bindView call writes into them.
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
    private View lineView;

    @Override
    public Object parsePayload(String json) {
        return parseOrderBean(json);
    }

    @Override
    public String getCmd() {
        return "order";
    }

    /**
     * parse
     * @return OrderBean
     */
    public OrderBean parseOrderBean(String json) {
        return JSON.parseObject(json,OrderBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean sentComBean = BaseMessageBean.createSentComBean("Conversation", "chat");
        sentComBean.setConfirm(1);
        JSONObject msgContent = new JSONObject();
        // Positions are 0 merch, 1 merchId, 2 merchImg, 3 orderId, 4 price, 5 quantity, 6 skuId, 7
        // sku1, 8 sku2, 9 timestamp, 10 owner and 11 status. Fewer than twelve arguments throws
        // ArrayIndexOutOfBoundsException.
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

        JSONObject jsonObject = new JSONObject();
        // The content is stored as a string so that bindView can read it with getString and parse
        // it back.
        jsonObject.put("msgContent",msgContent.toJSONString());
        jsonObject.put("msgType","order");
        sentComBean.getPayload().setData(jsonObject);
        return sentComBean;
    }

    @Override
    public View createView(Context context) {
        itemView = View.inflate(context,R.layout.im_order_view,null);
        mContext = context;
        orderNoView = (TextView) itemView.findViewById(R.id.order_no);
        goodsStatesView = (TextView) itemView.findViewById(R.id.order_goods_states);
        goodsImgView = (ImageView) itemView.findViewById(R.id.order_goods_img);
        goodsNumView = (TextView) itemView.findViewById(R.id.order_goods_num);
        goodsTitleView = (TextView) itemView.findViewById(R.id.order_goods_title);
        goodsOwnerView = (TextView) itemView.findViewById(R.id.order_goods_ower);
        lineView = itemView.findViewById(R.id.line);
        goodsPriceView = (TextView) itemView.findViewById(R.id.order_goods_price);
        goodsTimeView = (TextView) itemView.findViewById(R.id.order_goods_time);
        return itemView;
    }

    @Override
    public void bindView(BaseMessageBean messageBean) {
        OrderBean order = parseOrderBean(messageBean.getPayload().getData().getString("msgContent"));
        orderNoView.setText("订单号: " + order.getOrderId());
        goodsTitleView.setText(order.getMerch());
        goodsStatesView.setText(order.getStatus());
        // The quantity is wrapped in the count label, so a quantity of 3 gives "共3件".
        goodsNumView.setText("共" + order.getQuantity() +"件");
        // A null or empty owner hides both the owner row and its divider. Otherwise both are shown
        // again, which matters when this view is rebound with a different order.
        if(TextUtils.isEmpty( order.getOwner())) {
            goodsOwnerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }else {
            goodsOwnerView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            goodsOwnerView.setText("购买人: "+ order.getOwner());
        }

        // The price follows a fixed currency label, so a price of "59.00" gives "实付款: ¥59.00".
        goodsPriceView.setText("实付款: ¥"+ order.getPrice());
        goodsTimeView.setText(order.getTimestamp());

        ImageLoader.getInstance().loadImage(mContext, order.getMerchImg(), 0, goodsImgView);
    }
}
