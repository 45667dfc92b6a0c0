/*
 * Models one chat socket message as a bean that fastjson turns into JSON. The top-level fields
 * carry message metadata, and the nested PayloadBean carries a command name plus a JSONObject of
 * data. createSentComBean builds an outgoing command stamped with a fresh client id, the socket
 * manager's state and the current time. toString serializes the bean after copying the current
 * conversation id into the payload data. The send-state, history and user-sent flags are set
 * locally and read by BaseIMItemView to pick the bubble and status icons.
 */
package net.dravoza.app.im.model.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.TimeUtil;

import net.dravoza.app.im.chat.SocketManager;

public class BaseMessageBean {

    /**
     * Starts at -1, which BaseIMItemView treats like any value other than 0 or 1, so a newly built
     * bean shows as still sending.
     */
    private int messageSendState = -1;//消息发送状态：1为发送成功，0为发送失败，其余为发送中
    private boolean isHistoryMessage;//是否为历史消息

    public int getMessageSendState() {
        return messageSendState;
    }

    public void setMessageSendState(int messageSendState) {
        this.messageSendState = messageSendState;
    }

    public boolean isHistoryMessage() {
        return isHistoryMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        isHistoryMessage = historyMessage;
    }

    //客户端自定义的id
    private String cmid;

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    private int sn;
    private String ver;
    private String mid;
    private String type;
    private long time;
    private int confirm;
    private int rebase;
    private String sid;

    private boolean isUserSent;//消息是否客户发出

    public int getSn() {
        return sn;
    }

    public boolean isUserSent() {
        return isUserSent;
    }

    public void setUserSent(boolean userSent) {
        isUserSent = userSent;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getRebase() {
        return rebase;
    }

    public void setRebase(int rebase) {
        this.rebase = rebase;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Strings start empty rather than null and a payload always exists, so reading
     * getPayload().getData() on a freshly built bean does not hit null.
     */
    public BaseMessageBean() {
        ver = "";
        mid = "";
        cmid = "";
        type = "";
        sid = "";
        payload = new PayloadBean();
    }

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    /**
     * 创建命令
     */
    public static BaseMessageBean createSentComBean(String type, String cmd) {
        BaseMessageBean bmb = new BaseMessageBean();
        bmb.setConfirm(0);
        bmb.setType(type);
        // The client id is a 32-length value from DisplayUtils.randomString, so each command built
        // here gets its own cmid.
        bmb.setCmid(DisplayUtils.randomString(32));
        bmb.setSn(SocketManager.getInstance().getState());
        bmb.setVer("2.3.1");
        // TimeUtil.getCurrentTime returns a string that is parsed here; a non-numeric value throws
        // NumberFormatException and no bean is returned.
        bmb.setTime(Long.parseLong(TimeUtil.getCurrentTime()));
        PayloadBean pb = new PayloadBean();
        // The payload is attached before its cmd is set; this works because the bean and pb refer
        // to the same PayloadBean object.
        bmb.setPayload(pb);
        pb.setCmd(cmd);
        return bmb;
    }

    @Override
    public String toString() {
        // Every call writes conversationId into the payload data when a created conversation
        // exists, overwriting any earlier value, so merely printing the bean also changes what it
        // sends. fastjson then serializes through the getters, so the local send-state, history
        // and user-sent flags appear in the JSON too.
        if (SocketManager.getInstance().getCreateConversation() != null) {
            getPayload().getData().put("conversationId", SocketManager.getInstance().getCreateConversation().getConversationId());
        }
        return JSON.toJSONString(this);
    }

    public static class PayloadBean {
        private String cmd = "";

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        /**
         * Starts as an empty JSONObject so put calls like the one in toString work without a prior
         * setData.
         */
        private JSONObject data = new JSONObject();

        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }

}
