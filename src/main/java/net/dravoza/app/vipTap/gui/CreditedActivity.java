/*
 * Shows a paged list of pending income entries from CreditedPresenter, with a summary header built
 * when the info arrives. The presenter calls showCreditedInfo, showCreditedList and showLoading.
 * The activity keeps pageIndex as the next page to request: reload and refresh reset it to 1, and
 * each delivered page moves it forward. Reaching the end of the list calls onLoadMore, which
 * requests pageIndex only while presenter.canLoadMore() holds. onCreate must create the presenter
 * and run initView before presenter.start(), because the callbacks use the adapter and views set
 * up there.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vipTap.view.CreditedView;
import net.dravoza.app.vipTap.gui.adapter.CreditedAdapter;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.presenter.CreditedPresenter;
import net.dravoza.app.vipTap.view2.CreditedHeaderView;

/**
 * 待入账收益
 */
public class CreditedActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener,
    LoadRecyclerView.OnLoadMoreListener, CreditedView {

  private ContentLayout contentLayout;
  private JPBaseTitle titleBar;
  private SmartRefreshLayout refreshLayout;
  private LoadRecyclerView recyclerView;

  /**
   * Next page number to request. It starts at 1 and showCreditedList increments it after each
   * page.
   */
  private int pageIndex = 1;
  private CreditedPresenter presenter;
  private List<CreditedBean.ListBean> creditedList;
  private CreditedAdapter adapter;
  private CreditedHeaderView headerView;
  /**
   * Gates only the one-time tracking event. The header itself is rebuilt on every showCreditedInfo
   * call.
   */
  private boolean headerAdded;

  @Override public Object getHost() {
    return getActivity();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_credited);
    presenter = new CreditedPresenter(this,this);
    initView();
    presenter.start();
  }

  private void initView() {
    contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
    titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
    // A missing or empty "title" extra keeps the title set by the layout.
    String title = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(title)){
      titleBar.setTitle(title);
    }

    contentLayout.setOnReloadListener(this);
    recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
    refreshLayout.setOnRefreshListener(this);
    creditedList = new ArrayList<>();
    // The adapter starts with this list, and showCreditedList later swaps in the page-1 list
    // through setList.
    adapter = new CreditedAdapter(this,creditedList);
    recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, DisplayUtils.dip2px(0.67f), Color.parseColor("#ebebeb")));
    recyclerView.setAdapter(adapter);
    recyclerView.setLoadMoreListener(this);
  }

  @Override public void setContentLayer(int layer) {
    // A change from layer 1 to layer 0 uses switchViewLayer, and every other change uses
    // setViewLayer.
    if (layer == 0 && contentLayout.getCurrentLayer() == 1 ){
      contentLayout.switchViewLayer(layer);
    }else{
      contentLayout.setViewLayer(layer);
    }
  }

  public RxActivity getActivity() {
    return this;
  }

  @Override public ContentLayout getContentLayout() {
    return contentLayout;
  }

  @Override public void onReload() {
    pageIndex = 1;
    // Reload passes true as the first argument while pull refresh passes false. Both restart at
    // page 1.
    presenter.requestPage(true,pageIndex);
  }

  @Override public void showCreditedList(List<CreditedBean.ListBean> list, int page) {
    // Page 1 replaces the list and ends the refresh, while later pages append to the list the
    // adapter already holds. Either way pageIndex ends one past the page shown: after page 1 it is
    // 2, after page 2 it is 3.
    if (page == 1){
      pageIndex = 1;
      refreshLayout.finishRefresh();
      creditedList.clear();
      creditedList = list;
      adapter.setList(creditedList);
    }else{
      creditedList.addAll(list);
    }
    adapter.notifyDataSetChanged();
    pageIndex++;
  }

  @Override public void showLoading(boolean isEnd) {
    if (isEnd) {
      // isEnd marks the list as fully loaded, and unEnd lets load-more fire again.
      recyclerView.isEnd();
    }else{
      recyclerView.unEnd();
    }
  }

  @Override public void showCreditedInfo(CreditedBean.InfoBean infoBean) {
    if (!headerAdded){
      headerAdded = true;
      ZhugeTracker.trackEventWithProps("进入待入账收益明细页", ZhugeTracker.pairsToJson(
          new String[]{"待入账金额",infoBean.getTotal_money()}));
    }

    // Builds one header column from the summary view, an optional section label and a 10dp gap,
    // and adds it to the adapter as a single header.
    LinearLayout parent = new LinearLayout(this);
    parent.setOrientation(LinearLayout.VERTICAL);
    headerView = new CreditedHeaderView(this);
    headerView.bindData(presenter.getType(),infoBean);
    parent.addView(headerView);

    // getType() must not return null, since equals is called on its result. Types other than "1"
    // and "2" get no section label.
    if (presenter.getType().equals("1")){
      View view = View.inflate(this, R.layout.goods_item_tab_defualt, null);
      TextView textView = (TextView) view.findViewById(R.id.tabName);
      textView.setText("— 佣金明细 —");
      parent.addView(view);
    }else if (presenter.getType().equals("2")){
      View view = View.inflate(this, R.layout.goods_item_tab_defualt, null);
      TextView textView = (TextView) view.findViewById(R.id.tabName);
      textView.setText("— 返现明细 —");
      parent.addView(view);
    }

    Space space = new Space(this);
    space.setMinimumHeight(DisplayUtils.dip2px(10.0F));
    parent.addView(space);
    adapter.addHeaderView(parent);
  }

  @Override public void showCredited(CreditedBean creditedBean) {
    // Adds a right-side text button to the title bar that opens the rules page through
    // DravozaController.
    titleBar.setRightText("说明", 14, getResources().getColor(R.color.common_grey_33), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ZhugeTracker.trackEvent("待入账-帮助");
        DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://m.mall.example/rule/account\"}");
      }
    });
  }

  @Override public void onLoadMore() {
    // This check stops a scroll to the end after the last page from requesting a page the
    // presenter has ruled out.
    if (presenter.canLoadMore()) {
      presenter.requestPage(false, pageIndex);
    }
  }

  @Override public void onRefresh(@NonNull RefreshLayout refreshlayout) {
    pageIndex = 1;
    presenter.requestPage(false,pageIndex);
  }
}
