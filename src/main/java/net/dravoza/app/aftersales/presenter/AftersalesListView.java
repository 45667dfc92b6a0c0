/*
 * Screen contract for the after-sales lists. AftersalesListPresenter calls showOrderList or
 * showSalesBack with replace true for page 1 and false for later pages, then setListEnd and
 * finishLoading.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;

public interface AftersalesListView extends RxView<Activity, ContentLayout> {
    void showOrderList(CanApplyBean orders, boolean replace);

    void showSalesBack(SalesBackBean orders, boolean replace);

    void showError(String msg);

    void setListEnd(boolean isEnd);

    void finishLoading();

    void showAnnouncement(String announcement);

    void onCountChanged(int count);

    Activity getActivity();
}
