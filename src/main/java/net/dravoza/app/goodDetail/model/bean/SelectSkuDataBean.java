/*
 * Carries one finished SKU choice between screens by value. It holds the chosen SkuBean, the ids
 * and names of its two attribute values, the quantity as text, the stock, and a click flag and
 * type. Bundle transport goes through the Parcelable half: the Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them. Serializable covers the other transport
 * paths.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The result of the SKU selection: the chosen SKU, its two attribute values (ids and names), the
 * quantity as text, the stock, and which button closed the selector. Handed to the selector as
 * its default through a Bundle, hence Parcelable.
 */
public class SelectSkuDataBean implements Serializable, Parcelable {
    /**
     * Nested Parcelable, so writeParcelable/readParcelable need SkuBean's own CREATOR; it may be
     * null, which the Parcel calls carry through as null.
     */
    public SKUInfoBean.SkuBean selectSKUBean;
    /**
     * Written as a single byte (1 or 0) because Parcel has no boolean writer for this API level
     * range.
     */
    public boolean isClickOkButton;
    public int clickType;
    public String nowSelectZavID;
    public String nowSelectFavID;
    public String nowSelectZavName;
    public String nowSelectFavName;
    /**
     * Kept as a String rather than an int, so whatever text the selector held round-trips
     * unchanged, including null.
     */
    public String nowSelectNum;
    public int stock;

    /**
     * Leaves every field at its default: null references, false, and 0 for clickType and stock.
     */
    public SelectSkuDataBean() {
    }

    public SKUInfoBean.SkuBean getSelectSKUBean() { return selectSKUBean; }
    public String getNowSelectZavID() { return nowSelectZavID; }
    public String getNowSelectFavID() { return nowSelectFavID; }
    public String getNowSelectZavName() { return nowSelectZavName; }
    public String getNowSelectFavName() { return nowSelectFavName; }
    public String getNowSelectNum() { return nowSelectNum; }
    public int getStock() { return stock; }

    /**
     * Mirror of writeToParcel. Swapping any two reads, or adding a field to only one side, shifts
     * every later value and silently corrupts the bean.
     */
    protected SelectSkuDataBean(Parcel in) {
        // Passing SkuBean's class loader lets the framework find SkuBean's CREATOR when
        // unparcelling in another loader context.
        selectSKUBean = in.readParcelable(SKUInfoBean.SkuBean.class.getClassLoader());
        isClickOkButton = in.readByte() != 0;
        clickType = in.readInt();
        nowSelectZavID = in.readString();
        nowSelectFavID = in.readString();
        nowSelectZavName = in.readString();
        nowSelectFavName = in.readString();
        nowSelectNum = in.readString();
        stock = in.readInt();
    }

    /**
     * The field order here is the wire format that the Parcel constructor above depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(selectSKUBean, flags);
        dest.writeByte((byte) (isClickOkButton ? 1 : 0));
        dest.writeInt(clickType);
        dest.writeString(nowSelectZavID);
        dest.writeString(nowSelectFavID);
        dest.writeString(nowSelectZavName);
        dest.writeString(nowSelectFavName);
        dest.writeString(nowSelectNum);
        dest.writeInt(stock);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Public static CREATOR is what Parcel and Bundle look up by reflection to rebuild the bean.
     */
    public static final Creator<SelectSkuDataBean> CREATOR = new Creator<SelectSkuDataBean>() {
        @Override
        public SelectSkuDataBean createFromParcel(Parcel in) {
            return new SelectSkuDataBean(in);
        }

        @Override
        public SelectSkuDataBean[] newArray(int size) {
            return new SelectSkuDataBean[size];
        }
    };
}
