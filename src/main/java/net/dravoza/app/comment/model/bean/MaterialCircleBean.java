/*
 * Holds one page of the material circle: header picture and tips, filter tabs, posts and
 * has_more_page. Strings and lists start empty, so a missing part reads as empty. Each post
 * carries its own fold state.
 */
package net.dravoza.app.comment.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

/**
 * "material/index" data: the header, the filter tabs and a page of material posts.
 */
public class MaterialCircleBean {
    public String head_pic = "";
    public String head_tips = "";
    /**
     * 1 when another page follows; defaults to 0 when absent.
     */
    public int has_more_page;
    public List<ScreenlistBean> screenlist = new ArrayList<>();
    public List<MaterialCircleItemBean> list = new ArrayList<>();

    public int getHas_more_page() { return has_more_page; }
    public List<MaterialCircleItemBean> getList() { return list; }

    /** A filter tab: its name and the type it asks for. */
    public static class ScreenlistBean {
        public String name = "";
        /**
         * Defaults to 0 when the answer leaves it out.
         */
        public int type;
    }

    /** One post: type 1 is about a goods (gid, name, price); others show tips. */
    public static class MaterialCircleItemBean {
        public long id;
        public int type;
        public String gid = "";
        public String name = "";
        public String price = "";
        public String tips = "";
        public String brokerage = "";
        public String content = "";
        public String main_pic = "";
        public String jump_url = "";
        public String is_vip = "";
        public int share_num;
        public int save_num;
        public List<MediaInfoBean> images = new ArrayList<>();
        public ShareBean share_info = new ShareBean();
        /**
         * Fold state, false until setExpand. It is stored on the post itself, so it stays with
         * that post when rows are rebound.
         */
        private boolean expand;

        public long getId() { return id; }
        public ShareBean getShare_info() { return share_info; }
        public boolean isExpand() { return expand; }
        public void setExpand(boolean expand) { this.expand = expand; }
    }
}
