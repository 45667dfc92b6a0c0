/*
 * Fragment callback whose single setData method receives the whole VIPTabBean.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.VIPTabBean;

/**
 * VIP
 */
public interface VipTabView extends RxView<RxFragment, ContentLayout> {
    void setData(VIPTabBean vipTABBean);
}
