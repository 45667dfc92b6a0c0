/*
 * Holds one page of ordered goods that can be commented on: a banner, the goods rows and
 * has_more_page. Each row carries its own comment button. Every nested bean and string starts
 * non-null, so a missing part reads as empty.
 */
package net.dravoza.app.comment.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "goodscomment/order" data: the goods of the user's orders that can be (or were) commented on.
 */
public class OrderSentCommentBean {
    public BannerInfoBean banner = new BannerInfoBean();
    /**
     * 1 when another page follows; 0 when absent.
     */
    public int has_more_page;
    public List<GoodsBean> list = new ArrayList<>();

    public BannerInfoBean getBanner() { return banner; }
    public int getHas_more_page() { return has_more_page; }
    public List<GoodsBean> getList() { return list; }

    public static class BannerInfoBean {
        public String pic = "";
        public String jump_url = "";

        public String getPic() { return pic; }
        public String getJump_url() { return jump_url; }
    }

    public static class GoodsBean {
        public String goods_id = "";
        public String order_no = "";
        public String title = "";
        public String image = "";
        public String money = "";
        public String profit_txt = "";
        public String av_zvalue = "";
        public String av_fvalue = "";
        /**
         * Non-null by default, so getComment_btn() can be read without a null check unless a
         * parser stores null.
         */
        public CommentBtnBean comment_btn = new CommentBtnBean();

        public String getTitle() { return title; }
        public String getImage() { return image; }
        public String getMoney() { return money; }
        public String getProfit_txt() { return profit_txt; }
        public String getAv_zvalue() { return av_zvalue; }
        public String getAv_fvalue() { return av_fvalue; }
        public CommentBtnBean getComment_btn() { return comment_btn; }
    }

    /** The row's button: its text and where it leads. */
    public static class CommentBtnBean {
        public String title = "";
        public String jump_url = "";
        /**
         * Defaults to 0 when the answer leaves it out.
         */
        public int button_type;

        public String getTitle() { return title; }
        public int getButton_type() { return button_type; }
        public String getJump_url() { return jump_url; }
    }
}
