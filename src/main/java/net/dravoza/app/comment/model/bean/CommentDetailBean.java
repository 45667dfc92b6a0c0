/*
 * Holds one comment's detail for reading. Every field starts non-null, so missing parts read as
 * empty strings, an empty picture list or default beans.
 */
package net.dravoza.app.comment.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

/**
 * "goodscomment/detail" data: the comment text, time and pictures, the goods commented on and
 * its share info. expand is the page's own fold state.
 */
public class CommentDetailBean {
    public String info = "";
    public String time = "";
    public List<String> img = new ArrayList<>();
    public CommentBean.GoodsInfo goods_info = new CommentBean.GoodsInfo();
    public ShareBean share_info = new ShareBean();
    /**
     * Starts false, i.e. folded, and has no public field, so this code changes it only through
     * setExpand.
     */
    private boolean expand;

    public String getInfo() { return info; }
    public String getTime() { return time; }
    public List<String> getImg() { return img; }
    public CommentBean.GoodsInfo getGoods_info() { return goods_info; }
    public ShareBean getShare_info() { return share_info; }
    public boolean isExpand() { return expand; }
    public void setExpand(boolean expand) { this.expand = expand; }
}
