/*
 * Drives the daily-burst material list inside a fragment: paged loading, opening the gallery and
 * the video player, comment counts, and saving or sharing a material's media. The goods id and
 * goods info come from the fragment's Bundle at construction and are reused by the gallery and
 * share calls. loadData keeps one live Subscription and routes page 1 and later pages to separate
 * handlers that report errors in different ways. saveAndShareMaterial splits a material's images
 * by type. It loads and saves the pictures before copying the text and launching the share, and it
 * starts video downloads alongside.
 */
package net.dravoza.app.activity.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.activity.model.BurstDetailModel;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.activity.ui.VideoPlayerActivity;
import net.dravoza.app.activity.view.DailyBurstListView;
import net.dravoza.app.comment.model.MaterialCircle;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.goodDetail.download.DownloadRequest;
import net.dravoza.app.goodDetail.download.DownloadTask;
import net.dravoza.app.goodDetail.video.VideoController;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.Subscription;

public class DailyBurstListPresenter extends RxFragmentPresenter {

    /**
     * Holds only the latest list request; loadData cancels it before issuing a new one.
     */
    private Subscription subscription;
    private DailyBurstListView view;
    /**
     * gid is overwritten from the Bundle when one is given; fsId keeps its initial value within
     * this class.
     */
    private String gid = "";
    private String fsId = "";
    /**
     * Read by canLoadMore and by both response handlers. It starts false and is only ever assigned
     * false, so every successful page ends by marking the list as having no more data.
     */
    private boolean hasMore;
    /**
     * Its title and price feed openGallery and both share calls, so the Bundle needs to carry
     * "goodsInfo" for those to work.
     */
    private DailyBurstBean.GoodsInfoBean goodsInfo;

    public DailyBurstListPresenter(RxFragment rxFragment, Bundle bundle, DailyBurstListView view) {
        super(rxFragment);
        this.view = view;
        // With a null Bundle, gid stays an empty string and goodsInfo stays null.
        if (bundle != null) {
            gid = bundle.getString("goodsId");
            goodsInfo = bundle.getParcelable("goodsInfo");
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean needStatistics() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 获取日增素材圈列表
     */
    public void loadData(boolean isRefresh, final int page) {
        // Cancelling first means a late response from an earlier page or refresh can no longer
        // reach the handlers.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isRefresh) {
            view.setViewLayer(0);
        }
        // Page 1 clears the no-more-data flag before the request so a reloaded list can page
        // again; later pages leave the flag as it was.
        if (page == 1) {
            view.setNoMoreData(false);
        }
        // The callback captures the page number and uses it to pick a handler: page 1 goes to
        // handleListResponse, and any other page goes to handleLoadMoreResponse.
        subscription = BurstDetailModel.requestBurstDetail(gid, fsId, page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            handleListResponse(mapBean, page);
                        } else {
                            handleLoadMoreResponse(mapBean, page);
                        }
                    }
                });
    }

    /**
     * Handles the pages after the first and reports failures without replacing the list already
     * shown. Every branch ends on layer 1. An HTTP failure also stops further paging. A non-"1000"
     * code shows a toast with the server message, then a new line and the code.
     */
    private void handleLoadMoreResponse(MapBean mapBean, int page) {
        //加载更多
        String error = "你的网络好像不太给力\n请稍后再试";
        // A true result from handleHttpErrorToast, which is given the message above, sends control
        // to the no-network branch.
        if (!RxResultHelper.handleHttpErrorToast(error, mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                //成功
                DailyBurstBean dailyBurstBean = (DailyBurstBean) mapBean.getOfType("data");
                view.setViewLayer(1);
                view.appendMaterials(dailyBurstBean.material_list, page);
                if (!hasMore) {
                    view.setNoMoreData(true);
                }
            } else {
                view.setViewLayer(1);
                ToastUtil.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            //无网络
            view.setViewLayer(1);
            view.setNoMoreData(true);
        }
    }

    /**
     * Handles the first page, where errors replace the content. An HTTP error shows layer 3, a
     * non-"1000" code goes to handleServerError, and an empty material list is left to
     * handleEmptyData.
     */
    private void handleListResponse(MapBean mapBean, int page) {
        if (!RxResultHelper.handleHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                //成功
                DailyBurstBean dailyBurstBean = (DailyBurstBean) mapBean.getOfType("data");
                // The list is shown only when handleEmptyData returns false; otherwise this method
                // does nothing more.
                if (!RxResultHelper.handleEmptyData(view.getContentLayout(), mapBean.getMsg(), dailyBurstBean.material_list)) {
                    view.setViewLayer(1);
                    // hasMore is set to false right before the check below, so this branch always
                    // calls setNoMoreData(true) after appending.
                    hasMore = false;
                    view.appendMaterials(dailyBurstBean.material_list, page);
                    if (!hasMore) {
                        view.setNoMoreData(true);
                    }
                }
            } else {
                RxResultHelper.handleServerError(view.getContentLayout(), mapBean);
            }
        } else {
            view.setViewLayer(3);
        }
    }

    /**
     * Returns the hasMore flag that the response handlers set; it does not look at the view.
     */
    public boolean canLoadMore() {
        return hasMore;
    }

    //素材圈评论后，更新数量（只管发出请求，不做处理）
    public void submitComment(String matrialId, int type) {
        // The result callback is empty: the count update is fire-and-forget, and nothing in the
        // view is refreshed from it.
        MaterialCircle.updateNum(matrialId, type).compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

            }
        });
    }

    //点击图片放大查看
    public void openGallery(int position, DailyBurstBean.MaterialListBean materialListBean) {
        // Builds a JSON array of {"pic_url": url} objects from picture entries only, meaning type
        // 1 with a non-empty url. For example, images [picture a, video b, picture c] give two
        // objects, for a and c. The array is passed as a string in the gallery's "data" extra.
        JSONArray array = new JSONArray();
        // An exception while walking the images is printed, and the gallery still opens with
        // whatever entries were added before it.
        try {
            for (DailyBurstBean.ImagesBean imagesBean : materialListBean.images) {
                if (!TextUtils.isEmpty(imagesBean.url) && imagesBean.type == 1) {
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("pic_url", imagesBean.url);
                        array.put(jobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing share_info is replaced with an empty ShareBean so the getter calls below have
        // an object to read. The replacement is stored on the material itself.
        if (materialListBean.share_info == null) {
            materialListBean.share_info = new ShareBean();
        }
        // The gallery is started by class name, with alternating key and value strings. position
        // is turned into a string, so position 3 is sent as "3".
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", position + "",
                "path", materialListBean.share_info.getShare_url(),
                "appid", materialListBean.share_info.getAppid(),
                "share_webpager_url", materialListBean.share_info.getShare_webpager_url(),
                "goods_id", gid,
                "goodsTitle", goodsInfo.title,
                "goodsPrice", String.valueOf(goodsInfo.cprice),
                "data", array.toString(),
                "wxshare_type", String.valueOf(materialListBean.share_info.getWxshare_type()),
                "couponUrl", materialListBean.share_info.getQrcode_icon(),
                "couponDesc", materialListBean.share_info.getQrcode_sub_title(),
                "share_activity_time", materialListBean.share_info.getShare_activity_time(),
                "share_activity_type", materialListBean.share_info.getShare_activity_type(),
                "share_corner", materialListBean.share_info.getShare_corner());
    }

    //点击播放视频
    public void playVideo(DailyBurstBean.ImagesBean imagesBean) {
        // Only type 2 entries launch the player; any other type is ignored.
        if (imagesBean.type == 2) {
            VideoPlayerActivity.launch(imagesBean);
        }
    }

    //保存并分享素材
    public void saveAndShareMaterial(DailyBurstBean.MaterialListBean materialListBean) {
        // Entries are split by type: 1 goes to pictures and 2 goes to videos, and other types are
        // dropped. The two lists are then handled independently, so a material with both saves its
        // pictures and downloads its videos.
        List<String> picUrls = new ArrayList<>();
        List<String> videoUrls = new ArrayList<>();
        for (DailyBurstBean.ImagesBean imagesBean :
                materialListBean.images) {
            if (imagesBean.type == 1) {
                picUrls.add(imagesBean.url);
            } else if (imagesBean.type == 2) {
                videoUrls.add(imagesBean.url);
            }
        }

        // With no pictures, this whole chain is skipped, so ShareLauncher.shareComment is not
        // called for a video-only material.
        if (picUrls.size() > 0) {
            view.getContentLayout().showViewLayer(0);
            // Each URL is loaded on the main thread and each bitmap is saved on an io thread.
            // buffer(picUrls.size()) then gathers the save results so the subscriber runs once,
            // after as many saves as there are URLs. For example, three URLs give one list of
            // three values.
            Flowable.fromIterable(picUrls)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(new Function<String, org.reactivestreams.Publisher<Bitmap>>() {
                        @Override
                        public org.reactivestreams.Publisher<Bitmap> apply(final String s) throws Exception {
                            return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                                @Override
                                public void subscribe(final FlowableEmitter<Bitmap> e) throws Exception {
                                    // The inner Flowable never completes and emits one bitmap per
                                    // load callback, either the loaded image or a placeholder.
                                    // That one-per-URL count is what lets the size-based buffer
                                    // fill.
                                    ImageLoader.getInstance().loadBitmap(((RxFragment) view.getRxHost()).getContext(), s, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> c1) {
                                            e.onNext(resource);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception ex, Drawable errorDrawable) {
                                            super.onLoadFailed(ex, errorDrawable);
                                            // 加载失败时用占位图，保证后续的计数正确
                                            Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                                            // The 1×1 placeholder goes through the next step and
                                            // is saved as a file like any loaded picture.
                                            e.onNext(image);
                                        }
                                    });
                                }
                            }, BackpressureStrategy.BUFFER);
                        }
                    })
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(new Function<Bitmap, org.reactivestreams.Publisher<Boolean>>() {
                        @Override
                        public org.reactivestreams.Publisher<Boolean> apply(Bitmap bitmap) throws Exception {
                            String url = "comment" + System.currentTimeMillis() + ".png";
                            ImageUtil.saveBitmapToSD(((RxFragment) view.getRxHost()).getContext(), bitmap, url, false, false, true);
                            // true is returned whatever saveBitmapToSD did, so the buffered list
                            // only serves as a count of finished saves.
                            return Flowable.just(true);
                        }
                    })
                    .buffer(picUrls.size())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Boolean>>() {
                        // Runs on the main thread once the buffer fills. It hides view layer 0,
                        // which was shown before the chain started, copies the material's text
                        // when a context is available, and then opens the share.
                        @Override
                        public void accept(List<Boolean> booleans) throws Exception {
                            view.getContentLayout().hideViewLayer(0);
                            // The host fragment may have lost its context by the time saving
                            // finishes. In that case the clipboard step is skipped, but the share
                            // call still runs.
                            if (view.getRxHost() != null && ((RxFragment) view.getRxHost()).getContext() != null) {
                                ClipboardManager clipboardManager = (ClipboardManager) ((RxFragment) view.getRxHost()).getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                assert clipboardManager != null;
                                clipboardManager.setText(materialListBean.content);
                            }
                            // The picture url passed to the share is the first entry of images,
                            // whatever its type.
                            ShareLauncher.shareComment(new ShareBean("", "", materialListBean.images.get(0).url, "", "",
                                    materialListBean.share_info.getShare_webpager_url(),
                                    materialListBean.share_info.getAppid(),
                                    materialListBean.share_info.getShare_url(), "[2]",
                                    materialListBean.share_info.getWxshare_type(), "", "", "2", "", "", ""),
                                    gid,
                                    goodsInfo.title,
                                    String.valueOf(goodsInfo.cprice),
                                    true, "@meterial_circle_key@", "", "", materialListBean.id);
                        }
                    }, new Consumer<Throwable>() {
                        // An error from any step ends the chain here. The layer is hidden, a
                        // save-failed toast is shown, and no share is launched.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            view.getContentLayout().hideViewLayer(0);
                            ToastUtil.showToast("保存图片失败");
                        }
                    });
        }
        // Videos are downloaded even when there are no pictures, independently of the picture
        // chain above.
        if (videoUrls.size() > 0) {
            downloadVideos(videoUrls);
        }
    }

    /** Numbers the downloads, so two started in the same millisecond get their own files. */
    private int videoSeq;

    /**
     * Each URL gets its own DownloadTask, started at once. flatMap merges their status streams, so
     * statuses from several downloads interleave in the subscriber.
     */
    private void downloadVideos(List<String> videoUrls) {
        Flowable.fromIterable(videoUrls)
                .flatMap(new Function<String, org.reactivestreams.Publisher<DownloadTask.DownloadStatus>>() {
                    @Override
                    public org.reactivestreams.Publisher<DownloadTask.DownloadStatus> apply(String s) throws Exception {
                        // The file name is the current time in millis and a sequence number under
                        // VideoController.videoDirectory.
                        final String filePath = VideoController.videoDirectory + System.currentTimeMillis() + "_" + (videoSeq++) + ".mp4";
                        LogUtil.d("videodl", "path=" + filePath);
                        DownloadTask downloadTask = new DownloadTask(new DownloadRequest(AppEngine.getApplication(), s, new File(
                                filePath), 0));
                        downloadTask.start();
                        return Flowable.fromPublisher(downloadTask.getPublisher())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<DownloadTask.DownloadStatus>() {
                                    @Override
                                    public void accept(DownloadTask.DownloadStatus downloadStatus) throws Exception {
                                        // On a finished download (progress 100 and state 2), the
                                        // file is played right away from the filePath this closure
                                        // keeps for its own URL.
                                        if (downloadStatus.getProgress() == 100 && downloadStatus.getState() == 2) {
                                            VideoController.play(((RxFragment) view.getRxHost()).getContext(), filePath);
                                        }
                                    }
                                });
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<DownloadTask.DownloadStatus>() {
                    // Receives the same status events as the doOnNext above, so a finished
                    // download both plays and shows the completion toast. State 4 shows the retry
                    // toast, and other states are only logged.
                    @Override
                    public void accept(DownloadTask.DownloadStatus downloadStatus) throws Exception {
                        LogUtil.d("videodl", "downLoadState state = " + downloadStatus.getState() + "  --- progress = " + downloadStatus.getProgress());
                        if (downloadStatus.getProgress() == 100 && downloadStatus.getState() == 2) {
                            ToastUtil.showToast("视频下载完成");
                        } else if (downloadStatus.getState() == 4) {
                            ToastUtil.showToast("视频下载出错，请重试");
                        }
                    }
                });
    }

    //分享素材
    public void shareMaterial(DailyBurstBean.MaterialListBean materialListBean) {
        // Shares the material's share_info and text directly, without the picture saving that
        // saveAndShareMaterial does; the boolean passed here is false where that method passes
        // true.
        ShareLauncher.shareComment(materialListBean.share_info, gid, goodsInfo.title, String.valueOf(goodsInfo.cprice), false, materialListBean.content, "", "", materialListBean.id);
    }
}
