/*
 * Runs a paged material-circle feed. loadData fetches 20 items for the current type and hands the
 * reply to handleFirstPage or handleNextPage, which update the view and the hasMorePage flag
 * behind canLoadMore. Loading starts in onCreate, again whenever setType changes the type, and
 * whenever a "refresh_comment" string arrives on the shared bus. The item callbacks from the view
 * open a media gallery, save all images and then copy the text and share, share directly, follow a
 * jump link, or build tracking JSON.
 */
package net.dravoza.app.comment.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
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

import net.dravoza.app.comment.contract.MaterialCircleView;
import net.dravoza.app.comment.model.MaterialCircle;
import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.comment.model.bean.MediaInfoBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.gui.ShareOpenWxActivity;
import net.dravoza.app.share.util.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import rx.Subscription;
import rx.functions.Action1;

public class MaterialCirclePresenter extends RxPresenter implements MaterialCircleCallback {

    /**
     * Taken from has_more_page of the latest successful reply and false before the first one.
     */
    private boolean hasMorePage;
    /**
     * Holds the current feed request so loadData can cancel it before starting another.
     */
    private Subscription subscription;
    /**
     * Sent with each request and 0 at start; setType reloads page 1 only when the value changes.
     */
    private int type=0;
    private MaterialCircleView view;

    public MaterialCirclePresenter(RxFragment host, MaterialCircleView view) {
        super(host);
        this.view = view;
        // The listener is registered in the constructor, so view.getRxHost() must already return
        // the RxFragment when this presenter is built.
        registerRefreshListener();
    }

    public int getType() {
        return type;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requests the first page with the loading state as soon as the presenter is created.
        loadData(true,1);
    }

    private void registerRefreshListener() {
        // Unlike the comment list, a "refresh_comment" string reloads page 1 here directly; the
        // listener lives until the fragment's DESTROY event.
        RxBusHolder.getInstance().getRxBus().toObservable(String.class)
                .compose(((RxFragment) view.getRxHost()).bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<String>() {

            @Override
            public void call(String s) {
                onRefreshEvent(s);
            }

            public void onRefreshEvent(String s) {
                if (s.equals("refresh_comment")) {
                    loadData(true,1);
                }
            }
        });
    }

    /**
     * Cancels the previous request first so only the newest reply reaches the view. Page 1
     * replaces the list and calls setRefreshing(false), while later pages append.
     */
    public void loadData(final boolean showLoading, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (showLoading) {
            view.setPageState(0);
        }
        if (page == 1) {
            view.setRefreshing(false);
        }
        // Requests 20 items per page, filtered by the current type.
        subscription= MaterialCircle.loadMaterials(page,20,type)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContainer(),view.getRxHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            handleFirstPage(mapBean,page);
                        } else {
                            handleNextPage(mapBean,page);
                        }
                    }
                });
    }

    @Override
    public void setItemText(String id,int share_status) {
        MaterialCircle.updateNum(id,share_status).compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

            }
        });
    }

    /**
     * Page one fills both the circle header through showCircle and the item list. An HTTP failure
     * gives page state 3, a non-1000 code goes to handleErrorCode, and an empty list to
     * handleEmptyList.
     */
    private void handleFirstPage(MapBean mapBean, int page) {
        if (!RxResultHelper.handleHttpError(view.getContainer(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                // 当后台的code是1000时,就代表数据没有任何问题
                MaterialCircleBean circleBean = (MaterialCircleBean) mapBean.getOfType("data");
                if (!RxResultHelper.handleEmptyList(view.getContainer(), mapBean.getMsg(), circleBean.getList())) {
                    view.setPageState(1);
                    // Example: has_more_page 1 keeps paging open; any other value calls
                    // setRefreshing(true) and makes canLoadMore return false.
                    hasMorePage=circleBean.getHas_more_page() == 1;
                    view.showCircle(circleBean);
                    view.showCircleItems(circleBean,circleBean.getList(), page);
                    if (!hasMorePage)
                        view.setRefreshing(true);
                }
            } else { // code!=1000
                RxResultHelper.handleErrorCode(view.getContainer(), mapBean);
            }
        } else { // Code 异常
            view.setPageState(3);
        }
    }

    /**
     * Later pages only show toasts on failure and set page state 1, so the items already loaded
     * stay visible.
     */
    private void handleNextPage(MapBean mapBean, int page) {
        if (!RxResultHelper.handleHttpErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            // 请求成功
            if ("1000".equals(mapBean.getCode())) {
                MaterialCircleBean circleBean = (MaterialCircleBean) mapBean.getOfType("data");
                hasMorePage=circleBean.getHas_more_page() == 1;
                view.setPageState(1);
                view.showCircleItems(circleBean,circleBean.getList(), page);
                if (!hasMorePage)
                    view.setRefreshing(true);
            } else {
                view.setPageState(1);
                ToastUtil.show(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setPageState(1);
            view.setRefreshing(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }


    public void setType(int type) {
        // Example: with type 0, setType(0) sends nothing, while setType(2) stores 2 and reloads
        // page 1 with the loading state.
        if(this.type!=type){
            this.type = type;
            loadData(true,1);
        }
    }

    @Override
    public void onMediaClick(int position, List<MediaInfoBean> medias, final MaterialCircleBean.MaterialCircleItemBean item) {
        final JSONArray picArr = new JSONArray();
        try {
            for (MediaInfoBean media : medias) {
                if (!TextUtils.isEmpty(media.path)) {
                    JSONObject pic = new JSONObject();
                    try {
                        pic.put("pic_url", media.path);
                        picArr.put(pic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", "" + position,
                "path", item.getShare_info().getShare_url(),
                "appid", item.getShare_info().getAppid(),
                "share_webpager_url", item.getShare_info().getShare_webpager_url(),
                "goods_id", item.gid,
                "goodsTitle", item.name,
                "goodsPrice", item.price.replace("¥",""),
                "data", picArr.toString(),
                "wxshare_type", String.valueOf(item.getShare_info().getWxshare_type()),
                "couponUrl", item.getShare_info().getQrcode_icon(),
                "couponDesc", item.getShare_info().getQrcode_sub_title(),
                "share_activity_time", item.getShare_info().getShare_activity_time(),
                "share_activity_type", item.getShare_info().getShare_activity_type(),
                "share_corner", item.getShare_info().getShare_corner());

    }

    @Override
    public void onItemClick(final MaterialCircleBean.MaterialCircleItemBean item) {
        view.setPageState(0);
        Flowable.fromIterable(item.images)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<MediaInfoBean, Publisher<Bitmap>>() {
                    @Override
                    public Publisher<Bitmap> apply(final MediaInfoBean mediaInfo) throws Exception {
                        return loadBitmap(mediaInfo);
                    }

                    public Publisher<Bitmap> loadBitmap(final MediaInfoBean mediaInfo) throws Exception {
                        return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                                ImageLoader.getInstance().loadImage(((RxFragment) view.getRxHost()).getContext(), mediaInfo.path, new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        emitter.onNext(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        // 加载失败时发出占位图,保证图片数量不变
                                        emitter.onNext(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                                    }
                                });
                            }
                        }, BackpressureStrategy.BUFFER);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Bitmap, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Bitmap bitmap) throws Exception {
                        return toSavedPng(bitmap);
                    }

                    public Publisher<Boolean> toSavedPng(Bitmap bitmap) throws Exception {
                        String name = "comment" + System.currentTimeMillis() + ".png";
                        // Uses the same timestamped naming as the comment screen, but passes false
                        // as the fourth argument to saveBitmapToSD.
                        ImageUtil.saveBitmapToSD(((RxFragment) view.getRxHost()).getContext(), bitmap, name, false, false, true);
                        return Flowable.just(true);
                    }
                })
                .buffer(item.images.size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Boolean>>() {
                    @Override
                    public void accept(List<Boolean> booleen) throws Exception {
                        onImagesSaved(booleen);
                    }
                    public void onImagesSaved(List<Boolean> booleen) throws Exception {
                        view.setPageState(1);
                        // The host or its context may be gone by the time the saves finish; the
                        // copy is then skipped, but the share below still runs.
                        if (view.getRxHost() != null && ((RxFragment) view.getRxHost()).getContext() != null) {
                            ClipboardManager copy = (ClipboardManager) ((RxFragment) view.getRxHost()).getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            assert copy != null;
                            copy.setText(item.content);
                        }
                        // Goods items (type 1) share through a new ShareBean built from the main
                        // picture and the item's share links, with the fixed
                        // "@meterial_circle_key@" text and the item id. Other types start
                        // ShareOpenWxActivity through startWithQrcode(false).
                        if (item.type==1) { //商品
                            ShareBean shareBean=new ShareBean("","",item.main_pic,"","",item.share_info.getShare_webpager_url(),
                                    item.share_info.getAppid(),item.getShare_info().getShare_url(),"[2]",item.share_info.getWxshare_type(),"","","2","","","");
                            ShareLauncher.shareComment(shareBean ,item.gid, item.name, item.price.replace("¥",""), true,
                                    "@meterial_circle_key@", "", "", String.valueOf(item.getId()));
                        } else {
                            ShareOpenWxActivity.startWithQrcode(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any load or save error skips the clipboard and share steps, sets page
                        // state 1 and shows the failure toast.
                        throwable.printStackTrace();
                        view.setPageState(1);
                        ToastUtil.show("保存图片失败");
                    }
                });
    }


    @Override
    public void onItemDelete(MaterialCircleBean.MaterialCircleItemBean item) {
        if (item.type==1) { //商品
            ShareLauncher.shareComment(item.share_info,item.gid, item.name, item.price.replace("¥",""), false,
                    item.content, "", "", String.valueOf(item.getId()));
        } else {
            ShareLauncher.startShare(item.share_info);
        }
    }

    @Override
    public void onItemShare(MaterialCircleBean.MaterialCircleItemBean item) {
        // Passes the item's jump_url to the app router.
        DravozaController.start(item.jump_url);
    }

    @Override
    public JSONObject buildShareJson(MaterialCircleBean.MaterialCircleItemBean item, int position) {
        // pairsToJson takes alternating keys and values. Example: an item of type 2 with 4 images
        // at position 5 maps the type key to 活动 and the count and position keys to "4" and "5".
        JSONObject json= ZhugeTracker.pairsToJson(new String[]{"id",
                item.gid, "售卖价格", item.price, "返佣金额", item.brokerage, "图片张数",
                String.valueOf(item.images.size()), "素材类型",
                item.type == 1 ? "商品" : "活动", "坑位号", String.valueOf(position)});
        return json;
    }

}
