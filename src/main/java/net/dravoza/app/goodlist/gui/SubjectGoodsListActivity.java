/*
 * Shows a resource-slot landing page: a two-column goods grid with pull-to-refresh and paging, a
 * share button, resource views both above the grid and inside its scrolling header, and an
 * optional invite card. onCreate builds the presenter, then the views, then calls
 * presenter.start(), and the view callbacks fill the screen: showChannelInfo binds share and
 * resource data, appendGoods replaces or extends the goods, and reloadSubject attaches the invite
 * card. The pageNo counter is shared between the request methods and appendGoods, which increments
 * it after each delivered page. Exposure is reported after a first page is posted and whenever
 * scrolling settles.
 */
package net.dravoza.app.goodlist.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.LoadableListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.goodlist.presenter.GoodsListActivityPresenter;
import net.dravoza.app.goodlist.view.SourceDataView;
import net.dravoza.app.goodlist.view2.SubjectListView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;

public class SubjectGoodsListActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener,
        LoadRecyclerView.OnLoadMoreListener, SubjectListView {

    private LoadRecyclerView recyclerView;
    private List<BaseGoodsListBean.GoodsBean> goodsList; // 商品信息
    private SmartRefreshLayout refreshLayout;
    private NewBackToTopView backToTopView;
    private JPBaseTitle titleBar;
    private GoodsListAdapter adapter;
    private ImageView shareButton;
    private GoodsListActivityPresenter presenter;
    /**
     * Taken from the layout, so it stays fixed outside the list; it is rendered with mode 1.
     */
    private SourceDataView sourceDataView;// 资源位
    /**
     * Built in code and added as the adapter header, so it scrolls with the goods; it is rendered
     * with mode 0 and also holds the invite card.
     */
    private SourceDataView headerSourceView; // 资源位列表
    private View inviteView;// 邀请卡
    private TextView inviteCodeText, inviteCopyText;// 复制
    private ContentLayout contentLayout;
    /**
     * Sent with the resource id when tracking starts and with an empty string when it ends.
     */
    private String pageName = "page_resources_landing";// 页面名称
    /**
     * Next page to request: 1 after reload or refresh, then one higher after each page appendGoods
     * receives.
     */
    private int pageNo = 1;// 页数

    @Override
    public void showChannelInfo(GoodsSubjectBean bean) {
        bindSubjectData((GoodsSubjectBean) bean);
    }

    @Override
    public Object getContext() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_goods_list);
        // Created before the tracking event and initView because both read the presenter's id and
        // title.
        presenter = new GoodsListActivityPresenter(this, this);
        ZhugeTracker.trackEventWithProps("进入资源位页面", ZhugeTracker.pairsToJson(new String[]{"资源位ID", presenter.getId(), "资源位名称", presenter.getTitle()}));
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);
        shareButton = findViewById(R.id.shareButton);
        sourceDataView = findViewById(R.id.mSourceDataView);
        titleBar = findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "" : title);
        contentLayout.setOnReloadListener(this);
        recyclerView = findViewById(R.id.mRecyclerView);
        refreshLayout = findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        goodsList = new ArrayList<>();
        backToTopView = findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);
        adapter = new GoodsListAdapter(this, presenter, goodsList);
        adapter.setPageName("资源位页");// 设置页面名称
        // The adapter's category name is set to the resource id and its resource name to the
        // title.
        adapter.setCategoryName(presenter.getId());
        adapter.setResourceName(presenter.getTitle());
        headerSourceView = new SourceDataView(this);
        adapter.addHeaderView(headerSourceView);
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsListItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                0, DisplayUtils.dip2px(0.5f), Color.parseColor("#ebebeb")));
        // The cast only works while the recycler view uses a GridLayoutManager.
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // 判断滑动停止后才获取曝光数据
        recyclerView.addCustomScrollListener(new LoadableListView.ScrollListener() {
            @Override
            public void onScroll(LoadableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            // Only state 0 triggers a report, so one report is sent per finished scroll rather
            // than per frame.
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
        String exposure = GoodsListUtils.collectExposureJson(recyclerView, goodsList);
        // No event is sent when nothing visible was collected; the page mark here is the
        // presenter's title.
        if (!TextUtils.isEmpty(exposure)) // 判断有曝光
            ZhugeTracker.trackEventWithProps("商品流曝光", ZhugeTracker.pairsToJson(new String[]{
                    "页面标识", presenter.getTitle(),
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
        PageDurationStats.report(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    @Override
    public void setLayerState(int layerType) {
        // Layer 0 requested while layer 1 is current goes through switchLayer; everything else
        // uses setViewLayer.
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
        // Restarts from page 1 with true as the first argument; pull-to-refresh sends false for
        // the same page.
        pageNo = 1;
        presenter.loadData(true, pageNo);
    }

    @Override
    public void appendGoods(List<BaseGoodsListBean.GoodsBean> goods, int pageNo) {
        // For page 1 the delivered list replaces the field and becomes the adapter's list, so
        // later pages added with addAll show up without another setList. Example: 20 items then 20
        // more gives 40 goods and pageNo 3.
        if (pageNo == 1) {
            this.pageNo = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = goods;
            backToTopView.setCountAndListData(presenter.getTotal(), goods);
            adapter.setList(goodsList);
            // Posted so that exposure is collected after this call returns and the new rows have a
            // chance to be laid out.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    reportExposure();// 上报曝光
                }
            }); // 延时执行
        } else goodsList.addAll(goods);
        adapter.notifyDataSetChanged();
        this.pageNo++;
    }


    @Override
    public void setLoadingState(boolean state) {
        if (state) recyclerView.isEnd();
        else recyclerView.unEnd();
    }

    /**
     * 绑定页面数据
     */
    public void bindSubjectData(GoodsSubjectBean bean) {
        // share_info must be non-null. An empty share platform hides the button. Otherwise the
        // share info is stored as the button's tag and the click goes to this activity's onClick.
        // Both resource views receive the same source_data and differ only in the mode argument.
        if (TextUtils.isEmpty(bean.getShare_info().getShare_platform()))
            shareButton.setVisibility(View.GONE);
        else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(bean.getShare_info());
            shareButton.setOnClickListener(this);
        }
        headerSourceView.renderItems(presenter, bean.getSource_data(), 0); // 添加列表资源位
        sourceDataView.renderItems(presenter, bean.getSource_data(), 1);
    }

    @Override
    public void onClick(View v) {
        // Any view routed to this listener must carry a ShareBean tag, because the tag is cast
        // before sharing.
        super.onClick(v);
        presenter.share((ShareBean) v.getTag());
    }

    @Override
    public int getSortType() {
        // Reports the count of goods currently held.
        return goodsList.size();
    }

    @Override
    public void reloadSubject() {
        // The invite card is inflated only once and then reused; its code is read from UserPrefs
        // when it is inflated and not refreshed afterwards.
        if (inviteView == null) {
            inviteView = View.inflate(this, R.layout.invite_layout, null);
            inviteCodeText = (TextView) inviteView.findViewById(R.id.invite_code);
            inviteCopyText = (TextView) inviteView.findViewById(R.id.invite_code_copy);
            inviteCodeText.setText(UserPrefs.getInstance(AppEngine.getApplication()).getCard_no());
            inviteCopyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) SubjectGoodsListActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied code is trimmed before it goes to the clipboard, and a toast
                    // confirms the copy.
                    cmb.setText(inviteCodeText.getText().toString().trim());
                    ToastUtil.show("复制成功");
                }
            });
        }
        headerSourceView.addView(inviteView);
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored unless the presenter says more pages exist.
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
