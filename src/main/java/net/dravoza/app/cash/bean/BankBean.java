/*
 * Holds a bank's id and name, filled by fastjson from matching JSON keys. Both fields default to
 * empty strings, and the class is Serializable so it can pass as an Intent extra.
 */
package net.dravoza.app.cash.bean;

import java.io.Serializable;

/**
 * One bank of the bank list (bankcard/banklist), handed back by BankListActivtiy (extra "bank").
 */
public class BankBean implements Serializable {
    private String bank_id = "";//银行ID
    private String bank_name = "";//银行名称

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
