/*
 * A plain Serializable holder that LoginRequest.fetchUrl fills from the token and user-info
 * answers and that thirdParams reads back as form fields. Being Serializable lets
 * LoginBindMobileActivity carry it in an Intent extra.
 */
package net.dravoza.app.login.bean;

import java.io.Serializable;

/**
 * A third-party (WeChat) account: the token and openid of the authorization, then the nickname, picture and unionid of its user info.
 */
public class ThirdLoginBean implements Serializable {
    /**
     * client is the one field fetchUrl never sets; it reaches the server only if a caller fills it
     * before thirdParams runs.
     */
    private String client;
    private String token;
    private String openid;
    /**
     * Stored from expires_in by fetchUrl, but thirdParams does not send it.
     */
    private String expires_in;
    private String picurl;
    private String thirdNick;
    private String thirdUnionid;
    /**
     * The answer's errcode; optString leaves it "" when the answer has none.
     */
    private String errorCode;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getThirdNick() {
        return thirdNick;
    }

    public void setThirdNick(String thirdNick) {
        this.thirdNick = thirdNick;
    }

    public String getThirdUnionid() {
        return thirdUnionid;
    }

    public void setThirdUnionid(String thirdUnionid) {
        this.thirdUnionid = thirdUnionid;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
