/*
 * Data holder for one page of invite records, where count is the server's figure and not
 * list.size(). Strings and both lists default to empty, so a response without list or banner_list
 * leaves empty lists instead of nulls.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite records (vip/invite_list): the invited count, the invited users of one filter type, the
 * banners and the paging flag.
 */
public class InviteRecordBean {
    public int count;
    public int has_more_page;
    public List<ListBean> list = new ArrayList<>();
    public List<BannerListBean> banner_list = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public static class ListBean {
        public String nickname = "";
        public String tel = "";
        public String vip_time = "";
        public String money = "";
        /**
         * Stays 0 when the key is absent, like rate in BannerListBean.
         */
        public int vip_type;

        public String getNickname() {
            return nickname;
        }

        public String getTel() {
            return tel;
        }

        public String getVip_time() {
            return vip_time;
        }

        public String getMoney() {
            return money;
        }

        public int getVip_type() {
            return vip_type;
        }
    }

    public static class BannerListBean {
        public String pic = "";
        public String jump_url = "";
        public float rate;

        public String getPic() {
            return pic;
        }

        public String getJump_url() {
            return jump_url;
        }

        public float getRate() {
            return rate;
        }
    }
}
