/*
 * Holds the refundapply/type answer, filled through setters. It contains titled groups (ListBean),
 * each with its own RefundTypeBean options, plus a customer-service link and text.
 * AftersalesTypeActivity draws one view per group in list order and passes the group's position
 * along. Type and status are strings, so they must be compared with string values such as "1", not
 * ints.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * refundapply/type: the after-sales types offered for a goods line (refund only, return,
 * exchange, ...), grouped.
 */
public class AftersalesTypeBean implements Serializable {
    private int index;
    private String extraParam = "";
    /**
     * Group order is kept as received, and a group's position here is the index its view is bound
     * with.
     */
    private List<ListBean> list = new ArrayList<>();
    /** The customer-service link and its entry text shown under the types. */
    private String customerServiceUrl = "";
    /**
     * Paired with customerServiceUrl. The type screen's contact button acts only while the
     * presenter's getTypeBean() is not null.
     */
    private String customerServiceEntry = "";

    public String getCustomerServiceUrl() { return customerServiceUrl; }
    public void setCustomerServiceUrl(String customerServiceUrl) { this.customerServiceUrl = customerServiceUrl; }
    public String getCustomerServiceEntry() { return customerServiceEntry; }
    public void setCustomerServiceEntry(String customerServiceEntry) { this.customerServiceEntry = customerServiceEntry; }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getExtraParam() { return extraParam; }
    public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /**
     * One titled group. Its title and refundType list are handed together to one
     * AftersalesTypeView in the type screen.
     */
    public static class ListBean implements Serializable {
        private String title = "";
        /**
         * An empty list still yields a group view, which has no options to show.
         */
        private List<RefundTypeBean> refundType = new ArrayList<>();

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public List<RefundTypeBean> getRefundType() { return refundType; }
        public void setRefundType(List<RefundTypeBean> refundType) { this.refundType = refundType; }

        /** type "1" refund only, "2" return and refund, "3" exchange; status 1 can be chosen. */
        public static class RefundTypeBean implements Serializable {
            /**
             * A missing type stays empty and matches none of "1", "2" or "3" from the class
             * comment.
             */
            private String type = "";
            private String title = "";
            private String msg = "";
            private String icon = "";
            private String tag = "";
            private String popupTips = "";
            private String extraParam = "";
            /**
             * Kept as a string. A missing value stays empty, which is not the "1" that marks a
             * kind as selectable.
             */
            private String status = "";

            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getMsg() { return msg; }
            public void setMsg(String msg) { this.msg = msg; }
            public String getIcon() { return icon; }
            public void setIcon(String icon) { this.icon = icon; }
            public String getTag() { return tag; }
            public void setTag(String tag) { this.tag = tag; }
            public String getPopupTips() { return popupTips; }
            public void setPopupTips(String popupTips) { this.popupTips = popupTips; }
            public String getExtraParam() { return extraParam; }
            public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
