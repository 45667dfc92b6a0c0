/*
 * Shows a tutor's detail together with a paged list of material-circle items, and handles the item
 * callbacks of MaterialCircleCallback. The tutor uid, type and title come from the launching
 * Intent. Page 1 fetches the tutor detail and the first material page in parallel and merges them;
 * later pages fetch materials only. The view drives paging through requestPage and canLoadMore,
 * and a "refresh_comment" bus event reloads page 1 until the activity is destroyed. Item callbacks
 * open a gallery, save images before sharing, start shares or open links.
 */
package net.dravoza.app.vipTap.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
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

import net.dravoza.app.comment.model.MaterialCircle;
import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.comment.model.bean.MediaInfoBean;
import net.dravoza.app.comment.presenter.MaterialCircleCallback;
import net.dravoza.app.comment.presenter.RxBusHolder;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.gui.ShareOpenWxActivity;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.vipTap.view.MaterialCircleView;
import net.dravoza.app.vipTap.model.TutorModel;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class TutorDetailPresenter extends BaseActivityPresenter  implements MaterialCircleCallback{

    private MaterialCircleView view;
    /**
     * Read once from the Intent extras in the constructor. A missing extra leaves the field null,
     * and that null is passed to getTutorDetail as is.
     */
    private String tutorUid,tutorType,title;
    /**
     * Set only from material responses, never from the tutor detail.
     */
    private boolean hasMorePage;
    private Subscription subscription;

    public TutorDetailPresenter(RxActivity activity, MaterialCircleView view){
        super(activity);
        this.view=view;
        tutorUid=activity.getIntent().getStringExtra("tutor_uid");
        tutorType=activity.getIntent().getStringExtra("tutor_type");
        title=activity.getIntent().getStringExtra("title");
        // The bus subscription casts view.getRxOwner() to RxActivity, so the owner must already be
        // one when the presenter is built.
        subscribeRefresh();
    }

    @Override
    public boolean isShowEmpty() {
        return false;
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestPage(true,1);
    }

    private void subscribeRefresh(){
        RxBusHolder.getInstance().getRxBus().toObservable(String.class)
                .compose(((RxActivity)view.getRxOwner()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String commentEvent) {
                        onRefreshComment(commentEvent);
                    }
                    public void onRefreshComment(String commentEvent) {
                        // Any other event string is ignored; a match reloads page 1 with status 0.
                        if(commentEvent.equals("refresh_comment")){
                            requestPage(true,1);
                        }
                    }
                });
    }

    public void requestPage(boolean showProgress, final int page){
        //为了防止多次请求
        if(subscription!=null){
            // Drops the previous request, so a page 1 reload cannot be overtaken by a late page 2
            // result.
            subscription.unsubscribe();
        }
        if(showProgress){
            view.setContentStatus(0);
        }
        if(page==1){
            view.showLoading(false);
            // Both streams replace errors with an empty MapBean, so zip still receives one value
            // from each side and emits a merged result instead of failing.
            Observable<MapBean> middleObservable =TutorModel.getTutorDetail(tutorUid,tutorType)
                    .onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            return new MapBean();
                        }
                    })
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxOwner()));
            Observable<MapBean> bottomObservable = MaterialCircle.loadMaterials(page, 20, 0)
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxOwner()))
                    .onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            return new MapBean();
                        }
                    });
            // The materials page is copied into the detail bean under "data2" only when its code
            // is "1000". Otherwise handleFirstPage finds data2 null and skips the view updates in
            // its success branch.
            subscription=Observable.zip(middleObservable, bottomObservable, new Func2<MapBean, MapBean, MapBean>() {
                @Override
                public MapBean call(MapBean middleBean, MapBean bottomBean) {
                    if ("1000".equals(bottomBean.getCode())) {
                        middleBean.put("data2", (MaterialCircleBean) bottomBean.getOfType("data"));
                    }
                    return middleBean;
                }
            }).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean middleBean) {
                    // Page 1 always goes through handleFirstPage with the merged bean, even when
                    // one side was replaced by an empty MapBean.
                    handleFirstPage(middleBean, page);
                }
            });
        }else{
            // Later pages fetch materials only, so handleNextPage reads them under "data" rather
            // than "data2".
            subscription=MaterialCircle.loadMaterials(page,20,0)
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxOwner())).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    handleNextPage(mapBean, page);
                }
            });
        }
    }

    @Override
    public void setItemText(String gid, int is_copy) {
        // Sends gid and is_copy through MaterialCircle.updateNum on the schedulers from
        // applySchedulers; the response is not read.
        MaterialCircle.updateNum(gid,is_copy).compose(HGRxDataHelper.<MapBean>applySchedulers())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {

                    }
                });
    }

    private void handleFirstPage(MapBean mapBean, int page){
        if(!RxResultHelper.checkHttpError(view.getContentLayout(),mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())){
                // The detail sits under "data" and the materials under "data2", where the zip
                // function put them.
                TutorDetailBean dataBean = (TutorDetailBean) mapBean.getOfType("data");
                MaterialCircleBean  materialCircleBean = (MaterialCircleBean)mapBean.getOfType("data2");
                // Both parts must be present; if either is null, nothing is shown and status 1 is
                // not set.
                if(dataBean!=null&&materialCircleBean!=null){
                    view.setContentStatus(1);
                    // A has_more_page of 1 keeps paging; 0 calls showLoading(true) right after the
                    // first page.
                    hasMorePage=materialCircleBean.getHas_more_page()==1;
                    view.showMaterialCircle(materialCircleBean,dataBean);
                    view.showMaterialItems(materialCircleBean.getList(),page);
                    if(!hasMorePage) {
                        view.showLoading(true);
                    }
                }
            }else{
                RxResultHelper.showServerError(view.getContentLayout(),mapBean);
            }
        }else{
            view.setContentStatus(3);
        }
    }

    private void handleNextPage(MapBean mapBean, int page){
        // Later-page failures keep status 1 and show a toast instead of replacing the list. An
        // HTTP failure also calls showLoading(true).
        if(!RxResultHelper.checkHttpErrorWithToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())) {
                MaterialCircleBean materialCircleBean = (MaterialCircleBean) mapBean.getOfType("data");
                hasMorePage = materialCircleBean.getHas_more_page() == 1;
                view.setContentStatus(1);
                view.showMaterialItems(materialCircleBean.getList(),page);
                if(!hasMorePage) {
                    view.showLoading(true);
                }
            }else{
                view.setContentStatus(1);
                ToastUtil.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        }else{
            view.setContentStatus(1);
            view.showLoading(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void onMediaClick(final int i, List<MediaInfoBean> mediaInfoBeanList, MaterialCircleBean.MaterialCircleItemBean itemBean){
        // Adds one {"pic_url": path} object per media entry with a non-empty path, so entries with
        // empty paths are left out of the gallery data.
        JSONArray array = new JSONArray();
        try {
            JSONObject obj;
            for (MediaInfoBean info : mediaInfoBeanList) {
                if (!TextUtils.isEmpty(info.path)) {
                    obj = new JSONObject();
                    try {
                        obj.put("pic_url", info.path);
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the gallery activity by class name with string extras: index i as text, the JSON
        // array under "data", and the item's share fields. The price loses its "¥", so "¥59" is
        // passed as "59".
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", i + "",
                "path", itemBean.getShare_info().getShare_url(),
                "appid", itemBean.getShare_info().getAppid(),
                "share_webpager_url", itemBean.getShare_info().getShare_webpager_url(),
                "goods_id", itemBean.gid,
                "goodsTitle", itemBean.name,
                "goodsPrice", itemBean.price.replace("¥", ""),
                "data", array.toString(),
                "wxshare_type", String.valueOf(itemBean.getShare_info().getWxshare_type()),
                "couponUrl", itemBean.getShare_info().getQrcode_icon(),
                "couponDesc", itemBean.getShare_info().getQrcode_sub_title(),
                "share_activity_time", itemBean.getShare_info().getShare_activity_time(),
                "share_activity_type", itemBean.getShare_info().getShare_activity_type(),
                "share_corner", itemBean.getShare_info().getShare_corner());
    }

    @Override
    public void onItemClick(final MaterialCircleBean.MaterialCircleItemBean item) {
        // Status 0 stays until the save chain finishes or fails; both outcomes set status 1 again.
        view.setContentStatus(0);
        // Each image is loaded as a bitmap on the main thread, saved on an io thread and counted.
        // buffer(images.size()) emits once that many saves have finished, so the final consumer
        // runs once per click.
        Flowable.fromIterable(item.images)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<MediaInfoBean, Publisher<Bitmap>>() {
                    @Override
                    public Publisher<Bitmap> apply(final MediaInfoBean mediaInfo) throws Exception {
                        return   Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                                // The cast requires the rx owner to be an Activity. Each emitter
                                // receives one bitmap, from either success or failure, and is
                                // never completed.
                                ImageLoader.getInstance().loadBitmap((Activity) view.getRxOwner(), mediaInfo.path, new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        emitter.onNext(bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        // A failed load still emits a 1x1 ARGB_4444 bitmap, so
                                        // every image produces one save and the buffer count is
                                        // reached even when some downloads fail.
                                        emitter.onNext(Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_4444));
                                    }
                                });
                            }
                        },BackpressureStrategy.BUFFER);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Bitmap, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Bitmap bitmap) throws Exception {
                        // The name is "comment" followed by the current time in milliseconds and
                        // ".png".
                        String fileName = "comment" + System.currentTimeMillis() + ".png";
                        ImageUtil.saveBitmapToSD((Context) view.getRxOwner(), bitmap, fileName, false);
                        // One true is emitted per saved bitmap. The values are never checked; only
                        // their count matters to buffer.
                        return Flowable.just(true);
                    }
                })
                .buffer(item.images.size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Boolean>>() {
                    @Override
                    public void accept(List<Boolean> booleans) throws Exception {
                        view.setContentStatus(1);
                        // The item's content is put on the clipboard before either share path
                        // runs.
                        if(view.getRxOwner()!=null&&view.getRxOwner()!=null) {
                            ClipboardManager cmb = (ClipboardManager) ((RxActivity)view.getRxOwner()).getSystemService(Context.CLIPBOARD_SERVICE);
                            assert cmb != null;
                            cmb.setText(item.content);
                        }
                        // Type 1 shares the item as goods through shareComment, with its main
                        // picture, share info and its price without "¥". Any other type calls
                        // ShareOpenWxActivity.startWithQrcode(false).
                        if (item.type == 1) {
                            //商品
                            ShareLauncher.shareComment(new ShareBean(
                                    "",
                                    "",
                                    item.main_pic,
                                    "",
                                    "",
                                    item.share_info.getShare_webpager_url(),
                                    item.share_info.getAppid(),
                                    item.getShare_info().getShare_url(),
                                    "[2]",
                                    item.share_info.getWxshare_type(),
                                    "",
                                    "",
                                    "2",
                                    "", "", ""
                            ), item.gid, item.name, item.price.replace("¥", ""), true,
                                    "@meterial_circle_key@", "", "", String.valueOf(item.getId()));
                        } else {
                            //活动
                            ShareOpenWxActivity.startWithQrcode(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in loading, saving or the share step ends here: status returns
                        // to 1 and a toast reports that saving the images failed.
                        throwable.printStackTrace();
                        view.setContentStatus(1);
                        ToastUtil.showToast("保存图片失败");
                    }
                });
    }

    /**
     * Starts a share. Goods (type 1) go out with the price stripped of "¥" (the item's QR icon and
     * subtitle travel in its share_info); any other type is shared as an activity.
     */
    @Override
    public void onItemDelete(MaterialCircleBean.MaterialCircleItemBean itemBean) {
        //分享点击事件。
        if (itemBean.type == 1) {
            //商品
            ShareLauncher.shareGoodsWithVip(itemBean.share_info, itemBean.gid, itemBean.name, itemBean.price.replace("¥", ""), false, "0", "", itemBean.is_vip);
        } else {
            //活动
            ShareLauncher.startShare(itemBean.share_info);
        }
    }

    /**
     * Opens the item's jump_url through DravozaController.start; no share is started here.
     */
    @Override
    public void onItemShare(MaterialCircleBean.MaterialCircleItemBean itemBean) {
        DravozaController.start(itemBean.jump_url);
    }

    @Override
    public JSONObject buildShareJson(MaterialCircleBean.MaterialCircleItemBean itemBean, int index) {
        // Builds tracking properties as alternating key and value strings: id, sale price,
        // commission, image count, material type ("商品" for type 1, "活动" otherwise) and the slot
        // index as text.
        JSONObject itemData = ZhugeTracker.buildProperties(new String[]{"id", itemBean.gid, "售卖价格", itemBean.price,
                "返佣金额", itemBean.brokerage, "图片张数", String.valueOf(itemBean.images.size()),
                "素材类型", itemBean.type == 1 ? "商品" : "活动", "坑位号", String.valueOf(index)});
        return itemData;
    }

}
