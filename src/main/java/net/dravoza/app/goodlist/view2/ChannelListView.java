/*
 * View contract for the channel goods list, with GoodsChannelBean as its channel info.
 */
package net.dravoza.app.goodlist.view2;

import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;

public interface ChannelListView extends GoodsListView<GoodsChannelBean> {

}
