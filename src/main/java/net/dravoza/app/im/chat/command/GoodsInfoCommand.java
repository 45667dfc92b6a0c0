/*
 * Sends and renders goods-info cards. buildMessage packs five positional values into a JSON
 * object, turns it into a string and stores that string as "msgContent" next to msgType
 * "goodsInfo". bindView reads that string back and parses it into a GoodsInfo. createView inflates
 * the card and keeps its child views and the context in fields, so it must run before bindView on
 * the same instance. Tapping the send-link view builds a message through the "browse" entry of the
 * registry's callback map and passes it to the socket manager.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.GoodsInfo;

import com.base.ib.imageLoader.ImageLoader;

public class GoodsInfoCommand implements CardCommand<GoodsInfo> {
    /**
     * These hold the views from the most recent createView call, and bindView writes into them, so
     * one instance drives one card at a time.
     */
    private View itemView;
    private ImageView goodsImgView;
    private TextView titleView;
    private TextView priceView;
    private TextView sendLinkView;

    private Context mContext;
    @Override
    public Object parsePayload(String json) {
        return parseGoodsInfo(json);
    }

    @Override
    public String getCmd() {
        return "goodsInfo";
    }

    /**
     * parse goodsInfo
     * @return goodsinfo bean
     */
    public GoodsInfo parseGoodsInfo(String json) {
        return JSON.parseObject(json, GoodsInfo.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean sentComBean = BaseMessageBean.createSentComBean("Conversation", "goodsInfo");
        sentComBean.setConfirm(1);
        JSONObject msgContent = new JSONObject();
        // Arguments are read by position: merch, merchId, merchImg, price and linkqimi. Fewer than
        // five throws ArrayIndexOutOfBoundsException.
        msgContent.put("merch",data[0]);
        msgContent.put("merchId",data[1]);
        msgContent.put("merchImg",data[2]);
        msgContent.put("price",data[3]);
        msgContent.put("linkqimi",data[4]);

        JSONObject jsonObject = new JSONObject();
        // msgContent is stored as a JSON string rather than a nested object, which is why bindView
        // reads it with getString before parsing.
        jsonObject.put("msgContent",msgContent.toJSONString());
        jsonObject.put("msgType", "goodsInfo");
        sentComBean.getPayload().setData(jsonObject);
        return sentComBean;
    }

    @Override
    public View createView(Context context) {
        itemView = View.inflate(context, R.layout.im_goodsinfo_item_view,null);
        mContext = context;
        goodsImgView = (ImageView) itemView.findViewById(R.id.goodsImg);
        titleView = (TextView) itemView.findViewById(R.id.title);
        priceView = (TextView) itemView.findViewById(R.id.price);
        sendLinkView = (TextView) itemView.findViewById(R.id.sendLink);
        return itemView;
    }

    @Override
    public void bindView(BaseMessageBean messageBean) {
        final GoodsInfo goodsInfo = parseGoodsInfo(messageBean.getPayload().getData().getString("msgContent"));
        titleView.setText(goodsInfo.merch);
        priceView.setText(goodsInfo.price);
        ImageLoader.getInstance().loadImage(mContext,goodsInfo.merchImg , 0, goodsImgView);
        // The listener captures the goodsInfo from this bind, so a tap resends the values of the
        // card as last bound, in the same five-argument order that buildMessage reads.
        sendLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //browse
                CardCommand browseCommand = (CardCommand) CommandRegistry.getInstance().getCallbackMap().get("browse");
                SocketManager.getInstance().sendMessage(
                        browseCommand.buildMessage(
                                goodsInfo.merch,
                                goodsInfo.merchId,
                                goodsInfo.merchImg,
                                goodsInfo.price,
                                goodsInfo.linkqimi));
            }
        });
    }
}
