/*
 * Callbacks through which a material circle list item reports clicks, media taps, deletes and
 * shares to its host, and asks the host to build an item's share JSON or set an item's text at a
 * list position.
 */
package net.dravoza.app.comment.presenter;

import java.util.List;

import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.comment.model.bean.MediaInfoBean;

import org.json.JSONObject;

public interface MaterialCircleCallback {
    void onItemClick(MaterialCircleBean.MaterialCircleItemBean list);
    void onMediaClick(int pos, List<MediaInfoBean> mediaInfo,MaterialCircleBean.MaterialCircleItemBean list);
    JSONObject buildShareJson(MaterialCircleBean.MaterialCircleItemBean list, int position);
    void onItemDelete(MaterialCircleBean.MaterialCircleItemBean list);
    void onItemShare(MaterialCircleBean.MaterialCircleItemBean list);
    void setItemText(String info, int position);
}
