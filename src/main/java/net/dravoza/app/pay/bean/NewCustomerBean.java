/*
 * Groups the gift text, the amount and two buttons as private fields with getter and setter pairs;
 * every field starts non-null, with empty strings and empty BtnBean instances.
 */
package net.dravoza.app.pay.bean;

import java.io.Serializable;

/**
 * The new-customer gift shown after a first payment.
 */
public class NewCustomerBean implements Serializable {
    private String title = "";
    private String text = "";
    private String money = "";
    /**
     * btn and ext_btn share the BtnBean shape of a label and a jump_url; a setter can still
     * replace either of them with null.
     */
    private BtnBean btn = new BtnBean();
    private BtnBean ext_btn = new BtnBean();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public BtnBean getBtn() { return btn; }
    public void setBtn(BtnBean btn) { this.btn = btn; }
    public BtnBean getExt_btn() { return ext_btn; }
    public void setExt_btn(BtnBean ext_btn) { this.ext_btn = ext_btn; }

    /**
     * Pairs a button's label with the target it opens; both start as empty strings, so an unset
     * button has no text and no target.
     */
    public static class BtnBean implements Serializable {
        private String text = "";
        private String jump_url = "";
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
    }
}
