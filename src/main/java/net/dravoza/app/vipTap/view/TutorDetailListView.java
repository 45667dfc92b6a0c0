/*
 * Adds nothing; specializes GoodsListView to TutorDetailBean as its data type.
 */
package net.dravoza.app.vipTap.view;

import net.dravoza.app.goodlist.view2.GoodsListView;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;

public interface TutorDetailListView extends GoodsListView<TutorDetailBean> {
}
