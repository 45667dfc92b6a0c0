/*
 * Adds the msort list and the share_info object to the shared goods-list bean for search replies.
 * Both fields start non-null, so when fastjson parses an empty object it leaves an empty list and
 * a blank ShareBean.
 */
package net.dravoza.app.search.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 搜索结果的集合
 */
public class SearchResultListBean extends BaseGoodsListBean {

    public List<MsortBean> msort = new ArrayList<MsortBean>();
    public ShareBean share_info = new ShareBean();

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public List<MsortBean> getMsort() {
        return msort;
    }

    public void setMsort(List<MsortBean> msort) {
        this.msort = msort;
    }
}
