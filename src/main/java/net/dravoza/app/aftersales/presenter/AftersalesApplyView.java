/*
 * Contract that the after-sales application screen implements so a presenter can push application
 * data, the chosen SKU, image-list changes and close requests to it.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;

public interface AftersalesApplyView extends RxView<Activity, ContentLayout> {

    default android.content.Context getContext() {
        return getRxActivity();
    }


    void bindApplyInfo(AftersalesApplyBean applyBean);

    void showSelectedSku(SelectSkuDataBean sku);

    void onImagesChanged();

    void onFinishRequested();
}
