/*
 * Holds the two ids from a createConversation answer. Both start as empty strings, so a bean whose
 * setters are never called returns "" rather than null.
 */
package net.dravoza.app.im.model.bean.messagebean;

/**
 * Answer to createConversation: the conversation the server opened.
 */
public class CreateConversationBean {
    private String conversationId = "";
    private String sellerId = "";

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
