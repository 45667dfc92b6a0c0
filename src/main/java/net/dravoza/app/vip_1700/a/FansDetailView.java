/*
 * One callback, showDetail, which receives the whole FanDetailListBean rather than separate
 * fields.
 */
package net.dravoza.app.vip_1700.a;

import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

/**
 * The fan detail screen, told the fan's detail when the first page of a detail list arrives.
 */
public interface FansDetailView {
    void showDetail(FanDetailListBean bean);
}
