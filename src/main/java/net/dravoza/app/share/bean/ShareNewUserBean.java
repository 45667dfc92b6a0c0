/*
 * Carries one picture's URL and price between components as a Parcelable. Once built, the values
 * can only be read, since there are no setters. The default constructor leaves both strings empty.
 */
package net.dravoza.app.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods picture of a new-user share, with its price.
 */
public class ShareNewUserBean implements Parcelable {
    private String imageUrl = "";
    private String price = "";

    public ShareNewUserBean() {
    }

    public ShareNewUserBean(String imageUrl, String price) {
        this.imageUrl = imageUrl;
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Reads imageUrl then price, the same order writeToParcel uses; swapping either order swaps
     * the two values.
     */
    protected ShareNewUserBean(Parcel in) {
        imageUrl = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this CREATOR to rebuild the bean on the receiving side.
     */
    public static final Creator<ShareNewUserBean> CREATOR = new Creator<ShareNewUserBean>() {
        @Override
        public ShareNewUserBean createFromParcel(Parcel in) {
            return new ShareNewUserBean(in);
        }

        @Override
        public ShareNewUserBean[] newArray(int size) {
            return new ShareNewUserBean[size];
        }
    };
}
