package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * Entering a conversation (robot or agent): who the other side is (userData) and the messages
 * exchanged so far (chatMessages, each in the shape of a history message).
 */
public class EnterConversationBean {
    private UserData userData = new UserData();
    private List<IMHistoryBean> chatMessages = new ArrayList<>();

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public List<IMHistoryBean> getChatMessages() {
        return chatMessages;
    }

    public void setChatMessages(List<IMHistoryBean> chatMessages) {
        this.chatMessages = chatMessages;
    }

    public static class UserData {
        private String uid = "";
        private String nickname = "";
        private String avatar = "";

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
