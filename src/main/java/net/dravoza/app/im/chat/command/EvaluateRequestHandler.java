/*
 * Builds the outgoing "evaluateRequest" message that submits a rating on the Conversation channel.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.ib.AppEngine;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.login.account.UserPrefs;

public class EvaluateRequestHandler  implements MessageCommand {
    @Override
    public Object parsePayload(String jsonStr) {
        return parseEvaluateRequest(jsonStr);
    }
    @Override
    public String getCmd() {
        return "evaluateRequest";
    }
    public EvaluateRequestHandler parseEvaluateRequest(String jsonStr){
        return JSON.parseObject(jsonStr,EvaluateRequestHandler.class);
    }
    @Override
    public BaseMessageBean buildMessage(Object... args) {
        // Callers pass degree, reason and is_reply as args 0 to 2; fewer than three throws. The
        // uid is not an argument: it is read from the stored user preferences at build time.
        // Confirm is set to 1.
        BaseMessageBean base = BaseMessageBean.createSentComBean("Conversation","evaluateRequest");
        base.setConfirm(1);
        JSONObject data = new JSONObject();
        data.put("degree",args[0]);
        data.put("reason",args[1]);
        data.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        data.put("is_reply",args[2]);
        base.getPayload().setData(data);
        return base;
    }
}
