/*
 * Shows an EvaluateView for the "evaluateSendToUser" command. Payloads parse into an
 * EvaluateSendToUserBean, but binding does not use it.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EvaluateSendToUserBean;
import net.dravoza.app.im.view.EvaluateView;

public class EvaluateSendToUserHandler implements CardCommand<EvaluateSendToUserBean> {
    private EvaluateView evaluateView;
    @Override
    public Object parsePayload(String jsonStr) {
        return parseEvaluateSendToUser(jsonStr);
    }
    @Override
    public String getCmd() {
        return "evaluateSendToUser";
    }
    public EvaluateSendToUserBean parseEvaluateSendToUser(String jsonStr) {
        return JSON.parseObject(jsonStr,EvaluateSendToUserBean.class);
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
        // Binding only clears the view, so each bind resets whatever the view last showed,
        // whatever the payload holds.
        evaluateView.clear();
    }
}
