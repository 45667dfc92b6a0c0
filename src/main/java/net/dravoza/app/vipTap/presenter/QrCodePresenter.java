/*
 * Fetches the member QR code when the activity is created and shows it in a QrCodeView. The
 * content layout reflects progress, HTTP failure, server error or empty data. saveQrCode writes a
 * bitmap supplied by the view through ImageUtil.
 */
package net.dravoza.app.vipTap.presenter;

import android.graphics.Bitmap;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.vipTap.view.QrCodeView;
import net.dravoza.app.vipTap.model.MemberQrCodeModel;
import net.dravoza.app.vipTap.model.bean.QrCodeBean;

import rx.functions.Action1;

public class QrCodePresenter extends BaseActivityPresenter {
    private QrCodeView view;

    public QrCodePresenter(RxActivity activity, QrCodeView view){
        super(activity);
        this.view=view;
    }

    @Override
    public boolean isShowEmpty() {
        return false;
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadQrCode();
    }

    public void loadQrCode(){
        // Status 0 is set before every load, including loads started again by calling loadQrCode.
        view.setContentStatus(0);
        MemberQrCodeModel.getMemberQrCode()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxOwner()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // An HTTP failure sets status 3, and a code other than "1000" shows the
                        // server error. A null or empty bean is handed to checkEmpty; only
                        // otherwise is status 1 set and the code shown.
                        if(!RxResultHelper.checkHttpError(view.getContentLayout(), mapBean.getHttpCode())){
                            if("1000".equals(mapBean.getCode())) {
                                QrCodeBean qrCode=(QrCodeBean)mapBean.getOfType("data");
                                if (!RxResultHelper.checkEmpty(view.getContentLayout(), mapBean.getMsg(),qrCode)) {
                                    view.setContentStatus(1);
                                    view.showQrCode(qrCode);
                                }
                            }else{
                                RxResultHelper.showServerError(view.getContentLayout(), mapBean);
                            }
                        }else{
                            view.setContentStatus(3);
                        }
                    }
                });
    }

    public void saveQrCode(Bitmap  bitmap, String msg){
        // A null bitmap is ignored. msg goes in the argument that TutorDetailPresenter fills with
        // a file name.
        if(bitmap!=null) {
            ImageUtil.saveBitmapToSD(view.getRxOwner(), bitmap,msg, true);
        }
    }
}
