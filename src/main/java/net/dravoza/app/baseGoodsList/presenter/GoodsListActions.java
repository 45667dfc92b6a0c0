/*
 * Declares two presenter operations: reading the user level and launching a share.
 */
package net.dravoza.app.baseGoodsList.presenter;

import net.dravoza.app.share.bean.ShareBean;

public interface GoodsListActions {
    // 获取用户等级
    int getUserLevel();

    void share(String type, String p_id, String user_id, ShareBean shareBean, String orid, String name, String img_url);
}
