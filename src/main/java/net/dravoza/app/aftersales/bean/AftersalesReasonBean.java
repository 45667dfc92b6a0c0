/*
 * Holds the reasons for one after-sales type, filled only through setters, since no JSON is parsed
 * here. Each reason lists ReasonTypeBean links that point into this bean's refundType list, so
 * choosing a reason narrows the refund kinds on offer. Every string starts empty and every list
 * starts as an empty ArrayList. Getters therefore return null only after a setter was given null.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * refundapply/reason: the reasons for an after-sales type, and the kinds of refund each reason
 * allows (ReasonsBean.type holds indexes into refundType).
 */
public class AftersalesReasonBean implements Serializable {
    private String title = "";
    private String typeTitle = "";
    private String comParam = "";
    /**
     * reasons and refundType are separate lists joined only by ReasonTypeBean.index and
     * RefundTypeBean.index. Nothing here checks that an index has a match in refundType, so code
     * that looks one up must handle an index that is out of range.
     */
    private List<ReasonsBean> reasons = new ArrayList<>();
    private List<RefundTypeBean> refundType = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTypeTitle() { return typeTitle; }
    public void setTypeTitle(String typeTitle) { this.typeTitle = typeTitle; }
    public String getComParam() { return comParam; }
    public void setComParam(String comParam) { this.comParam = comParam; }
    public List<ReasonsBean> getReasons() { return reasons; }
    public void setReasons(List<ReasonsBean> reasons) { this.reasons = reasons; }
    public List<RefundTypeBean> getRefundType() { return refundType; }
    public void setRefundType(List<RefundTypeBean> refundType) { this.refundType = refundType; }

    /**
     * One reason entry with its display strings and extraParam. Its type list holds the links to
     * the refund kinds allowed with it.
     */
    public static class ReasonsBean implements Serializable {
        private String desc = "";
        private String rightText = "";
        private String tips = "";
        private String extraParam = "";
        /**
         * An empty list means no refund kind is linked to this reason. Setting it to null removes
         * the non-null default.
         */
        private List<ReasonTypeBean> type = new ArrayList<>();

        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getRightText() { return rightText; }
        public void setRightText(String rightText) { this.rightText = rightText; }
        public String getTips() { return tips; }
        public void setTips(String tips) { this.tips = tips; }
        public String getExtraParam() { return extraParam; }
        public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
        public List<ReasonTypeBean> getType() { return type; }
        public void setType(List<ReasonTypeBean> type) { this.type = type; }
    }

    /** Points at refundType[index], with the parameter that kind is applied with. */
    public static class ReasonTypeBean implements Serializable {
        /**
         * The value that selects an entry of refundType. Per the class comment it is read as a
         * position in that list.
         */
        private int index;
        private String extraParam = "";
        /**
         * A free list of strings kept per link. Nothing here ties its contents to
         * RefundTypeBean.list.
         */
        private List<String> list = new ArrayList<>();

        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }
        public String getExtraParam() { return extraParam; }
        public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
        public List<String> getList() { return list; }
        public void setList(List<String> list) { this.list = list; }
    }

    /**
     * One refund kind, with title, msg, icon and extraParam. Its index is what
     * ReasonTypeBean.index refers to.
     */
    public static class RefundTypeBean implements Serializable {
        private int index;
        private String title = "";
        private String msg = "";
        private String icon = "";
        private String extraParam = "";
        /**
         * Each refund kind keeps its own string list, separate from the lists on the links.
         */
        private List<String> list = new ArrayList<>();

        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getExtraParam() { return extraParam; }
        public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
        public List<String> getList() { return list; }
        public void setList(List<String> list) { this.list = list; }
    }
}
