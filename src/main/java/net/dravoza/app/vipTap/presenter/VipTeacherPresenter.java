/*
 * Loads VIP teacher data into an activity screen when it is created, and saves remote images to
 * device storage. loadImageToSdcard fetches a URL through ImageLoader with a Glide SimpleTarget.
 * On success the bitmap goes to saveImage, which writes it through ImageUtil under the given file
 * name; on failure a toast asks the user to retry later.
 */
package net.dravoza.app.vipTap.presenter;

import android.content.Context;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.vipTap.model.VipTeacherModel;
import net.dravoza.app.vipTap.model.bean.VipTeacherBean;
import net.dravoza.app.vipTap.view.VipTeacherView;

import rx.functions.Action1;

public class VipTeacherPresenter extends RxActivityPresenter {
    private VipTeacherView view;

    public VipTeacherPresenter(RxActivity activity, VipTeacherView view) {
        super(activity);
        this.view = view;

    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public boolean isShowEmpty() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadTeacher();
    }

    public void loadTeacher(){
        // Every call switches to view type 0 first; the handler below then moves it to 1 on data
        // or 3 on an HTTP failure.
        view.setViewType(0);
        VipTeacherModel.getVipTeachers().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getViewContext())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean resultBean) {
                if (!RxResultHelper.isHttpError(view.getContentLayout(),resultBean.getHttpCode())) {
                    if ("1000".equals(resultBean.getCode())) {
                        VipTeacherBean bean = (VipTeacherBean) resultBean.getOfType("data");
                        // When isEmptyData reports the bean empty, nothing further happens here.
                        if (!RxResultHelper.isEmptyData(view.getContentLayout(),resultBean.getMsg(),bean)){
                            view.setViewType(1);
                            view.showVipTeacher(bean);
                        }
                    } else
                        RxResultHelper.showError(view.getContentLayout(),resultBean);
                } else {
                    view.setViewType(3);
                }
            }
        });
    }

    //保存bitmap到本地
    public void saveImage(Bitmap bmp,String file_name){
        // A null bitmap is skipped silently, with no toast.
        if (bmp!=null)
        ImageUtil.saveBitmapToSD((Context) view.getViewContext(), bmp,file_name,true);
    }

    //加载图片并保存到本地
    public void loadImageToSdcard(String url, final String file_name){
        // A null or empty URL does nothing, with no load and no message to the user.
        if (!TextUtils.isEmpty(url)){
            // The view context is cast to Activity for the loader; the result arrives through the
            // callbacks below.
            ImageLoader.getInstance().loadImage((Activity) view.getViewContext(),url,new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    saveImage(resource,file_name);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The superclass callback runs first, then the user is told the download
                    // failed.
                    super.onLoadFailed(e, errorDrawable);
                    ToastUtil.showToast("图片下载失败，请稍后重试");
                }
            });
        }
    }

}
