/*
 * Subject goods list view, typed with GoodsSubjectBean, that can reload its subject.
 */
package net.dravoza.app.goodlist.view2;

import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;

public interface SubjectListView extends GoodsListView<GoodsSubjectBean> {

    void reloadSubject();
}
