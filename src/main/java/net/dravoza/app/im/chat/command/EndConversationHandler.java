/*
 * Shows the end-of-conversation notice as one line of text and builds the outgoing
 * "endConversation" request. bindView picks the text from the integer "reason" in the payload
 * data.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EndConversationBean;

public class EndConversationHandler  implements CardCommand<EndConversationBean> {
    private TextView textView;
    /**
     * Inflated once in createView and then reused, so every createView call on this instance
     * returns the same view and text view.
     */
    private View view;
    @Override
    public Object parsePayload(String jsonStr) {
        return parseEndConversation(jsonStr);

    }

    @Override
    public String getCmd() {
        return "endConversation";
    }

    public EndConversationBean parseEndConversation(String jsonStr){
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... args) {
        // The request carries no data fields; only the channel and the command name are set.
        return BaseMessageBean.createSentComBean("Conversation","endConversation");
    }

    @Override
    public View createView(Context context) {
        if(view == null){
            view = View.inflate(context, R.layout.im_text_message_layout,null);
            textView = (TextView) view.findViewById(R.id.textMessage);
        }

        return view;
    }

    @Override
    public void bindView(BaseMessageBean base) {
        try {
            // Reason codes 0 to 5 each map to a fixed Chinese message: agent ended the session,
            // user offline timeout, user sent nothing in time, user closed while queued, agent
            // offline timeout, user ended the session. A missing reason or any other code leaves
            // the text as it was.
            Integer errorCode = base.getPayload().getData().getInteger("reason");
            if(errorCode !=null){
                int code = errorCode.intValue();
                if(code==0){
                    textView.setText("客服主动结束会话");
                }else if(code==1){
                    textView.setText("用户离线超时结束会话");
                }else if(code==2){
                    textView.setText("用户超时未发送消息");
                }else if(code==3){
                    textView.setText("队列中客户主动关闭");
                }else if(code==4){
                    textView.setText("客服离线超时");
                }else if(code==5){
                    textView.setText("用户主动结束会话");
                }

            }
        }catch (Exception e){
            // Any failure while reading the payload is only logged, so the card keeps whatever
            // text it showed before.
            e.printStackTrace();
        }
    }
}
