/*
 * Renders a miss-service card that shows a text, with a tappable view that sends a "requestCSA"
 * message through the socket manager. parsePayload returns the payload string unchanged, and the
 * card text comes from the payload's "msgContent". createView inflates the layout only once and
 * returns the same view on later calls, so every bind on one instance rewrites that single view.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.model.bean.BaseMessageBean;

/**
 * 负责创建view及绑定view
 * data --> string
 */
public class MissServiceCommand implements View.OnClickListener ,CardCommand<String> {

    private TextView missTextView;
    private TextView missServiceView;
    private View view;

    @Override
    public Object parsePayload(String json) {
        return parseMissText(json);
    }

    @Override
    public String getCmd() {
        return "miss_service";
    }

    public String parseMissText(String json) {
        return json;
    }

    /**
     * The bean is built directly rather than through createSentComBean, so only its payload is
     * set: cmd "miss_service", data[0] as msgContent and uid fixed to "robot".
     */
    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean messageBean = new BaseMessageBean();
        BaseMessageBean.PayloadBean payloadBean = new BaseMessageBean.PayloadBean();
        payloadBean.setCmd("miss_service");
        JSONObject json = new JSONObject();
        json.put("msgContent",data[0]);
        json.put("uid","robot");
        payloadBean.setData(json);
        messageBean.setPayload(payloadBean);
        return messageBean;
    }

    @Override
    public View createView(Context context) {
        if(view == null) {
            view = View.inflate(context, R.layout.im_miss_service_layout, null);
            missTextView = (TextView) view.findViewById(R.id.missTextView);
            missServiceView = (TextView) view.findViewById(R.id.missService);
            missServiceView.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void bindView(BaseMessageBean messageBean) {
        missTextView.setText(messageBean.getPayload().getData().getString("msgContent"));
    }

    @Override
    public void onClick(View v) {
        // The requestCSA message is built with a single empty-string argument.
        SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("requestCSA").buildMessage(""));
    }
}
