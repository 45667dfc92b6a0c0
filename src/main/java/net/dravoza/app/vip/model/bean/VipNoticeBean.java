/*
 * Holds the open-VIP notice data and flattens it into a Parcel so it can be passed between
 * components. The protected Parcel constructor and writeToParcel share one field order: a presence
 * flag, then title and content, then the item count followed by text/logo pairs, and last the
 * button text and jump_url. Any field added on one side must be added at the same position on the
 * other. Otherwise every later read shifts and the object comes back garbled.
 */
package net.dravoza.app.vip.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The "VIP opened" notice shown once after start: a title, a content line, icon items and a button.
 * Travels to VipDialogActivity as a Parcelable.
 */
public class VipNoticeBean implements Parcelable {
    /**
     * Starts as an empty object so the getters work on a newly built bean; only the Parcel
     * constructor sets it to null, when the flag it reads is 0.
     */
    public OpenVipBean open_vip = new OpenVipBean();

    public VipNoticeBean() {
    }

    public OpenVipBean getOpen_vip() {
        return open_vip;
    }

    public static class OpenVipBean {
        public String title = "";
        public String content = "";
        public List<ExtBean> ext_list = new ArrayList<>();
        public BtnBean btn = new BtnBean();

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<ExtBean> getExt_list() {
            return ext_list;
        }

        public BtnBean getBtn() {
            return btn;
        }
    }

    public static class ExtBean {
        public String text = "";
        public String logo = "";

        public String getText() {
            return text;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class BtnBean {
        public String text = "";
        public String jump_url = "";

        public String getText() {
            return text;
        }

        public String getJump_url() {
            return jump_url;
        }
    }

    protected VipNoticeBean(Parcel in) {
        // The leading int tells a null open_vip (0) from a present one (1), so null survives a
        // round trip instead of turning into an empty notice.
        if (in.readInt() == 1) {
            open_vip = new OpenVipBean();
            open_vip.title = in.readString();
            open_vip.content = in.readString();
            // n is the count written by writeToParcel, and the loop must read exactly n text/logo
            // pairs before the button strings. An empty list writes 0 and the loop is skipped.
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                ExtBean ext = new ExtBean();
                ext.text = in.readString();
                ext.logo = in.readString();
                open_vip.ext_list.add(ext);
            }
            // btn cannot be null here because the new OpenVipBean creates one, so its fields are
            // assigned directly.
            open_vip.btn.text = in.readString();
            open_vip.btn.jump_url = in.readString();
        } else {
            open_vip = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(open_vip == null ? 0 : 1);
        if (open_vip == null) return;
        dest.writeString(open_vip.title);
        dest.writeString(open_vip.content);
        // A null list or button is written as empty rather than left out, so the count and both
        // button strings are always present and the reader's fixed sequence still lines up.
        List<ExtBean> list = open_vip.ext_list == null ? new ArrayList<ExtBean>() : open_vip.ext_list;
        dest.writeInt(list.size());
        for (ExtBean ext : list) {
            dest.writeString(ext.text);
            dest.writeString(ext.logo);
        }
        BtnBean btn = open_vip.btn == null ? new BtnBean() : open_vip.btn;
        dest.writeString(btn.text);
        dest.writeString(btn.jump_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipNoticeBean> CREATOR = new Creator<VipNoticeBean>() {
        @Override
        public VipNoticeBean createFromParcel(Parcel in) {
            return new VipNoticeBean(in);
        }

        @Override
        public VipNoticeBean[] newArray(int size) {
            return new VipNoticeBean[size];
        }
    };
}
