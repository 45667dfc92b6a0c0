package net.dravoza.app.sign.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.sign.model.bean.SignBean;
import net.dravoza.app.sign.model.bean.SignPageBean;

/**
 * 签到构建
 */

public interface SignView extends RxView<RxActivity , ContentLayout> {


    /**
     * 显示签到
     */
    void showSignPage(SignPageBean bean);

    /**
     * 显示签到结果
     */
    void showSignResult(SignBean bean);
}
