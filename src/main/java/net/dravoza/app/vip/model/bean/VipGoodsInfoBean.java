/*
 * Holds the data behind the VIP goods screen: a VIP flag and a list of goods, each with an id,
 * picture, title and price as strings. Every field starts non-null, so a bean whose setters were
 * never called yields an empty flag and an empty list.
 */
package net.dravoza.app.vip.model.bean;

import java.util.ArrayList;
import java.util.List;

public class VipGoodsInfoBean {
    private String is_vip = "";
    /**
     * With this default empty list, showGoods adds no items and leaves selectedId unchanged.
     */
    private List<GoodsBean> goods = new ArrayList<>();

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public static class GoodsBean {
        /**
         * The screen uses si_id as each item view's tag and sends it on as the "si_id" extra.
         */
        private String si_id = "";
        private String si_pic = "";
        private String si_title = "";
        private String si_cprice = "";

        public String getSi_id() {
            return si_id;
        }

        public void setSi_id(String si_id) {
            this.si_id = si_id;
        }

        public String getSi_pic() {
            return si_pic;
        }

        public void setSi_pic(String si_pic) {
            this.si_pic = si_pic;
        }

        public String getSi_title() {
            return si_title;
        }

        public void setSi_title(String si_title) {
            this.si_title = si_title;
        }

        public String getSi_cprice() {
            return si_cprice;
        }

        public void setSi_cprice(String si_cprice) {
            this.si_cprice = si_cprice;
        }
    }
}
