/*
 * Shows a channel landing page: a two-column product grid with pull-to-refresh and paging, under a
 * header built from the channel's first ad image and a wrapping row of menu icons. onCreate
 * creates the presenter, builds the views and only then calls presenter.start(), so every view
 * callback finds its views ready. The overridden view callbacks drive the screen: showChannelInfo
 * fills the header, appendGoods replaces or extends the goods list, and setLoadingState and
 * setLayerState switch the footer and the content layers. The pageNo field is shared by the
 * request methods (onReload, onRefresh, onLoadMore) and by appendGoods, which advances it after
 * each page arrives. Exposure events are sent after a first page is posted and whenever scrolling
 * stops.
 */
package net.dravoza.app.goodlist.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.LoadableListView;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.goodlist.presenter.ChannelListPresenter;
import net.dravoza.app.goodlist.view2.ChannelListView;

public class GoodsListChannelActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener,
        ChannelListView {

    private LoadRecyclerView recyclerView;
    private List<BaseGoodsListBean.GoodsBean> goodsList; // 商品信息
    private SmartRefreshLayout refreshLayout;
    private NewBackToTopView backToTopView;
    private JPBaseTitle titleBar;
    private GoodsListAdapter adapter;
    private LinearLayout headerLayout;
    private ChannelListPresenter presenter;
    private ContentLayout contentLayout;
    /**
     * Page id for page tracking: start tracking sends it with the channel id, end tracking sends
     * it with an empty string.
     */
    private String pageName = "page_resources_landing";// 页面名称
    /**
     * Next page number to request. It is reset to 1 by reload and refresh and incremented in
     * appendGoods, so after page 1 arrives the next load-more asks for page 2.
     */
    private int pageNo = 1;// 页数

    @Override
    public void showChannelInfo(GoodsChannelBean bean) {
        showChannelHeader((GoodsChannelBean) bean);
    }

    @Override
    public Object getContext() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_goods_list);
        // The presenter must exist before the tracking call and initView, because both read its id
        // and title, and the adapter is given the presenter.
        presenter = new ChannelListPresenter(this, this);
        ZhugeTracker.trackEventWithProps("进入频道页", ZhugeTracker.pairsToJson(new String[]{"频道ID", presenter.getId(), "频道名称", presenter.getTitle()}));
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);
        titleBar = findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "" : title);
        contentLayout.setOnReloadListener(this);
        recyclerView = findViewById(R.id.mRecyclerView);
        refreshLayout = findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        goodsList = new ArrayList<>();
        backToTopView = findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);
        // The adapter starts with the empty list created above; appendGoods later swaps in the
        // list delivered for page 1.
        adapter = new GoodsListAdapter(this, presenter, goodsList);
        adapter.setPageName("频道页");
        adapter.setFirstKey(presenter.getId());
        adapter.setSecondKey(presenter.getTitle());
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsListItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                0, DisplayUtils.dip2px(0.5f), Color.parseColor("#ebebeb")));
        // The cast requires the recycler view's layout manager to be a GridLayoutManager, or this
        // line throws ClassCastException.
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        // The code-built header layout becomes the adapter's header, so the ad and menu icons
        // scroll with the grid and can be rebuilt without touching the layout file.
        adapter.addHeaderView(headerLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // 判断滑动停止后才获取曝光数据
        recyclerView.addCustomScrollListener(new LoadableListView.ScrollListener() {
            @Override
            public void onScroll(LoadableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            // Exposure is collected only when the scroll state returns to 0, so a fling produces
            // one report instead of one per scroll step.
            @Override
            public void onScrollStateChanged(LoadableListView view, int scrollState) {
                if (scrollState == 0)// 只有停止滑动的事件
                    reportExposure(); // 上报曝光
            }
        });
    }

    /**
     * 上报曝光
     */
    private void reportExposure() {
        // An empty string from the collector means no goods are visible, and then no event is
        // sent.
        String exposure = GoodsListUtils.collectExposureJson(recyclerView, goodsList);
        if (!TextUtils.isEmpty(exposure)) // 判断有曝光
            ZhugeTracker.trackEventWithProps("商品流曝光", ZhugeTracker.pairsToJson(new String[]{
                    "页面标识", "频道页",
                    "二级分类名称", presenter.getTitle(),
                    "曝光商品", exposure
            }));
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, presenter.getId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime are inherited fields; super.onPageEnd() runs first so that they
        // are set before the duration is reported.
        PageDurationStats.report(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    @Override
    public void setLayerState(int layerType) {
        // A request for layer 0 while layer 1 is showing goes through switchLayer; every other
        // combination is set directly with setViewLayer.
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1)
            contentLayout.switchLayer(layerType);
        else contentLayout.setViewLayer(layerType);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts at page 1 and passes true as the first argument; onRefresh asks for the
        // same page with false.
        pageNo = 1;
        presenter.loadData(true, pageNo);
    }

    @Override
    public void appendGoods(List<BaseGoodsListBean.GoodsBean> goods, int pageNo) {
        // Page 1 resets the counter, ends the refresh spinner and hands the delivered list itself
        // to the adapter and the back-to-top view. Later pages are added into that same list
        // object, so the adapter sees them. Example: page 1 with 20 items gives size 20 and pageNo
        // 2; page 2 with 20 gives size 40 and pageNo 3.
        if (pageNo == 1) {
            this.pageNo = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = goods;
            backToTopView.setCountAndListData(presenter.getTotal(), goods);
            adapter.setList(goodsList);
            // Posting delays the exposure report until this call has returned, which gives the
            // grid a chance to lay out the new rows before visible items are collected.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    reportExposure();// 上报曝光
                }
            }); // 延时执行
        } else goodsList.addAll(goods);
        adapter.notifyDataSetChanged();
        // The counter advances even when the delivered page is empty.
        this.pageNo++;
    }

    /**
     * A null bean is ignored. The header is cleared first so that repeated calls do not stack
     * views. Only the first ad is used, and when there are no menu children the header holds just
     * that ad.
     */
    public void showChannelHeader(GoodsChannelBean bean) {
        if (bean == null) return;
        headerLayout.removeAllViews();
        if (bean.getAds_list().size() > 0)
            addAdView((CategoryBean.CategoryDetailBean.AdsBean) bean.getAds_list().get(0));// 添加图片链接
        if (bean.getMenu_child().size() == 0) return;
        FlexboxLayout menuTabGroup = new FlexboxLayout(this);
        headerLayout.addView(menuTabGroup);
        menuTabGroup.setFlexWrap(FlexWrap.WRAP);
        // Each icon is a quarter of the screen width with a 94:99 width-to-height ratio. Example:
        // a width of 1080 px at density 3 gives 270 × 297 / 282 = 284 px high after integer
        // division.
        int width = DisplayUtils.getWidth() / 4;
        // All icons share one LayoutParams instance, so every cell has the same size.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width,
                width * DisplayUtils.dip2px(99.0f) / DisplayUtils.dip2px(94.0f));
        for (int i = 0; i < bean.getMenu_child().size(); i++) {
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            menuTabGroup.addView(imageView, layoutParams);
            // The loop index is copied into a final local so the click listener can read the
            // matching menu child.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(((GoodsExtraBean.SourceBean) bean.getMenu_child().get(position)).getJumpUrl());
                }
            });
            ImageLoader.getInstance().loadImage(this, ((GoodsExtraBean.SourceBean) bean.getMenu_child().get(i)).getIcon(), 0, imageView);
        }
    }

    /**
     * An ad with an empty image URL adds nothing. The height follows img_ratio times the width, or
     * a 180:375 ratio when img_ratio is 0. Example at 1080 px width and density 3: 1080 × 540 /
     * 1125 = 518 px, or 540 px for a ratio of 0.5.
     */
    private void addAdView(final CategoryBean.CategoryDetailBean.AdsBean ad) {
        if (TextUtils.isEmpty(ad.getUrl())) return;
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = DisplayUtils.getWidth();// 获取屏幕宽度
        int height = ad.getImg_ratio() == 0 ? (width * DisplayUtils.dip2px(180.0f) / DisplayUtils.dip2px(375.0f))
                : (int) (width * ad.getImg_ratio());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        imageView.setAlpha(0.9f);// 设置透明度
        ImageLoader.getInstance().loadImage(this, ad.getUrl(), 0, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(ad.getJump_url());
            }
        });
        headerLayout.addView(imageView);
    }

    @Override
    public int getSortType() {
        // Returns the number of goods currently loaded.
        return goodsList.size();
    }

    @Override
    public void setLoadingState(boolean state) {
        // true calls isEnd() on the recycler view and false calls unEnd().
        if (state) recyclerView.isEnd();
        else recyclerView.unEnd();
    }

    @Override
    public void onLoadMore() {
        // More data is requested only when the presenter allows it, using pageNo as the next page.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageNo);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNo = 1;
        presenter.loadData(false, pageNo);
    }
}
