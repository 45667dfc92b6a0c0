/*
 * A serializable pair of a place name and its full address, both empty strings until set.
 */
package net.dravoza.app.address.bean;

import java.io.Serializable;

/**
 * A place suggestion for the address form: its name (may hold HTML highlight) and full address.
 */
public class AddressItem implements Serializable {
    private String name = "";
    private String address = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
