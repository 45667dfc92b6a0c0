/*
 * Activity callback with one method receiving a whole QrCodeBean; no loading or paging hooks.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.QrCodeBean;

/**
 * 二维码
 */
public interface QrCodeView extends RxView<RxActivity, ContentLayout> {

    void showQrCode(QrCodeBean qrCodeBean);
}
