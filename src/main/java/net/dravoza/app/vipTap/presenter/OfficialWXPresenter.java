/*
 * Loads the official WeChat card once on create; reload can retry. The content layout moves from
 * layer 0 to 1 with data, or to 3 on HTTP failure. saveImage links two effects: it writes the QR
 * bitmap to storage and then reports the add-WeChat task. The report's answer passes only through
 * applyBaseMapBeanData, not the content-layout transformer, and its subscriber body is empty, so
 * the page's layers stay as they are.
 */
package net.dravoza.app.vipTap.presenter;

import android.graphics.Bitmap;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.vipTap.model.DistributionWxModel;
import net.dravoza.app.vipTap.model.bean.AddOfficialWXBean;
import net.dravoza.app.vipTap.view.OfficialWXView;

import rx.functions.Action1;

/**
 * The official WeChat account card (distribution/add_wx); saving its QR code also reports the
 * add-WeChat task (distribution/add_wx_task).
 */
public class OfficialWXPresenter extends RxActivityPresenter {

    private OfficialWXView view;
    private RxActivity activity;

    public OfficialWXPresenter(RxActivity activity, OfficialWXView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        reload();
    }

    public void reload() {
        view.setContentLayer(0);
        DistributionWxModel.requestAddOfficialWx()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            view.setContentLayer(3);
                        } else if ("1000".equals(mapBean.getCode())) {
                            view.setContentLayer(1);
                            view.showOfficialWX((AddOfficialWXBean) mapBean.getOfType("data"));
                        } else {
                            RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                        }
                    }
                });
    }

    public void saveImage(Bitmap bitmap, String name) {
        // A null bitmap stops both steps, so the task is reported only after a save was attempted.
        if (bitmap == null) {
            ToastUtil.showToast("图片还没有加载完成");
            return;
        }
        ImageUtil.saveBitmapToSD(activity, bitmap, name);
        // Runs right after the save call; saveBitmapToSD returns nothing, so the report doesn't
        // depend on whether the save succeeded.
        DistributionWxModel.requestAddOfficialWxTask()
                .compose(HGRxDataHelper.applyBaseMapBeanData(activity))
                .subscribe(new Action1<MapBean>() {
                    // The response is received and ignored; the request itself is the report.
                    @Override
                    public void call(MapBean mapBean) {
                    }
                });
    }
}
