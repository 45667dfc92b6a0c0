/*
 * Groups six values, each with a getter and setter. Three private strings start empty, the int
 * cartNum starts at zero, and the public strings transport and comment start null.
 */
package net.dravoza.app.personalcenter.model.bean;

public class MessageReddotBean {

    private String nopay="";
    private String nodelivery="";
    private String aftersale="";
    private int cartNum;
    /**
     * Unlike the other fields, these two are public and have no initial value. They can be read or
     * written directly and stay null until assigned.
     */
    public String transport;
    public String comment;

    public String getNopay() {
        return nopay;
    }

    public void setNopay(String nopay) {
        this.nopay = nopay;
    }

    public String getNodelivery() {
        return nodelivery;
    }

    public void setNodelivery(String nodelivery) {
        this.nodelivery = nodelivery;
    }

    public String getAftersale() {
        return aftersale;
    }

    public void setAftersale(String aftersale) {
        this.aftersale = aftersale;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
