/*
 * Loads one member-service card, chosen by the "show_type" intent extra, and shows it; it also
 * saves a loaded QR bitmap to storage. The extra is read in the constructor, so the presenter must
 * be built after the activity has its intent. onCreate loads with that stored type. loadData can
 * be called with another type, which leaves serverType unchanged.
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
import net.dravoza.app.vipTap.model.MemberServiceModel;
import net.dravoza.app.vipTap.model.bean.MemberServerBean;
import net.dravoza.app.vipTap.view.MemberServerView;

import rx.functions.Action1;

/**
 * Member service / tutor contact card (member/service) for the "show_type" extra; saves its QR code.
 */
public class MemberServerPresenter extends RxActivityPresenter {

    private MemberServerView view;
    private RxActivity activity;
    private String serverType;

    public MemberServerPresenter(RxActivity activity, MemberServerView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        serverType = activity.getIntent().getStringExtra("show_type");
        // Null is replaced by "", so getServerType never returns null and the request always gets
        // a string.
        if (serverType == null) serverType = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(serverType);
    }

    public String getServerType() {
        return serverType;
    }

    public void loadData(String showType) {
        // Layer 0 shows while waiting. The callback then moves to 1 with data or 3 on HTTP
        // failure, or leaves other codes to showErrorCode.
        view.setContentLayer(0);
        MemberServiceModel.getMemberServices(showType)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            view.setContentLayer(3);
                        } else if ("1000".equals(mapBean.getCode())) {
                            view.setContentLayer(1);
                            view.showMemberServer((MemberServerBean) mapBean.getOfType("data"));
                        } else {
                            RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                        }
                    }
                });
    }

    public void saveImage(Bitmap bitmap, String name) {
        // A null bitmap leaves nothing to save, so the user is told the image hasn't finished
        // loading and nothing is written.
        if (bitmap == null) {
            ToastUtil.showToast("图片还没有加载完成");
            return;
        }
        ImageUtil.saveBitmapToSD(activity, bitmap, name);
    }
}
