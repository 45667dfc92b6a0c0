/*
 * Builds, parses and shows goods-browse cards. buildMessage packs five goods fields into a JSON
 * string under msgContent, with msgType browse. bindView parses that string back into GoodsInfo,
 * fills the card created by createView and opens the goods link on tap. createView must run before
 * bindView, because bindView writes into the views that createView stores in fields.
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
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.GoodsInfo;
import com.base.ib.imageLoader.ImageLoader;

public class BrowseGoodsHandler implements CardCommand<GoodsInfo> {
    private View rootView;
    private ImageView goodsImage;
    private TextView titleView, priceView;
    private Context mContext;

    @Override
    public Object parsePayload(String payload) {
        return parseGoods(payload);
    }

    @Override
    public String getCmd() {
        return "browse";
    }

    public GoodsInfo parseGoods(String payload) {
        return JSON.parseObject(payload, GoodsInfo.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... parms) {
        BaseMessageBean bean = BaseMessageBean.createSentComBean("Conversation", "chat");
        // A confirm of 1 makes SocketManager.sendMessage keep the message pending until the server
        // confirms its cmid.
        bean.setConfirm(1);
        // The parameter order is fixed: name, id, image, price, link. At least five params are
        // required.
        JSONObject merchContent = new JSONObject();
        merchContent.put("merch", parms[0]);
        merchContent.put("merchId", parms[1]);
        merchContent.put("merchImg", parms[2]);
        merchContent.put("price", parms[3]);
        merchContent.put("linkqimi", parms[4]);
        JSONObject payload = new JSONObject();
        // The goods object is nested as a JSON string rather than an object, which is why bindView
        // runs msgContent through parseGoods.
        payload.put("msgContent", merchContent.toJSONString());
        payload.put("msgType", getCmd());
        bean.getPayload().setData(payload);
        return bean;
    }

    @Override
    public View createView(Context context) {
        rootView = View.inflate(context, R.layout.im_browse_goods_item_view, null);
        mContext = context;
        goodsImage = (ImageView) rootView.findViewById(R.id.goodsImg);
        titleView = (TextView) rootView.findViewById(R.id.title);
        priceView = (TextView) rootView.findViewById(R.id.price);
        return rootView;
    }

    @Override
    public void bindView(BaseMessageBean message) {
        final GoodsInfo goodsInfo = parseGoods(message.getPayload().getData().getString("msgContent"));
        titleView.setText(goodsInfo.merch);
        priceView.setText(goodsInfo.price);
        ImageLoader.getInstance().displayImage(mContext, goodsInfo.merchImg, 0, goodsImage);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the goods carry no link.
                if (!TextUtils.isEmpty(goodsInfo.linkqimi)) {
                    DravozaController.start(goodsInfo.linkqimi);
                }
            }
        });
    }
}
