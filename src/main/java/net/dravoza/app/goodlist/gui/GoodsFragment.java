/*
 * Shows the home product feed: a two-column grid under a header built from server-supplied extras
 * (banners, icons, ads, time tabs, a corner sign) and a top bar with search, message and scan
 * buttons. The fragment only renders and forwards events; GoodsListPresenter does the loading and
 * calls back through the GoodsFragmentView methods, such as showGoods, showGoodsExtra, showFloatAd
 * and setLoadingState. The first page loads when the fragment becomes user-visible and its view
 * exists. Later pages come from the list's load-more callback, using pageNo, which showGoods
 * advances. Time tabs exist twice, once inside the list header and once pinned above it; the two
 * stay linked and either one picks the tab.
 */
package net.dravoza.app.goodlist.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.PrefUtil;
import com.base.ib.bean.SlideBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadableListView;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.category.gui.CategoryActivity;
import net.dravoza.app.common.IScrollTopable;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.banner.BannerManager;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.goodlist.presenter.GoodsListPresenter;
import net.dravoza.app.goodlist.view.AtmosphereBubbleView;
import net.dravoza.app.goodlist.view.MainGoodListBehavior;
import net.dravoza.app.goodlist.view.ModuleAdsView;
import net.dravoza.app.goodlist.view.SideAdView;
import net.dravoza.app.goodlist.view.TimeScrollView;
import net.dravoza.app.goodlist.view2.GoodsFragmentView;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.AdsInfoBean;
import net.dravoza.app.zxing.CaptureActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页限时购商品界面
 */
public class GoodsFragment extends RxFragment implements ContentLayout.OnReloadListener, LoadableListView.ScrollListener, OnRefreshListener, IScrollTopable, LoadRecyclerView.OnLoadMoreListener, GoodsFragmentView, TimeScrollView.OnTabSelectListener {
    /**
     * Must use a GridLayoutManager, since several methods cast its layout manager to
     * GridLayoutManager or LinearLayoutManager.
     */
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NewBackToTopView backToTopView;
    private GoodsListAdapter adapter;
    private AtmosphereBubbleView atmosphereBubbleView;
    private TextView messageNumberView;
    /**
     * Backing list shared with the adapter. showGoods may swap in a new list object, and then
     * passes it to the adapter again with setList.
     */
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    /**
     * Next page to request. It starts at 1, is reset to 1 by reload, pull refresh and tab changes,
     * and goes up by one after each showGoods; after the first page arrives it is 2, so load-more
     * asks for page 2.
     */
    private int pageNo = 1;
    private BannerManager bannerManager;
    /**
     * Root header view given to the adapter. It holds topContainer plus the optional sign image
     * laid on top of it.
     */
    private RelativeLayout headerLayout;
    /**
     * Vertical stack of header sections. showGoodsExtra clears and rebuilds it on every call.
     */
    private LinearLayout topContainer;
    /**
     * Last non-null extras received. The fragment keeps them, so when the view is recreated,
     * onViewCreated can rebuild the header from them.
     */
    private GoodsExtraBean extraBean;
    /**
     * Tab strip that scrolls with the list header. It is created lazily once and reused across
     * header rebuilds.
     */
    private TimeScrollView timeScrollView;
    /**
     * Tab strip from the layout that stays pinned above the list. bindStickyTabScroll shows or
     * hides it based on where timeScrollView sits.
     */
    private TimeScrollView stickyTimeScrollView;
    private SideAdView sideAdView;
    private View timeScrollLineView;
    private GoodsListPresenter presenter;

    private ImageView searchButton;
    private ImageView messageButton;
    private ImageView scanButton;

    private ContentLayout contentLayout;
    /**
     * Set once the view is first inflated and never cleared. It stops setUserVisibleHint from
     * touching bubbles before any view exists.
     */
    private boolean isInit;

    /**
     * Returns this fragment itself, through getRxFragment.
     */
    @Override
    public Object getRxHost() {
        return getRxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and presenter are created here rather than with the view, so loaded goods
        // survive a view being destroyed and recreated.
        super.onCreate(savedInstanceState);
        goodsList = new ArrayList<BaseGoodsListBean.GoodsBean>();
        presenter = new GoodsListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initView wires everything before the view is returned.
        View view = View.inflate(getContext(), R.layout.goodlist_main_fragment, null);
        isInit = true;
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The showGoodsExtra call inside initView returns early because getView() is still null
        // during onCreateView. This call does the real header rendering once the view is attached,
        // using any extras kept from before.
        showGoodsExtra(extraBean);
    }

    private void initView(View view) {
        stickyTimeScrollView = (TimeScrollView) view.findViewById(R.id.mTimeScrollView);
        timeScrollLineView = view.findViewById(R.id.mTimeScrollViewLine);
        stickyTimeScrollView.setLineView(timeScrollLineView);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        // Starts on layer 0. It switches to layer 1 below only when goods are already in memory.
        contentLayout.setViewLayer(0);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        // The header views are new for each view creation. The adapter is also new, so the header
        // is always attached to it once.
        headerLayout = new RelativeLayout(getContext());
        topContainer = new LinearLayout(getContext());
        topContainer.setOrientation(LinearLayout.VERTICAL);
        backToTopView = (NewBackToTopView) view.findViewById(R.id.mNewBackToTopView);
        // Links the back-to-top button to the list so it can follow the list's scrolling.
        backToTopView.bindListView(recyclerView);
        recyclerView.addCustomScrollListener(this);

        sideAdView = (SideAdView) view.findViewById(R.id.list_slide_ad);
        sideAdView.setType(2);
        sideAdView.setShowClose(false);
        sideAdView.setEnableDrag(true);

        searchButton = (ImageView) view.findViewById(R.id.searchButton);
        // Search is shown and clickable only when the startup config's search switch is exactly 1;
        // any other value hides it.
        if (StartManager.getInstance().getInitBean().getConfig().getSearch_switch() != 1) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.startActivity(CategoryActivity.class.getName());
                }
            });
        }

        messageButton = (ImageView) view.findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.message.gui.MessageActivity");
            }
        });

        messageNumberView = (TextView) view.findViewById(R.id.messageNumber);
        // Initial badge count comes from the stored preference and defaults to 0, which hides the
        // badge.
        setMessageCount(PrefUtil.getInt("MESSAGE_RED_COUNT", 0));

        scanButton = (ImageView) view.findViewById(R.id.scanButton);
        // The scan button starts hidden, yet its click handler below is still wired.
        scanButton.setVisibility(View.GONE);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for camera permission. The subscriber gets a Boolean result, which is cast
                // from Object because the Action1 is raw.
                RXPermissionManager.getInstance(getContext()).requestForPermission(new String[]{Manifest.permission.CAMERA}).compose(RXPermissionManager.getInstance(getContext()).defultHandler(getActivity())).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePermissionResult((Boolean) o);
                    }

                    public void handlePermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            //使用原生的扫码页面
                            Intent intent = DravozaController.createIntent(CaptureActivity.class.getName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 2 is the one onActivityResult handles to read the scan
                            // result.
                            startActivityForResult(intent, 2);
                        } else {
                            ToastUtil.show("没有照相机权限,无法扫描");
                        }
                    }
                });
            }
        });

        bannerManager = new BannerManager(getContext());

        adapter = new GoodsListAdapter(getActivity(), presenter, goodsList);
        adapter.setPageName("商品流");
        if (!adapter.hasHeader()) {
            adapter.addHeaderView(headerLayout);
        }
        showGoodsExtra(extraBean);

        // Two columns. setGridSizeLookup must run after this so the adapter can set column spans
        // on the GridLayoutManager, for example letting the header fill the full width.
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsListItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DisplayUtils.dp2px(0.5f), getResources().getColor(R.color.home_goods_line_color)));
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

        // When the view is recreated with goods still in memory, this shows the content layer and
        // restores the end-of-list footer state from the presenter without loading again.
        if (goodsList.size() != 0) {
            contentLayout.setViewLayer(1);
            if (presenter.canLoadMore()) {
                recyclerView.unEnd();
            } else {
                recyclerView.isEnd();
            }
        }

        atmosphereBubbleView = (AtmosphereBubbleView) view.findViewById(R.id.bubbleView);
        // Sets the bubble view's position value to 1; the meaning of the value lives inside
        // AtmosphereBubbleView.
        atmosphereBubbleView.setPos(1);
    }

    @Override
    public void scroll2Top() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }

        if (refreshLayout != null) refreshLayout.autoRefresh(0, 300, 1.0f);
    }

    @Override
    public void setMessageCount(int count) {
        // Zero and negative counts hide the badge. Positive counts show it as plain digits.
        if (count <= 0) {
            messageNumberView.setVisibility(View.GONE);
        } else {
            messageNumberView.setVisibility(View.VISIBLE);
            messageNumberView.setText(String.valueOf(count));
        }
    }

    @Override
    public int getSortType() {
        // Returns the current number of loaded goods.
        return goodsList.size();
    }

    @Override
    public void showFloatAd(AdsInfoBean adLocation) {
        // A null ad or an empty list hides the side ad. Otherwise only the first entry is shown,
        // after its location is set to 6.
        if (adLocation == null || adLocation.getList().isEmpty()) {
            sideAdView.setVisibility(View.GONE);
        } else {
            sideAdView.setVisibility(View.VISIBLE);
            AdsInfoBean.AdsInfoListBean listBean = adLocation.getList().get(0);
            listBean.setLocation(6);
            sideAdView.show(listBean);
        }
    }

    @Override
    public void showBubble(BubbleInfo bubbleInfo) {
        // Sets the data before showing, so the view never appears with stale content.
        atmosphereBubbleView.setData(bubbleInfo);
        atmosphereBubbleView.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, a first-page load is scheduled; scheduleLoad
        // does nothing if goods already exist.
        if (isVisibleToUser) {
            scheduleLoad();
        }
        // bannerManager is null until initView runs, because this hint can arrive before the view
        // is created.
        if (bannerManager != null) {
            BannerManager.bannerAutoScroll(bannerManager, 1, isVisibleToUser);
        }
        // presenter exists from onCreate, but bubbles are paused or resumed only after the view
        // has been inflated.
        if (isInit) {
            if (isVisibleToUser) {
                presenter.resumeBubbles();
            } else {
                presenter.pauseBubbles();
            }
        }
    }

    private void scheduleLoad() {
        // Waits 50 ms on the computation scheduler and then checks on the main thread. If the view
        // does not exist yet, it schedules itself again, polling every 50 ms.
        // bindUntilEvent(DESTROY) ends the chain when the fragment is destroyed, so the retries
        // cannot outlive it.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if (getView() == null) {
                            scheduleLoad();
                        } else {
                            // Loads only when the list is empty, so switching back to a filled tab
                            // does not reload. It requests page 1 and the float ad together.
                            if (goodsList.size() == 0) {
                                presenter.refresh(true, 1);
                                presenter.loadFloatAd();
                            }
                        }
                    }
                });
    }

    @Override
    public void setViewLayer(int state) {
        // For state 0 while the content layer (1) is showing, it uses the overlay call instead of
        // the plain switch. Every other state always does a plain switch.
        if (state == 0) {
            if (contentLayout.getCurrentLayer() == 1) {
                contentLayout.setViewLayerOverlay(state);
            } else {
                contentLayout.setViewLayer(state);
            }
        } else {
            contentLayout.setViewLayer(state);
        }
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    public void setupBanner() {
        // Precondition: extraBean is not null; only showGoodsExtra calls this, right after setting
        // it. Each banner entry is copied field by field into a SlideBean for BannerManager.
        List<GoodsExtraBean.ListBean> bander = extraBean.getBanner();
        List<SlideBean> slideBeens = new ArrayList<SlideBean>();
        for (int i = 0; i < bander.size(); i++) {
            SlideBean bean = new SlideBean();
            bean.jump_url = bander.get(i).getJump_url();
            bean.pic = bander.get(i).getUrl();
            bean.id = bander.get(i).id;
            bean.title = bander.get(i).title;
            bean.activityname = bander.get(i).getActivityname();
            bean.server_jsonstr = bander.get(i).getServer_jsonstr();
            slideBeens.add(bean);
        }
        bannerManager.setData(slideBeens);
        // The "banner" tag stops a second insert of the same banner view. It goes at index 0, so
        // the banner is always the first header section.
        if (topContainer.findViewWithTag("banner") == null) {
            bannerManager.getBannerView().setTag("banner");
            topContainer.addView(bannerManager.getBannerView(), 0);
        }
    }

    @Override
    public void showGoodsExtra(final GoodsExtraBean extra) {
        // Returns silently when there are no extras yet or the fragment has no activity or view.
        // The extras are kept only after these checks pass, so onViewCreated can render them
        // later.
        if (extra == null || getActivity() == null || getView() == null) {
            return;
        }

        extraBean = extra;
        // Both containers are emptied before rebuilding, so calling this again replaces the header
        // instead of stacking sections. Sections are added in this order: banner, ensure banner,
        // source icons, capsule ads, module ads, tab spacer and tabs.
        headerLayout.removeAllViews();
        topContainer.removeAllViews();
        setupBanner();


        /**
         * 渲染保障
         */
        if(!TextUtils.isEmpty(extra.getEnsure_banner().getUrl())){

            Context context = getContext();
            ImageView imageView = new ImageView(context);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(extra.getEnsure_banner().getJump_url());

                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A rate of 0 falls back to a 60:375 height-to-width ratio. On a 1080 px screen at
            // density 3 that gives 1080 * 180 / 1125 = 172 px. Any other rate is screen width
            // times the rate.
            int height = extra.getEnsure_banner().getHeight_width_rate() == 0 ? DisplayUtils.getWidth()*DisplayUtils.dp2px(60)/DisplayUtils.dp2px(375) : (int) (DisplayUtils.getWidth()*extra.getEnsure_banner().getHeight_width_rate());
            topContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageLoader.getInstance().loadImage(getActivity(), extra.getEnsure_banner()
                    .getUrl(), 0, imageView);
        }



        /**
         * 渲染源
         */
        if (extraBean.getSource().size() != 0) {
            FragmentActivity context = getActivity();
            FlexboxLayout flexboxLayout = new FlexboxLayout(context);
            topContainer.addView(flexboxLayout);
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            // Each icon takes one fifth of the screen width, so with WRAP the icons flow five to a
            // row.
            final int itemWidth = DisplayUtils.getWidth() / 5;
            for (int i = 0; i < extraBean.getSource().size(); i++) {
                Context context2 = this.getActivity();
                final ImageView imageView = new ImageView(context2);
                final GoodsExtraBean.SourceBean sourceBean = extraBean.getSource().get(i);
                // A rate of 0 falls back to 96:75. At 1080 px and density 3 that is 216 * 288 /
                // 225 = 276 px tall. Otherwise the height is itemWidth times the rate, for example
                // 216 * 1.2 = 259 px.
                int itemHeight = sourceBean.getHeight_width_rate() == 0 ? DisplayUtils.getWidth() /5 * DisplayUtils.dp2px(96)/DisplayUtils.dp2px(75) : (int) (itemWidth*sourceBean.getHeight_width_rate());
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(itemWidth, itemHeight);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                flexboxLayout.addView(imageView, params);

                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reads the jump URL from the extras captured for this render,
                        // indexed by the loop position held in finalI.
                        DravozaController.start(extra.getSource().get(finalI).getJumpUrl());
                        ZhugeTracker.track("点击资源位", ZhugeTracker.pairsToJson(new String[]{"资源位名称", sourceBean.name}));
                    }
                });
                ImageLoader.getInstance().loadImage(getActivity(), extraBean.getSource()
                        .get(i).getIcon(), 0, imageView);
            }
        }

        /**
         * 渲染胶囊运营位
         */
        if (extra.getCapsule_ads().size() > 0) {
            // Each capsule ad is a full-width image whose height is screen width times its rate. A
            // rate of 0 gives a zero-height view.
            for (int i = 0; i < extra.getCapsule_ads().size(); i++) {
                Context context = getContext();
                ImageView imageView = new ImageView(context);
                final int pos = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DravozaController.start(extra.getCapsule_ads().get(pos).getJump_url());
                        ZhugeTracker.track("广告", ZhugeTracker.pairsToJson(new String[]{"广告类型", "首页胶囊"}));
                    }
                });
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                topContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getWidth() * extra.getCapsule_ads().get(i).getHeight_width_rate())));
                ImageLoader.getInstance().loadImage(getActivity(), extra.getCapsule_ads()
                        .get(i).getUrl(), 0, imageView);
            }
            // One tracking event for the whole group, sent once per render when any capsule ad
            // exists.
            ZhugeTracker.track("广告系统", ZhugeTracker.pairsToJson(new String[]{"广告类型", "首页胶囊"}));
        }
        if (extra.getModule_ads().size() > 0){
            // Module ads are appended in the order they arrive, each rendered by its own
            // ModuleAdsView.
            for (GoodsExtraBean.ModuleAdsBean ads : extra.getModule_ads()) {
                Context context = getContext();
                ModuleAdsView moduleAdsView = new ModuleAdsView(context);
                moduleAdsView.setData(ads);
                topContainer.addView(moduleAdsView);
            }

        }
        if (extra.getTime_tabs().size() != 0) {
            // Nested scrolling is turned off whether or not tabs exist; the else branch does the
            // same.
            recyclerView.setNestedScrollingEnabled(false);
            FragmentActivity context = getActivity();
            View tabHeaderView = new View(context);
            tabHeaderView.setBackgroundColor(Color.parseColor("#fff4f4f8"));
            tabHeaderView.setMinimumHeight(DisplayUtils.dp2px(10f));
            // A 10 dp colored spacer separates the tabs from the sections above.
            topContainer.addView(tabHeaderView);

            if (timeScrollView == null) {
                Context context2 = getContext();
                timeScrollView = new TimeScrollView(context2);
                timeScrollView.setTag(MainGoodListBehavior.TAG);
            }
            timeScrollView.bindTabs(extraBean.getTime_tabs(), presenter);
            // timeScrollView is reused across rebuilds and may still sit in the previous
            // topContainer. It must be detached first, because addView throws if the child already
            // has a parent.
            if (timeScrollView.getParent() != null) {
                LinearLayout linearLayout = (LinearLayout) timeScrollView.getParent();
                linearLayout.removeView(timeScrollView);
            }
            topContainer.addView(timeScrollView);
            // The pinned strip is made fully transparent until the post below has synced its
            // scroll offset, so it never shows a mismatched position.
            ViewHelper.setAlpha(stickyTimeScrollView, 0);
            stickyTimeScrollView.setVisibility(View.VISIBLE);
            stickyTimeScrollView.bindTabs(extra.getTime_tabs(), presenter);
            // Links each strip to the other so that scrolling one keeps them in step.
            timeScrollView.setLinkedScrollView(stickyTimeScrollView);
            stickyTimeScrollView.setLinkedScrollView(timeScrollView);
            // Runs after layout, when timeScrollView's scrollX is real. It copies that offset,
            // starts the show/hide tracking, and only then makes the pinned strip visible.
            stickyTimeScrollView.post(new Runnable() {
                @Override
                public void run() {
                    stickyTimeScrollView.scrollTo(timeScrollView.getScrollX(), 0);
                    bindStickyTabScroll(recyclerView, timeScrollView, stickyTimeScrollView);
                    ViewHelper.setAlpha(stickyTimeScrollView, 1);
                }
            });
            timeScrollView.setOnSelectListener(this);
            stickyTimeScrollView.setOnSelectListener(this);
        } else {
            recyclerView.setNestedScrollingEnabled(false);
        }
        // topContainer goes into headerLayout before the sign, so the sign view is added later and
        // drawn above the sections.
        headerLayout.addView(topContainer);
        GoodsExtraBean.SignBean signBean = extra.getSign();
        final int signWidth = signBean.getPic_width();
        int signHeight = signBean.getPic_height();
        if (!TextUtils.isEmpty(signBean.getPic_url()) && signWidth > 0 && signHeight > 0) {
            // Pixel sizes are divided by 3 using integer division and then treated as dp. For
            // example, 150 x 90 becomes 50 x 30 dp. The sign shows only when it has a URL and both
            // sizes are positive.
            int width = DisplayUtils.dp2px(signWidth / 3);
            int height = DisplayUtils.dp2px(signHeight / 3);
            Context context = getContext();
            ImageView signView = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DisplayUtils.dp2px(20f);
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(signBean.getJump_url())) {
                        DravozaController.start(signBean.getJump_url());
                    }
                }
            });
            // Passes 3 as the loader's third argument, where the other images pass 0.
            ImageLoader.getInstance().loadImage(getContext(), signBean.getPic_url(), 3, signView);
            headerLayout.addView(signView, params);
        }
    }

    public void bindStickyTabScroll(LoadRecyclerView recyclerView, final View anchorView, final View stickyView) {
        // Starts hidden; the scroll listener decides visibility from then on.
        stickyView.setVisibility(View.GONE);
        final int[] location = new int[2];
        // The threshold is the 44 dp top bar plus the status bar. At density 3 with a 72 px status
        // bar it is 132 + 72 = 204 px.
        final int headerHeight = DisplayUtils.dp2px(44f) + DisplayUtils.getStatusBarHeight();
        recyclerView.addCustomScrollListener(new LoadableListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(LoadableListView view, int scrollState) {
            }

            @Override
            public void onScroll(LoadableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses the in-list strip's window Y. At 0 or within (0, threshold] the pinned
                // strip shows; above the threshold it hides; a negative Y leaves it unchanged. For
                // example, Y = 300 with threshold 204 hides it, and Y = 150 shows it.
                anchorView.getLocationInWindow(location);

                if (location[1] == 0) {
                    stickyView.setVisibility(View.VISIBLE);
                } else if (location[1] > headerHeight) {
                    stickyView.setVisibility(View.GONE);
                } else if (location[1] <= headerHeight && location[1] > 0) {
                    stickyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showGoods(BaseGoodsListBean goodsList, int total) {
        // Ends any pull-refresh animation before updating the data.
        refreshLayout.finishRefresh();
        // A value of 1 is treated as a first page: the old contents are dropped and the new goods
        // list is handed to the adapter and back-to-top view. Any other value appends to the
        // current list.
        if (total == 1) {
            this.goodsList.clear();
            this.goodsList = goodsList.getGoods();
            adapter.setList(this.goodsList);
            backToTopView.setCountAndListData(goodsList.getTotal(), this.goodsList);

            // Exposure is reported after the next layout pass, so the visible rows are the new
            // ones.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    reportGoodsExposure();
                }
            });
        } else {
            this.goodsList.addAll(goodsList.getGoods());
        }
        adapter.notifyDataSetChanged();
        // Runs for both first and later pages, so after page 1 the next load-more asks for page 2.
        pageNo++;
    }

    @Override
    public void setLoadingState(boolean enable) {
        // true marks the list as ended (no more loading footer); false reopens it.
        if (enable) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void scrollToTop() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, stickyTimeScrollView.getTimeScrollViewHeight());
    }

    @Override
    public void onReload() {
        // Retries from page 1 after the content layout's reload action.
        pageNo = 1;
        presenter.refresh(true, pageNo);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while the presenter reports more data; pageNo was already
        // advanced by the last showGoods.
        if (presenter.canLoadMore()) {
            presenter.refresh(false, pageNo);
        }
    }

    @Override
    public void onTabSelected(int pos) {
        // The selected tab's id goes to the presenter before the reload, so the new page 1 is for
        // that tab.
        presenter.setTab_id(extraBean.getTime_tabs().get(pos).getTab_id());
        pageNo = 1;
        final int[] location = new int[2];
        stickyTimeScrollView.getLocationInWindow(location);
        // Checks whether the pinned strip sits exactly at its own height plus the status bar in
        // the window. Only in that case is its visibility passed to loadGoods; otherwise false is
        // passed.
        if (location[1] == (stickyTimeScrollView.getTimeScrollViewHeight() + DisplayUtils.getStatusBarHeight())) {
            presenter.loadGoods(true, pageNo, stickyTimeScrollView.getVisibility() == View.VISIBLE, true);
        } else {
            presenter.loadGoods(true, pageNo, false, true);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerManager != null) {
            // Stops banner auto-scroll when the fragment stops. onResume starts it again, using
            // the same mode 2.
            BannerManager.bannerAutoScroll(bannerManager, 2, false);
        }
        presenter.pauseBubbles();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerManager != null) {
            BannerManager.bannerAutoScroll(bannerManager, 2, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bubbles resume on start only if the fragment is the one the user sees.
        if (getUserVisibleHint()) {
            presenter.resumeBubbles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds when the fragment is destroyed.
        presenter.onDestroy();
    }

    @Override
    public void onScroll(LoadableListView view, int scrollX, int scrollY, int i4) {

    }

    /**
     * First visible position at the last idle. It starts at -1, so the first idle at the top
     * counts as a change.
     */
    private int lastFirstVisiblePos = -1;

    @Override
    public void onScrollStateChanged(LoadableListView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Sends the capsule-ad event only when the list comes to rest with the header at
            // position 0 after a different position, and capsule ads exist. Goods exposure is
            // reported on every idle.
            if (lastFirstVisiblePos != gridLayoutManager.findFirstVisibleItemPosition() && gridLayoutManager.findFirstVisibleItemPosition() == 0 && extraBean != null && extraBean.getCapsule_ads().size() > 0) {
                ZhugeTracker.track("广告系统", ZhugeTracker.pairsToJson(new String[]{"广告类型", "首页胶囊"}));
            }
            reportGoodsExposure();
            lastFirstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
        }
    }

    private void reportGoodsExposure() {
        // Collects exposure data for the goods currently on screen. Nothing is tracked when the
        // result is empty.
        String pairsToJson = GoodsListUtils.collectExposureJson(recyclerView, goodsList);
        if (!TextUtils.isEmpty(pairsToJson)) {
            ZhugeTracker.track("商品流曝光", ZhugeTracker.pairsToJson(new String[]{"页面标识", "限时购", "曝光商品", pairsToJson}));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with data go on; -1 is Activity.RESULT_OK.
        if (data == null || resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case 2:
                String scancode = data.getExtras().getString("result");
                if (!TextUtils.isEmpty(scancode)) {
                    // Text starting with "dravoza" is opened directly. Text starting with "http"
                    // (so "https" too) is wrapped in a dravoza jump link as a JSON url with
                    // refresh "0". Any other text is shown as a toast.
                    if (scancode.startsWith("dravoza")) {
                        DravozaController.start(scancode);
                    } else if (scancode.startsWith("http")) {
                        DravozaController.start("dravoza://jump?" + "type=1&content={\"url\":\"" + scancode + "\",\"refresh\":\"0\"}");
                    } else {
                        ToastUtil.show(scancode);
                    }
                }
                break;
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull refresh resets to page 1, clears the tab id to an empty string, and reloads the
        // float ad along with the goods.
        pageNo = 1;
        presenter.setTab_id("");
        presenter.refresh(false, pageNo);
        presenter.loadFloatAd();
    }


}
