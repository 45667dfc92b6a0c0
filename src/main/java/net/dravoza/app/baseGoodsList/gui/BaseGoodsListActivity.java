/*
 * Shows a two-column grid of goods that loads page by page, with pull-to-refresh, reload from the
 * error layer and load-more at the list's end. The activity keeps the shown list and the next page
 * number. The presenter fetches each page and calls back showGoods, setListEnded and showLayer.
 * Refresh and reload reset the page to 1, which makes showGoods replace the list, while later
 * pages are appended to it.
 */
package net.dravoza.app.baseGoodsList.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.contract.BaseGoodsListView;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.BaseGoodsListPresenter;
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

public class BaseGoodsListActivity extends RxActivity implements ContentLayout.OnReloadListener,OnRefreshListener,BaseGoodsListView,LoadRecyclerView.OnLoadMoreListener {
    /**
     * Next page to request; showGoods advances it after each delivered page.
     */
    private int currentPage = 1;
    private ContentLayout contentLayout;
    private JPBaseTitle jpBaseTitle;
    private NewBackToTopView newBackToTopView;
    private LoadRecyclerView listView;
    private SmartRefreshLayout refreshLayout;
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private String pageName = "page_resources_landing";
    private BaseGoodsListPresenter presenter;
    private GoodsListAdapter adapter;

    @Override
    public RxActivity getRxActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_goods_list);
        // The presenter is built before initView because the adapter created there takes it.
        presenter=new BaseGoodsListPresenter(this,this);
        initView();

        presenter.start();
    }

    private void initView() {

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        jpBaseTitle = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);

        String title=getIntent().getStringExtra("title");
        jpBaseTitle.setTitleText(TextUtils.isEmpty(title)?"":title);

        contentLayout.setOnReloadListener(this);

        listView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        goodsList = new ArrayList<>();

        newBackToTopView = (NewBackToTopView) findViewById(R.id.mNewBackToTopView);
        newBackToTopView.bindListView(listView);

        // goodsList must exist before this point, since the adapter is given that same list
        // object.
        adapter=new GoodsListAdapter(this,presenter,goodsList);

        listView.setSpanCount(2);
        listView.addItemDecoration(new GoodsListItemDecoration());
        // The cast relies on the list holding a GridLayoutManager here, after its span count of 2
        // is set.
        adapter.setGridSizeLookup((GridLayoutManager) listView.getLayoutManager());
        listView.setAdapter(adapter);
        listView.setLoadMoreListener(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true,pageName,presenter.getId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.onPageDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false,pageName,"");
    }

    @Override
    public void showLayer(int layer) {
        // A request for layer 0 while layer 1 is current shows layer 0 over it instead of swapping
        // layers.
        if (0 == layer && 1 == contentLayout.getCurrentLayer()) {
            contentLayout.showOverLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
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
        currentPage=1;
        // Passing true makes the presenter show layer 0 before the request.
        presenter.loadGoods(true,currentPage);
    }

    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> lists, int currentPage) {
        // Page 1 replaces the whole list: the old list is emptied and the new list object is taken
        // over, so the adapter must be handed it through setList. Later pages are appended to that
        // same object, which the adapter already holds.
        if(1==currentPage){
            this.currentPage=1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList=lists;
            newBackToTopView.setCountAndListData(presenter.getTotal(),lists);
            adapter.setList(goodsList);
        }else{
            goodsList.addAll(lists);
        }
        adapter.notifyDataSetChanged();

        // Example: after page 1 arrives currentPage becomes 2, so the next load-more asks for page
        // 2.
        this.currentPage++;
    }

    @Override
    public void setListEnded(boolean isEnd) {
        if(isEnd){
            listView.isEnd();
        }else{
            listView.unEnd();
        }
    }

    @Override
    public int getGoodsCount() {
        return goodsList.size();
    }

    @Override
    public void onLoadMore() {
        // canLoadMore reflects has_more_page from the last successful response, so no request is
        // made once the end is reached.
        if(presenter.canLoadMore()){
            presenter.loadGoods(false,currentPage);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        currentPage=1;
        // Unlike onReload, this passes false, so the pull-to-refresh indicator is shown instead of
        // layer 0. The indicator is finished in showGoods when page 1 arrives.
        presenter.loadGoods(false,currentPage);
    }
}
