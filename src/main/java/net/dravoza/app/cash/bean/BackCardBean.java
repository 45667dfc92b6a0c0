/*
 * Field names match the JSON keys that fastjson fills them from, and the class is Serializable so
 * it can travel as an Intent extra. Fields start as empty strings, so a missing key yields ""
 * rather than null. An empty id is what makes CashService.saveCard add a card rather than update
 * one.
 */
package net.dravoza.app.cash.bean;

import java.io.Serializable;

/**
 * The bank card a withdrawal goes to (bankcard/selectdefault); handed to BankCardAddConfirmActivity
 * (extra "card") to be changed.
 */
public class BackCardBean implements Serializable {
    private String id = "";
    private String bank_id = "";
    private String bank_name = "";
    private String card_no = "";
    private String username = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBank_id() { return bank_id; }
    public void setBank_id(String bank_id) { this.bank_id = bank_id; }
    public String getBank_name() { return bank_name; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
    public String getCard_no() { return card_no; }
    public void setCard_no(String card_no) { this.card_no = card_no; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}
