/*
 * Holds the string settings used to start a chat session, such as the token, connection server,
 * role and seller fields, as a plain bean with paired getters and setters and no logic of its own.
 */
package net.dravoza.app.im.model.bean;

public class IMInitBean {

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getConnectServer() {
        return connectServer;
    }

    public void setConnectServer(String connectServer) {
        this.connectServer = connectServer;
    }

    public String getAppIcoType() {
        return appIcoType;
    }

    public void setAppIcoType(String appIcoType) {
        this.appIcoType = appIcoType;
    }

    public String getRole() {
        return role;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFmark() {
        return fmark;
    }

    public void setFmark(String fmark) {
        this.fmark = fmark;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getReferType() {
        return referType;
    }

    public void setReferType(String referType) {
        this.referType = referType;
    }

    public String getReferNo() {
        return referNo;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    public String getToRobot() {
        return toRobot;
    }

    public void setToRobot(String toRobot) {
        this.toRobot = toRobot;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Every private field starts as an empty string, so a bean that was never filled returns ""
     * rather than null from its getters and callers can compare or concatenate without null
     * checks.
     */
    private String token = "";
    private String connectServer = "";
    private String connector = "";
    private String appIcoType = "";
    private String role = "";
    private String level = "";
    private String fmark = "";
    private String seller = "";
    private String sellerId = "";
    private String referType = "";
    private String referNo = "";
    private String toRobot = "";
    private String sessionStatus = "";
    private String errMsg = "";

    /**
     * connector is declared with the other private fields above and also defaults to an empty
     * string; only its accessors sit here.
     */
    public String getConnector() {
        return connector;
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }

    /**
     * Unlike the other fields, entry is public and has no initializer, so it is null until set and
     * can be written directly without going through setEntry.
     */
    public String entry;

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
