/*
 * Drives goods list screens in two separate modes, chosen by the constructor. The fragment form
 * loads a tab's goods together with extra home content and removes already shown goods from later
 * pages. It also starts timed bubble messages after the first page and listens on two event buses.
 * The activity form loads the new/hot list through start and loadData for a different view. Each
 * form sets only its own view fields, so call its methods only on an instance built by the
 * matching constructor. Both forms share one subscription, which every new load cancels.
 */
package net.dravoza.app.goodlist.presenter;

import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.HomeExtraModel;
import net.dravoza.app.goodlist.model.HotGoodsListModel;
import net.dravoza.app.goodlist.model.bean.GoodListBean;
import net.dravoza.app.goodlist.model.NewGoodsListModel;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.goodlist.view2.GoodsFragmentView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.message.manager.MessageManager;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.start.modle.AdsInfoData;
import net.dravoza.app.start.modle.bean.AdsInfoBean;
import net.dravoza.app.vip.event.RxBusHolder;

import rx.Observable;
import rx.Subscription;

public class GoodsListPresenter implements GoodsListActions, BubbleManager.BubbleListener {

    /**
     * Page size for both list requests.
     */
    private final int PAGE_SIZE = 20;

    private GoodsFragmentView view;
    /**
     * Ids of goods already shown in the fragment list. Page 1 rebuilds it, each later page extends
     * it, and later pages are filtered against it.
     */
    private List<String> mData;
    private BubbleManager bubbleManager;

    /**
     * Refreshed from UserPrefs on each successful response and returned by getUserLevel.
     */
    private int userLevel;
    private boolean hasMorePage;
    /**
     * The in-flight list request for either mode. Each new load cancels and replaces it.
     */
    private Subscription subscription;
    /**
     * Tab id sent with both the goods request and the extra-data request. Set it before loading,
     * because it defaults to empty.
     */
    private String tab_id = "";

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    /**
     * view.getRxHost() must be an RxFragment. Both subscriptions cast it and are bound until
     * FragmentEvent.DESTROY.
     */
    public GoodsListPresenter(GoodsFragmentView view) {
        this.view = view;
        mData = new ArrayList<>();
        bubbleManager = new BubbleManager(1);
        bubbleManager.setListener(this);
        // view.getRxHost() is read and cast here, during construction.
        subscribeChannelEvents();
        subscribeVipEvents();
    }


    /**
     * The new/hot list page (HotGoodsListActivity): pages of "goods/newhot" for the Intent's
     * "list_type", shown through the list view. No bubbles or bus events in this form.
     */
    private RxActivity listActivity;
    private net.dravoza.app.goodlist.view.GoodsListView listView;

    public GoodsListPresenter(RxActivity activity, net.dravoza.app.goodlist.view.GoodsListView listView) {
        this.listActivity = activity;
        this.listView = listView;
        mData = new ArrayList<>();
        // No listener is set on this bubble manager, so any bubble it delivered would be dropped.
        bubbleManager = new BubbleManager(1);
    }

    public void start() {
        loadData(true, 1);
    }

    /**
     * isLoading resets the view layer to 0 before the request. Page 1 and later pages share the
     * handler below.
     */
    public void loadData(boolean isLoading, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isLoading) {
            listView.setViewLayer(0);
        }
        subscription = HotGoodsListModel.getHotGoodsList(listActivity.getIntent().getStringExtra("list_type"), page, PAGE_SIZE)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(listView.getContentLayout(), listActivity))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(listView.getContentLayout(), mapBean.getHttpCode())) {
                            // On a network failure the layer is 3 for page 1 and 1 for later
                            // pages.
                            listView.setViewLayer(page == 1 ? 3 : 1);
                        } else if ("1000".equals(mapBean.getCode())) {
                            GoodListBean bean = (GoodListBean) mapBean.getOfType("data");
                            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
                            hasMorePage = bean.getHas_more_page() == 1;
                            // Layer 2 applies only to an empty first page. For example, page 2
                            // with no goods still gets layer 1, plus setLoadMoreEnd(true) when
                            // has_more_page is not 1.
                            listView.setViewLayer(page == 1 && bean.getGoods().isEmpty() ? 2 : 1);
                            listView.onDataLoaded(bean.getGoods(), page);
                            listView.setLoadMoreEnd(!hasMorePage);
                        } else if (page == 1) {
                            // Server error codes replace the content on page 1 but are only
                            // toasted on later pages.
                            RxResultHelper.showError(listView.getContentLayout(), mapBean);
                        } else {
                            ToastUtil.show(mapBean.getMsg());
                        }
                    }
                });
    }

    private void subscribeChannelEvents() {
        // Integer events on the message bus update the message count until the fragment is
        // destroyed.
        MessageManager.getInstance().getBus().toObservable(Integer.class).compose(((RxFragment) view.getRxHost()).bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer i) {
                view.setMessageCount(i);
            }
        });
    }

    public void refresh(boolean isRefresh, int page) {
        // Reloads without scrolling and includes the extra-data request.
        loadGoods(isRefresh, page, false, false);
    }

    /**
     * isRefresh resets the view status to 0. Page 1 zips two requests, while later pages make one
     * request and filter out duplicates. isScroll only matters on page 1, and isHaitao skips the
     * extra-data request.
     */
    public void loadGoods(boolean isRefresh, int page, final boolean isScroll, final boolean isHaitao) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (isRefresh) {
            view.setViewStatus(0);
        }

        if (page == 1) {
            view.setLoadingState(false);

            // Each source uses onErrorReturn to turn a failure into an empty MapBean. zip
            // therefore still gets one item from each side, and a failed extra request does not
            // drop the goods result.
            subscription = Observable.zip(NewGoodsListModel.getNewGoodsList(tab_id, page, PAGE_SIZE,view.getSortType()).onErrorReturn(new rx.functions.Func1<Throwable, MapBean>() {
                @Override
                public MapBean call(Throwable throwable) {
                    throwable.printStackTrace();
                    return new MapBean();
                }
            }).map(new rx.functions.Func1() {
                @Override
                public Object call(Object o) {
                    MapBean mapBean = (MapBean) o;
                    if (mapBean.getCode().equals("1000")) {
                        BaseGoodsListBean goodsListBean = (BaseGoodsListBean) mapBean.getOfType("data");
                        // Page 1 restarts the duplicate set with its own ids.
                        mData.clear();
                        for (int i = 0; i < goodsListBean.getGoods().size(); i++) {
                            mData.add(goodsListBean.getGoods().get(i).getGoods_id());
                        }
                    }
                    return mapBean;
                }
            }).compose(HGRxDataHelper.applyBaseData(view.getRxHost())),
                    !isHaitao?HomeExtraModel.getHomeExtraData(tab_id).onErrorReturn(new rx.functions.Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.applyBaseData(view.getRxHost())):Observable.just(new MapBean()),
                    new rx.functions.Func2<MapBean, MapBean, MapBean>() {
                        @Override
                        public MapBean call(MapBean mapBean, MapBean mapBeanExtra) {

                            // Extra data is attached under goodsExtraData only on code 1000. The
                            // subscriber may therefore read null.
                            if (mapBeanExtra.getCode().equals("1000")){
                                mapBean.put("goodsExtraData",(GoodsExtraBean) mapBeanExtra.getOfType("data"));
                            }
                            return mapBean;
                        }
                    }).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxHost())).subscribe(new rx.functions.Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    GoodsExtraBean extraBean = (GoodsExtraBean) mapBean.getOfType("goodsExtraData");
                    // showGoodsExtra runs before the goods are handled. It receives null when
                    // extra data was skipped or did not succeed.
                    view.showGoodsExtra(extraBean);
                    handleFirstPage(mapBean, page, isScroll);
                }
            });


        } else {
            // Later pages fetch goods only, because the extra content belongs to page 1.
            subscription = NewGoodsListModel.getNewGoodsList(tab_id, page, PAGE_SIZE,view.getSortType()).map(new rx.functions.Func1() {
                @Override
                public Object call(Object o) {
                    MapBean mapBean = (MapBean) o;
                    if (mapBean.getCode().equals("1000")) {
                        BaseGoodsListBean goodsListBean = (BaseGoodsListBean) mapBean.getOfType("data");
                        Iterator<BaseGoodsListBean.GoodsBean> mIterator = goodsListBean.getGoods().iterator();
                        while (mIterator.hasNext()) {
                            BaseGoodsListBean.GoodsBean goodsBean = mIterator.next();
                            // Goods with an empty id are never filtered. Example: page 1 ids are
                            // A,B and page 2 returns B,C. B is removed, C is shown, and the set
                            // becomes A,B,C.
                            if (!TextUtils.isEmpty(goodsBean.getGoods_id()) && mData.contains(goodsBean.getGoods_id())) {
                                mIterator.remove();
                            }
                        }
                        // The kept ids are recorded, so the next page is checked against them too.
                        for (int i = 0; i < goodsListBean.getGoods().size(); i++) {
                            mData.add(goodsListBean.getGoods().get(i).getGoods_id());
                        }

                    }
                    return mapBean;
                }
            }).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxHost())).subscribe(new rx.functions.Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    handleNextPage(mapBean, page);
                }
            });
        }

    }

    private void handleFirstPage(MapBean mapBean, int page, boolean isScroll) {
        if (!RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                BaseGoodsListBean goodsListBean = (BaseGoodsListBean) mapBean.getOfType("data");
                GoodsExtraBean goodsExtraBean = (GoodsExtraBean) mapBean.getOfType("goodsExtraData");

                userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();

                // Status 2 requires extra data to be present, with every section empty and no
                // goods. Without extra data (isHaitao, or an extra request that did not return
                // 1000), even an empty goods list takes the status 1 path.
                if (goodsExtraBean!=null &&goodsExtraBean.getBanner().isEmpty() &&goodsExtraBean.getCapsule_ads().isEmpty() && goodsExtraBean.getSource().isEmpty()
                        && goodsExtraBean.getTime_tabs().isEmpty() && TextUtils.isEmpty(goodsExtraBean.getEnsure_banner().getUrl()) && goodsListBean.getGoods().isEmpty()) {
                    view.setViewStatus(2);
                }else {
                    view.setViewStatus(1);
                    hasMorePage = goodsListBean.getHas_more_page() == 1;
                    view.showGoods(goodsListBean, page);

                    // refresh passes false here. Only callers of loadGoods can ask for the jump to
                    // the top.
                    if (isScroll) {
                        view.scrollToTop();
                    }
                    if (!hasMorePage) {
                        view.setLoadingState(true);
                    }
                    // BubbleManager fetches only once per instance, so later first-page reloads do
                    // not request bubbles again.
                    bubbleManager.requestBubbles();
                }


            } else {
                RxResultHelper.showError(view.getContentLayout(), mapBean);
            }
        } else {
            view.setViewStatus(3);
        }
    }

    private void handleNextPage(MapBean mapBean, int page) {
        // On a later page, a network failure shows a toast, keeps status 1 and ends the load-more
        // state.
        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                BaseGoodsListBean goodsListBean = (BaseGoodsListBean) mapBean.getOfType("data");
                userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();

                hasMorePage = goodsListBean.getHas_more_page() == 1;

                view.setViewStatus(1);
                view.showGoods(goodsListBean, page);

                // A page emptied by duplicate removal or by the server marks loading as ended. The
                // next branch then sets the state from hasMorePage alone, so has_more_page 1
                // leaves it at false.
                if (goodsListBean.getGoods().size() == 0) {
                    view.setLoadingState(true);
                }
                if (!hasMorePage) {
                    view.setLoadingState(true);
                } else {
                    view.setLoadingState(false);
                }

            } else {
                // Server error codes on later pages only show a toast, and hasMorePage keeps its
                // previous value.
                ToastUtil.show(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
                view.setViewStatus(1);
            }
        } else {
            view.setViewStatus(1);
            view.setLoadingState(true);
        }
    }

    public void loadFloatAd() {
        // The float ad slot is requested separately from the list, and non-1000 responses show
        // nothing.
        AdsInfoData.getAdsInfoDataNet("index_float_ad")
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxHost()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            AdsInfoBean data = (AdsInfoBean) mapBean.getOfType("data");
                            view.showFloatAd(data);
                        }
                    }
                });
    }

    public void pauseBubbles() {
        bubbleManager.stop();
    }

    public void resumeBubbles() {
        // BubbleManager only restarts after a pause, and it waits 2 seconds before the next
        // bubble.
        bubbleManager.start();
    }

    public void onDestroy() {
        // Only bubbles are stopped here. The bus subscriptions end on their own at fragment
        // DESTROY.
        bubbleManager.destroy();
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void share(String type, String title, String url, ShareBean data, String shareType, String goods_id, String is_category) {
        ShareLauncher.shareCoupon(data, type, title, url, data.getQrcode_icon(), data.getQrcode_sub_title(), shareType, goods_id, is_category);
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    @Override
    public void onBubble(BubbleInfo message) {
        view.showBubble(message);
    }


    private void subscribeVipEvents() {
        // String events on this bus reach the fragment until it is destroyed.
        RxBusHolder.getInstance().getBus().toObservable(String.class).compose(((RxFragment) view.getRxHost()).bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object event) {
                handleEvent((String) event);
            }

            /**
             * 处理事件方法
             */
            public void handleEvent(String event) {
                // refresh_goods_list reloads page 1 with the status reset, no scrolling, and extra
                // data included. Other strings are ignored.
                if (event.equals("refresh_goods_list")) {
                    refresh(true, 1);
                }
            }
        });
    }

}
