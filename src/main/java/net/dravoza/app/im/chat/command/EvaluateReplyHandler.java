/*
 * Shows an evaluation reply in an EvaluateView: createView makes a new view and keeps it, and
 * bindView fills that same view from the payload.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EvaluateReplyBean;
import net.dravoza.app.im.view.EvaluateView;

public class EvaluateReplyHandler implements CardCommand<EvaluateReplyBean> {
    /**
     * Points at the view from the latest createView, so bindView must be called after it.
     */
    private EvaluateView evaluateView;
    @Override
    public Object parsePayload(String jsonStr) {
        return parseEvaluateReply(jsonStr);
    }

    @Override
    public String getCmd() {
        return "evaluateReply";
    }
    public EvaluateReplyBean parseEvaluateReply(String jsonStr){
        return JSON.parseObject(jsonStr,EvaluateReplyBean.class);
    }
    @Override
    public BaseMessageBean buildMessage(Object... args) {
        return null;
    }


    @Override
    public View createView(Context context) {
        evaluateView = new EvaluateView(context);
        return evaluateView;
    }

    @Override
    public void bindView(BaseMessageBean base) {
        // The payload data object is serialized back to a JSON string and parsed into an
        // EvaluateReplyBean, turning the generic JSON into the typed bean the view takes.
        EvaluateReplyBean replyBean = parseEvaluateReply(base.getPayload().getData().toJSONString());
        evaluateView.setData(replyBean);
    }
}
