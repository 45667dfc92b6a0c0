/*
 * View contract for a subject detail screen. Its GoodsListView parameter is the presenter-package
 * type, not the view2 interface.
 */
package net.dravoza.app.goodlist.view2;

import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.presenter.GoodsListView;
import net.dravoza.app.share.bean.ShareBean;

public interface SubjectDetailView {


    void showSubject(GoodsListView presenter,GoodsSubjectBean data);

    void showShare(ShareBean data);

    void reloadSubject();
}
