/*
 * Parses the order/multexpress answer once, in the constructor, into plain fields: one
 * ExpressPackageBean per packages entry, the image urls still waiting to ship, and the urge flag
 * and text. Each package keeps its own JSON text so it can travel through a Parcel and be rebuilt
 * by the same constructor on the other side. Traces and goods reuse the small TraceBean and
 * GoodsBean holders. Entries that are not objects are skipped everywhere, and missing keys become
 * "" or 0.
 */
package net.dravoza.app.logistics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * order/multexpress: the parcels of an order, each with its carrier, number, tracking steps and
 * the goods inside, plus images of goods still waiting to ship and whether delivery can be urged.
 */
public class MultexpressBean {
    private final List<ExpressPackageBean> expressPackages = new ArrayList<>();
    /**
     * Starts as an empty array, not null, so callers can loop over it when the answer has no
     * wait_deliver_images.
     */
    private String[] waitDeliverImages = new String[0];
    private int canUrge;
    private String urgeText = "";

    public MultexpressBean(JSONObject json) {
        JSONArray packages = json.optJSONArray("packages");
        if (packages != null) {
            for (int i = 0; i < packages.length(); i++) {
                JSONObject p = packages.optJSONObject(i);
                // Entries that are not objects are dropped, so positions in this list may not
                // match those in the JSON array.
                if (p != null) expressPackages.add(new ExpressPackageBean(p));
            }
        }
        JSONArray wait = json.optJSONArray("wait_deliver_images");
        if (wait != null) {
            waitDeliverImages = new String[wait.length()];
            for (int i = 0; i < wait.length(); i++) waitDeliverImages[i] = wait.optString(i);
        }
        // optInt gives 0 when can_urge is absent, which reads as urging not allowed.
        canUrge = json.optInt("can_urge");
        urgeText = json.optString("urge_text");
    }

    public List<ExpressPackageBean> getExpressPackages() {
        return expressPackages;
    }

    public String[] getWaitDeliverImages() {
        return waitDeliverImages;
    }

    /** 1 when the user may urge the seller to ship. */
    public int getCanUrge() {
        return canUrge;
    }

    public String getUrgeText() {
        return urgeText;
    }

    /** One parcel. Parcelable by its JSON, so it can ride in an Intent. */
    public static class ExpressPackageBean implements Parcelable {
        /**
         * The raw package text is the only thing written to a Parcel; every parsed field is
         * rebuilt from it.
         */
        private final String json;
        private String company = "";
        private String expressNo = "";
        private String status = "";
        private final List<TraceBean> traces = new ArrayList<>();
        /**
         * Always present, even without order_info, so getOrderInfo never returns null; in that
         * case both of its lists are empty.
         */
        private final OrderInfoBean orderInfo = new OrderInfoBean();

        public ExpressPackageBean(JSONObject p) {
            json = p.toString();
            company = p.optString("company");
            expressNo = p.optString("express_no");
            status = p.optString("status");
            JSONArray t = p.optJSONArray("traces");
            if (t != null) {
                for (int i = 0; i < t.length(); i++) {
                    JSONObject o = t.optJSONObject(i);
                    if (o != null) traces.add(new TraceBean(o.optString("time"), o.optString("context")));
                }
            }
            JSONObject info = p.optJSONObject("order_info");
            if (info != null) {
                // goods returns an empty list for a missing array, so a missing cur_order or
                // other_order adds nothing.
                orderInfo.curOrder.addAll(goods(info.optJSONArray("cur_order")));
                orderInfo.otherOrder.addAll(goods(info.optJSONArray("other_order")));
            }
        }

        private static List<GoodsBean> goods(JSONArray a) {
            List<GoodsBean> out = new ArrayList<>();
            if (a != null) {
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    if (o != null) out.add(new GoodsBean(o.optString("image"), o.optInt("num")));
                }
            }
            return out;
        }

        public String getCompany() {
            return company;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getStatus() {
            return status;
        }

        public List<TraceBean> getTraces() {
            return traces;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the JSON text. createFromParcel runs the constructor on it again, so any
            // change to the constructor also changes what the receiving side gets.
            dest.writeString(json);
        }

        public static final Creator<ExpressPackageBean> CREATOR = new Creator<ExpressPackageBean>() {
            @Override
            public ExpressPackageBean createFromParcel(Parcel in) {
                try {
                    // Text that fails to parse gives an empty package, with all fields "" and
                    // empty lists, instead of an exception.
                    return new ExpressPackageBean(new JSONObject(in.readString()));
                } catch (org.json.JSONException e) {
                    return new ExpressPackageBean(new JSONObject());
                }
            }

            @Override
            public ExpressPackageBean[] newArray(int size) {
                return new ExpressPackageBean[size];
            }
        };
    }

    /**
     * Shared by the parcel list and LogisticsBean, and never changed once built.
     */
    public static class TraceBean implements Serializable {
        private final String time;
        private final String context;

        public TraceBean(String time, String context) {
            this.time = time;
            this.context = context;
        }

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }

    /** The goods of this order in the parcel, and goods of other orders that travel with them. */
    public static class OrderInfoBean implements Serializable {
        /**
         * Filled by ExpressPackageBean through direct field access, which the enclosing class
         * allows; there are no setters.
         */
        private final List<GoodsBean> curOrder = new ArrayList<>();
        private final List<GoodsBean> otherOrder = new ArrayList<>();

        public List<GoodsBean> getCurOrder() {
            return curOrder;
        }

        public List<GoodsBean> getOtherOrder() {
            return otherOrder;
        }
    }

    public static class GoodsBean implements Serializable {
        private final String image;
        private final int num;

        /**
         * num is 0 when the answer leaves it out.
         */
        public GoodsBean(String image, int num) {
            this.image = image;
            this.num = num;
        }

        public String getImage() {
            return image;
        }

        public int getNum() {
            return num;
        }
    }
}
