/*
 * View contract for the type page: an RxView over Activity and ContentLayout that also exposes its
 * Activity and receives the loaded AftersalesTypeBean to show.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.AftersalesTypeBean;

/**
 * The page choosing the after-sales type, as RefundTypePresenter drives it.
 */
public interface AftersalesTypeView extends RxView<Activity, ContentLayout> {

    Activity getActivity();

    void showRefundTypes(AftersalesTypeBean typeBean);
}
