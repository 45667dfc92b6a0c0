/*
 * One receiving address as a serializable bean, so it can travel in Intent extras and be built by
 * fastjson from the list and save replies. String fields start as empty strings, and is_default is
 * an int flag.
 */
package net.dravoza.app.address.bean;

import java.io.Serializable;

/**
 * A receiving address of the user, as the address/* and settle/* answers give it.
 */
public class AddressInfo implements Serializable {
    /**
     * Kept constant so a serialized instance in an Intent extra still matches this class when it
     * is read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * With empty defaults, a key absent from the JSON leaves "" rather than null, so setText calls
     * and string compares need no null check for it.
     */
    private String id = "";
    private String username = "";
    private String mobile = "";
    private String province = "";
    private String city = "";
    private String town = "";
    private String addr = "";
    /**
     * The region ids ride along with the names, but the address form sends only the names.
     */
    private String province_id = "";
    private String city_id = "";
    private String town_id = "";
    /**
     * 1 marks the default address. The edit screen turns its default switch on only for 1 and
     * sends "1" or "0" back.
     */
    private int is_default;
    /** "1" on the address the server marks as chosen. */
    private String select = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * The underscored accessor names match the JSON keys. fastjson binds by these names, so
     * renaming one changes the key it reads.
     */
    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getTown_id() {
        return town_id;
    }

    public void setTown_id(String town_id) {
        this.town_id = town_id;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
