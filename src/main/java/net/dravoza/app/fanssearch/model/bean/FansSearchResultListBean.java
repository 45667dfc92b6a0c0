/*
 * Typed holder for the fan-search data object: a paged list of FansDataBean entries.
 */
package net.dravoza.app.fanssearch.model.bean;

import net.dravoza.app.common.bean.BaseListBean;
import net.dravoza.app.vip.model.bean.FansListBean;

public class FansSearchResultListBean extends BaseListBean<FansListBean.FansDataBean> {}
