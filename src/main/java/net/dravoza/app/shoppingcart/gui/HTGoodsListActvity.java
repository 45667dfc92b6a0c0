/*
 * Shows a single-column list of excess goods loaded by CartPresenter, acting as that presenter's
 * ExcessGoodsView. onCreate builds the presenter, wires the views and only then starts it.
 * Pull-to-refresh and the ContentLayout reload button both call presenter.loadCart, with true from
 * reload and false from refresh. Results come back through showExcessGoods, and the presenter
 * switches ContentLayout layers through setLayer.
 */
package net.dravoza.app.shoppingcart.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.shoppingcart.model.bean.ExcessGoodsBean;
import net.dravoza.app.shoppingcart.presenter.CartPresenter;
import net.dravoza.app.shoppingcart.view.ExcessGoodsView;

public class HTGoodsListActvity extends RxActivity implements
        ContentLayout.OnReloadListener, OnRefreshListener, ExcessGoodsView {

    private CartPresenter presenter;
    private ContentLayout contentLayout;
    private JPBaseTitle titleView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ExcessGoodsAdapter adapter;

    @Override
    public Object getHost() {
        return asActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ht_excess_goodslist);
        // Created before initView but started only after it, so any callback from start finds the
        // list, adapter and refresh layout already set up.
        presenter = new CartPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleView = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleView.setTitle("超额商品清单");
        contentLayout.setOnReloadListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        adapter = new ExcessGoodsAdapter(this, new ArrayList<>());
        // One span makes the grid behave as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Layer 0 requested while layer 1 is current is overlaid on top; every other request
        // replaces the current layer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayerOnTop(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        presenter.loadCart(true);
    }

    @Override
    public void showExcessGoods(ExcessGoodsBean caseList) {
        // Ends the pull-to-refresh animation and swaps the adapter's whole list for the new one.
        refreshLayout.finishRefresh();
        adapter.setList(caseList.getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadCart(false);
    }
}
