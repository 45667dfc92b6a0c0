/*
 * Callback for a tap on an entry's top notice. It passes the notice bean and the boid of the entry
 * the notice belongs to.
 */
package net.dravoza.app.aftersales.presenter;

import net.dravoza.app.aftersales.bean.AftersalesTopNoticeBean;

/**
 * Told when the notice on top of an after-sales entry is tapped.
 */
public interface AftersalesNoticeListener {
    void onNoticeClick(AftersalesTopNoticeBean notice, String boid);
}
