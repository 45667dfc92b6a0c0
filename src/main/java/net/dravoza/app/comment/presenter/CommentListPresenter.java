/*
 * Drives a paged goods-comment screen. loadData fetches one page of 20 comments for the goods id,
 * type and selected label, then routes the reply to handleFirstPage or handleNextPage. Those two
 * update the view, the hasMorePage flag read by canLoadMore, and the share and goods info cached
 * from page one. The cached info feeds the gallery and share actions, which fall back to empty
 * beans if page one has not arrived yet. A "refresh_comment" string on the shared bus asks the
 * view to start its own refresh, and saveImages downloads and stores all of a comment's images
 * before reporting once.
 */
package net.dravoza.app.comment.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.DisplayUtils;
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

import net.dravoza.app.comment.contract.CommentTagListView;
import net.dravoza.app.comment.model.CommentPraise;
import net.dravoza.app.comment.model.GoodsCommentList;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import rx.Subscription;
import rx.functions.Action1;

public class CommentListPresenter extends RxPresenter implements CommentActions {

    /**
     * Receives every result; its getRxHost() must return an RxFragment, because several methods
     * cast it.
     */
    private CommentTagListView view;
    /**
     * Taken from has_more_page of the latest successful reply and false until the first one; a
     * failed request leaves it unchanged.
     */
    private boolean hasMorePage;
    private String gid="";
    /**
     * Sent with each request and 3 by default; setType only stores a new value and does not
     * reload.
     */
    private int type=3;
    /**
     * Holds the current list request so the next loadData can cancel it and a slow older reply
     * cannot overwrite newer data.
     */
    private Subscription subscription;
    /**
     * Filled from page one, together with goodsInfo, and read by openGallery and shareComment,
     * which put empty beans here if it is still null.
     */
    private ShareBean shareInfo;
    private CommentBean.GoodsInfo goodsInfo;
    /**
     * Selected tag id sent with each request; when it is empty and page one brings tags, the first
     * tag's id is chosen.
     */
    private String labelId;
    /**
     * Records whether tags were already handed to the view, so reloading page one does not rebuild
     * the tag bar; it is cleared when a page one arrives without tags.
     */
    public boolean labelLoaded;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }


    public CommentListPresenter(RxFragment host, String gid,CommentTagListView view) {
        super(host);
        this.view = view;
        this.gid = gid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribes once per creation; the subscription ends at the fragment's DESTROY event.
        registerRefreshListener();
    }

    private void registerRefreshListener() {
        // Listens for strings on the app-wide bus; only "refresh_comment" matters, and it makes
        // the view start its own refresh instead of loading data here.
        RxBusHolder.getInstance().getRxBus().toObservable(String.class)
                .compose(((RxFragment) view.getRxHost()).bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<String>() {

            @Override
            public void call(String s) {
               onRefreshEvent(s);
            }

            public void onRefreshEvent(String s) {
                if (s.equals("refresh_comment")) {
                    view.onRefreshStart();
                }
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append. showLoading sets page state 0 first, and
     * page 1 calls setRefreshing(false), the counterpart of the setRefreshing(true) made once no
     * further page exists.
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
        // Requests 20 items per page; the compose step ties the request to the view's container
        // and host.
        subscription=GoodsCommentList.loadGoodsComments(gid,type,page,20,labelId)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContainer(),view.getRxHost()))
                .subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // 第一页与后续分页分开处理
                if (page == 1) {
                        handleFirstPage(mapBean,page);
                } else {
                        handleNextPage(mapBean,page);
                }
            }
        });
    }

    /**
     * The checks run in order: an HTTP failure gives page state 3, a non-1000 code goes to
     * handleErrorCode, and only a 1000 reply is used. An empty comment list is handed to
     * handleEmptyList, yet share info, goods info and tags are still taken from that reply.
     */
    private void handleFirstPage(MapBean mapBean, int page) {
        if (!RxResultHelper.handleHttpError(view.getContainer(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                // 当后台的code是1000时,就代表数据没有任何问题
                CommentBean commentBean = (CommentBean) mapBean.getOfType("data");
                if (!RxResultHelper.handleEmptyList(view.getContainer(), mapBean.getMsg(), commentBean.getList())) {
                    view.setPageState(1);
                    // Example: has_more_page 1 lets canLoadMore return true; 0 or any other value
                    // stops paging and calls setRefreshing(true).
                    hasMorePage=commentBean.getHas_more_page() == 1;
                    view.showCommentList(commentBean.getList(), page);
                    if (!hasMorePage)
                        view.setRefreshing(true);
                }
                shareInfo = commentBean.getShare_info();
                goodsInfo = commentBean.getGoods_info();
                view.showCommentInfo(commentBean);
                // With no tags the view ends its refresh and labelLoaded is cleared, so the tags
                // are built again when a later page one has some.
                if(DisplayUtils.isEmpty(commentBean.label_list)){
                    view.onRefreshEnd();
                    labelLoaded=false;
                    return;
                }
                if(!labelLoaded){
                    // Example: label_list [A, B] with no labelId yet selects A's id; a labelId
                    // stored earlier through setLabelId is kept.
                    if(TextUtils.isEmpty(labelId))
                        labelId=commentBean.label_list.get(0).label_id;
                    labelLoaded=true;
                    view.showTags(commentBean.label_list,labelId);
                }
            } else { // code!=1000
                RxResultHelper.handleErrorCode(view.getContainer(), mapBean);
            }
        } else { // Code 异常
            view.setPageState(3);
        }
    }

    /**
     * Only stores the id; it takes effect with the next loadData call.
     */
    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * Later pages never replace the screen with an error layout. Failures show a toast and set
     * page state 1, and an HTTP failure also calls setRefreshing(true).
     */
    private void handleNextPage(MapBean mapBean, int page) {
        if (!RxResultHelper.handleHttpErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            // 请求成功
            if ("1000".equals(mapBean.getCode())) {
                CommentBean commentBean = (CommentBean) mapBean.getOfType("data");
                hasMorePage=commentBean.getHas_more_page() == 1;
                view.setPageState(1);
                view.showCommentList(commentBean.getList(), page);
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

    // 查看大图
    @Override
    public void openGallery(int position, List<String> urls, CommentBean.ListBean item) {
        // Collects each non-empty URL as a {"pic_url": url} object; empty entries are left out of
        // the array.
        JSONArray picArr = new JSONArray();
        try {
            for (String aurl : urls) {
                if (!TextUtils.isEmpty(aurl)) {
                    JSONObject pic = new JSONObject();
                    try {
                        pic.put("pic_url", aurl);
                        picArr.put(pic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty beans keep the getter calls below from dereferencing null; they are stored in the
        // fields, so a later page one replaces them.
        if(goodsInfo == null) {
            goodsInfo = new CommentBean.GoodsInfo();
        }
        if(shareInfo == null) {
            shareInfo = new ShareBean();
        }
        // Starts the gallery by class name with string extras, all taken from the cached share and
        // goods info, the tapped position and this item's text.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", "" + position,
                "path", shareInfo.getShare_url(),
                "appid", shareInfo.getAppid(),
                "share_webpager_url", shareInfo.getShare_webpager_url(),
                "goods_id", goodsInfo.getGid(),
                "goodsTitle", goodsInfo.getTitle(),
                "goodsPrice", goodsInfo.getPrice(),
                "data", picArr.toString(),
                "wxshare_type", String.valueOf(shareInfo.getWxshare_type()),
                "couponUrl", shareInfo.getQrcode_icon(),
                "couponDesc", shareInfo.getQrcode_sub_title(),
                "commentInfo", item.getInfo(), "share_activity_time", shareInfo.getShare_activity_time(),
                "share_activity_type", shareInfo.getShare_activity_type(), "share_corner", shareInfo.getShare_corner(),"page_source","1");
    }

    // 保存图片
    @Override
    public void saveImages(CommentBean.ListBean item) {

        // An item without images returns here, before the loading state is set.
        if (item.getImg().size() == 0)
            return;
        view.setPageState(0);
        // Images are requested on the main thread and each result is written on the io scheduler.
        // buffer(n) for n images gathers the n results into one list, so the success handler runs
        // once; for example, 3 images give one list of 3 true values.
        Flowable.fromIterable(item.getImg())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, Publisher<Bitmap>>() {
                    @Override
                    public Publisher<Bitmap> apply(final String s) throws Exception {
                        return loadBitmap(s);
                    }

                    public Publisher<Bitmap> loadBitmap(final String s) throws Exception {
                        return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                                // Uses the host activity as the load context; the emitter gets one
                                // bitmap per URL whether the load succeeds or fails.
                                ImageLoader.getInstance().loadImage(((RxFragment) view.getRxHost()).getActivity(), s, new SimpleTarget<Bitmap>() {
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
                        // Each file name carries the current millisecond time, and true is passed
                        // as the fourth argument to saveBitmapToSD.
                        String name = "comment" + System.currentTimeMillis() + ".png";
                        ImageUtil.saveBitmapToSD(((RxFragment) view.getRxHost()).getContext(), bitmap, name, true, false, true);
                        return Flowable.just(true);
                    }
                })
                .buffer(item.getImg().size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Boolean>>() {
                    @Override
                    public void accept(List<Boolean> booleen) throws Exception {
                        onImagesSaved(booleen);
                    }

                    public void onImagesSaved(List<Boolean> booleen) throws Exception {
                        view.setPageState(1);
                        ToastUtil.show("保存图片成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onSaveError(throwable);
                    }

                    // Any error in loading or saving ends the chain, sets page state 1 and shows
                    // the failure toast; no partial success is reported.
                    public void onSaveError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.setPageState(1);
                        ToastUtil.show("保存图片失败");
                    }
                });
    }

    @Override
    public void shareComment(CommentBean.ListBean item) {
        // At least one image is needed, because the first one becomes the share image.
        if (item.getImg().size() == 0)
            return;
        if (shareInfo == null)
            shareInfo = new ShareBean();
        if (goodsInfo == null)
            goodsInfo = new CommentBean.GoodsInfo();

        // Writes into the cached shareInfo object itself, so the chosen image stays on it for
        // later use.
        shareInfo.setShare_image(item.getImg().get(0));
        ShareLauncher.shareComment(shareInfo, goodsInfo.getGid(), goodsInfo.getTitle(), goodsInfo.getPrice(),
                false, item.getInfo(), "", item.getGc_id(),"");
    }
    /**
     * Sends a praise for gcId on behalf of memberId with the fixed type "3", through the
     * host-bound applyBaseMapBeanData step.
     */
    public void submitComment(String gcId, String memberId, final int position) {
        // 点赞,结果不做处理
        CommentPraise.praise(gcId,"3",memberId)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                    }
                });
    }
}
