/*
 * Drives a single comment's detail screen. The comment id comes from the launching Intent,
 * onCreate loads the detail, and a successful load stores the share info and goods info that
 * sharing and the image gallery read later. The view's onLayerChanged is set to 0 before a load or
 * an image save, to 1 when content is shown or saving ends, and to 3 on an HTTP failure.
 * saveImages loads each image through ImageLoader on the main thread, writes each bitmap on the io
 * scheduler, and reports once after all images are handled.
 */
package net.dravoza.app.comment.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxHelper.RxScopedMvpPresenter;
import com.base.ib.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.dravoza.app.comment.contract.CommentDetailView;
import net.dravoza.app.comment.model.CommentDetail;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import rx.functions.Action1;

public class CommentDetailPresenter extends RxScopedMvpPresenter {

    private CommentDetailView view;
    /**
     * Stays "" only until the constructor runs; getStringExtra returns null if the Intent has no
     * "cid" extra.
     */
    private String cid = "";
    /**
     * Starts as an empty bean but is replaced by the response's share_info, which may be null, so
     * later users re-check it.
     */
    private ShareBean shareInfo = new ShareBean();
    /**
     * Null until a successful load; shareComment and openImageGallery dereference it, so they must
     * run after loadDetail has shown the detail.
     */
    private CommentBean.GoodsInfo goodsInfo;

    public CommentDetailPresenter(RxActivity activity, CommentDetailView view) {
        super(activity);
        this.view = view;
        cid = activity.getIntent().getStringExtra("cid");
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean needRefresh() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDetail();
    }

    public void loadDetail(){
        view.onLayerChanged(0);
        CommentDetail.loadDetail(cid).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxContext())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // An HTTP failure switches to layer 3. Otherwise only business code "1000" counts
                // as success, and any other code goes to handleErrorCode.
                if(!RxResultHelper.isHttpFailed(view.getContentLayout(),mapBean.getHttpCode())){
                    if("1000".equals(mapBean.getCode())) {
                        CommentDetailBean detailBean = (CommentDetailBean) mapBean.getOfType("data");
                        // isDataEmpty receives the server message and the bean, so layer 1 and the
                        // stored share and goods data are set only for a non-empty result.
                        if(!RxResultHelper.isDataEmpty(view.getContentLayout(),mapBean.getMsg(),detailBean)){
                            view.onLayerChanged(1);
                            //保存分享数据
                            shareInfo = detailBean.getShare_info();
                            goodsInfo = detailBean.getGoods_info();
                            view.showDetail(detailBean);
                        }
                    }else{
                        RxResultHelper.handleErrorCode(view.getContentLayout(),mapBean);
                    }
                }else{
                    view.onLayerChanged(3);
                }
            }
        });
    }

    /**
     * 保存图片
     * @param data
     */
    public void saveImages(CommentDetailBean data){
        // With no images the method returns before switching layers, so no toast appears.
        if(data.getImg().size()==0){
            return;
        }
        view.onLayerChanged(0);
        // Emission and every image load stay on the main thread, where the ImageLoader gets the
        // Activity; only saving moves to the io scheduler.
        Flowable.fromIterable(data.getImg()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<String, Publisher<Bitmap>>() {
            @Override
            public Publisher<Bitmap> apply(final String s) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Bitmap> e) throws Exception {
                        // Each URL yields a Flowable that emits one bitmap and never completes, so
                        // the chain finishes through buffer(n) rather than through completion.
                        ImageLoader.getInstance().loadImage((Activity) view.getRxContext(),s,new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                e.onNext(resource);
                            }

                            // A failed load still emits a 1x1 placeholder so the count reaches the
                            // image total; that placeholder is saved like any other image.
                            @Override
                            public void onLoadFailed(Exception e1, Drawable errorDrawable) {
                                super.onLoadFailed(e1, errorDrawable);
                                e.onNext(Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_4444));
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER);
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<Bitmap, Publisher<Boolean>>() {
            // Each bitmap is written as comment<millis>.png and mapped to true; a save failure
            // reaches the error consumer only if saveBitmapToSD throws.
            @Override
            public Publisher<Boolean> apply(Bitmap bitmap) throws Exception {
                String picName = "comment"+System.currentTimeMillis()+".png";
                ImageUtil.saveBitmapToSD(view.getRxActivity(), bitmap, picName, false);
                return Flowable.just(true);
            }
        }).buffer(data.getImg().size()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Boolean>>() {
            // buffer(n), with n the number of images, delivers one list once every image has been
            // saved. For example, three images give a single list of three trues, so the success
            // toast shows once.
            @Override
            public void accept(List<Boolean> booleen) throws Exception {
                // Resets the state set to 0 at the start. On error the consumer below does this
                // reset and shows a failure toast instead.
                view.onLayerChanged(1);
                ToastUtil.showToast("保存图片成功");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.onLayerChanged(1);
                ToastUtil.showToast("保存图片失败");
            }
        });
    }

    /**
     * 分享
     * @param data
     */
    public void shareComment(CommentDetailBean data){
        // With no images there is nothing to share, since the first image is the share picture.
        if(data.getImg().size()==0){
            return;
        }
        if(shareInfo==null) {
            shareInfo = new ShareBean();
        }
        // share_direct is always overwritten with "2", and the share image with the first comment
        // image.
        shareInfo.setShare_direct("2");
        shareInfo.setShare_image(data.getImg().get(0));
        ShareLauncher.shareComment(shareInfo,goodsInfo.getGid(),goodsInfo.getTitle(),goodsInfo.getPrice(),true,data.getInfo(),"","","");
    }

    /**
     * Builds a JSON array of {"pic_url": url} objects from the non-empty URLs; for example, ["a",
     * "", "b"] gives two entries.
     */
    public void openImageGallery(int position,List<String> lists,CommentDetailBean data){
        JSONArray imgsJson = new JSONArray();
        try {
            for (String img : lists) {
                if (!TextUtils.isEmpty(img)) {
                    JSONObject imgJson = new JSONObject();
                    // A failed put drops only that image; the outer catch covers the loop as a
                    // whole.
                    try {
                        imgJson.put("pic_url", img);
                        imgsJson.put(imgJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(shareInfo==null) {
            shareInfo = new ShareBean();
        }
        // Starts the gallery by class name with alternating key/value extras; a null shareInfo is
        // replaced by an empty bean first so its getters can be read.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", position + "",
                "path", shareInfo.getShare_url(), "appid", shareInfo.getAppid(),
                "share_webpager_url", shareInfo.getShare_webpager_url(), "goods_id", goodsInfo.getGid(),
                "goodsTitle", goodsInfo.getTitle(), "goodsPrice", goodsInfo.getPrice(), "data", imgsJson.toString(),
                "wxshare_type", String.valueOf(shareInfo.getWxshare_type()),"couponUrl",shareInfo.getQrcode_icon(),
                "couponDesc",shareInfo.getQrcode_sub_title(),"commentInfo",data.getInfo(),"share_activity_time",
                shareInfo.getShare_activity_time(),"share_activity_type",shareInfo.getShare_activity_type(),
                "share_corner",shareInfo.getShare_corner());
    }
}
