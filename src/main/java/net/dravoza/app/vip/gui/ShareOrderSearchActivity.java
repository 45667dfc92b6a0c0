/*
 * Drives a search screen for earnings orders. The user types a keyword, and either the search
 * button or the Enter key trims it, rejects empty input with a toast, logs a tracking event,
 * passes the keyword to ShareOrderSearchPresenter and asks it for page 1. The presenter reports
 * back through the ShareOrderSearchView callbacks: onDataLoaded fills the list, while
 * setLoadMoreEnd and setLayer drive the footer and the ContentLayout state. Pull-to-refresh,
 * reload and scroll-to-bottom share the currentPage counter, which onDataLoaded advances after
 * each delivered page.
 */
package net.dravoza.app.vip.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vip.presenter.ShareOrderSearchPresenter;
import net.dravoza.app.vip.view.ShareOrderSearchView;
import net.dravoza.app.vipTap.gui.adapter.ShareOrderAdapter;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

public class ShareOrderSearchActivity  extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, ShareOrderSearchView {
    /**
     * Holds the next page to request. Refresh and reload reset it to 1, and onDataLoaded bumps it,
     * so after page 1 arrives it holds 2.
     */
    private int currentPage =1;
    private EditText searchEditText;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView searchButton;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView loadRecyclerView;
    private ContentLayout contentLayout;

    private ShareOrderSearchPresenter presenter;
    @Override
    public Object getHostActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order_search);
        presenter=new ShareOrderSearchPresenter(this,this);
        initView();
        // The presenter is started only after initView has bound the views and created
        // shareOrderList, so any callback from it finds them ready.
        presenter.start();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the screen closes; the null check covers finish being
        // called before initView has bound the field.
        if(searchEditText!=null) {
            DisplayUtils.hideSoftInput(searchEditText);
        }
        super.finish();
    }

    private void initView(){
        backButton= (ImageView) findViewById(R.id.jp_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clearButton= (ImageView) findViewById(R.id.deleteButton);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the TextWatcher below, which hides this button
                // again.
                searchEditText.setText("");
                DisplayUtils.hideSoftInput(searchEditText);
            }
        });
        searchButton= (TextView) findViewById(R.id.startSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.hideSoftInput(searchEditText);
                // Because of trim(), input made only of spaces counts as empty and is never
                // searched.
                if(TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                    ToastUtil.showToast("搜索内容不能为空");
                }else{
                    logSearchEvent();
                    presenter.setKeyword(searchEditText.getText().toString().trim());
                    presenter.loadData(true,1);
                }
            }
        });
        searchEditText= (EditText) findViewById(R.id.searchEditText);
        searchEditText.setSelection(0);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of Enter is handled, so one press starts one search rather
                // than two. Returning false leaves the event unconsumed.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    DisplayUtils.hideSoftInput(searchEditText);
                    if(TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                        ToastUtil.showToast("搜索内容不能为空");
                    }else{
                        logSearchEvent();
                        presenter.setKeyword(searchEditText.getText().toString().trim());
                        presenter.loadData(true,1);
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.requestFocus();
        DisplayUtils.showSoftInput(searchEditText);
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        loadRecyclerView= (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout= (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initEmptyView();
        // The list is created here so that onDataLoaded can call clear on it the first time page 1
        // arrives.
        shareOrderList=new ArrayList<>();
        loadRecyclerView.setLoadMoreListener(this);
    }

    /**
     * 按输入长度判断是手机号还是订单编号，并上报统计事件
     */
    private void logSearchEvent() {
        // Length is counted after trim, so an 11-character entry with surrounding spaces still
        // falls in the first category, while a 10- or 12-character entry falls in the second.
        if ( searchEditText.getText().toString().trim().length()==11) {
            ZhugeTracker.track("订单收益-搜索", ZhugeTracker.buildParams(new String[]{"手机号", ""}));
        }else {
            ZhugeTracker.track("订单收益-搜索", ZhugeTracker.buildParams(new String[]{"订单编号", ""}));
        }
    }

    private void initEmptyView(){
        Drawable dra1=getResources().getDrawable(R.mipmap.im_order_empty_icon);
        // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its own
        // minimum dimensions.
        dra1.setBounds(0,0,dra1.getMinimumWidth(),dra1.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null,dra1,null,null);
        contentLayout.getEmptyMainView().setText("您还没有产生收益订单\n示例商学院教你如何赚钱");

        contentLayout.getEmptyTipsView().setVisibility(View.GONE);

        ((TextView)contentLayout.getEmptyView().findViewById(R.id.refresh_try_again)).setVisibility(View.GONE);

    }

    @Override
    public void setLayer(int i) {
        // Only the move from layer 1 to layer 0 goes through switchLayer; every other request is
        // applied directly with setViewLayer.
        if(i== 0 && contentLayout.getCurrentLayer()== 1){
            contentLayout.switchLayer(i);
        }else{
            contentLayout.setViewLayer(i);
        }
    }

    public RxActivity getActivity(){
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        //重新加载
        currentPage=1;
        // Reload requests page 1 with the same true flag that a new search uses.
        presenter.loadData(true,currentPage);
    }
    private List<ShareOrderBean.ListBean> shareOrderList;
    private ShareOrderAdapter orderAdapter;
    @Override
    public void onDataLoaded(List<ShareOrderBean.ListBean> dataList, int page) {
        if(page==1){
            currentPage=1;
            refreshLayout.finishRefresh();
            shareOrderList.clear();
            shareOrderList=dataList;
            if(orderAdapter==null){
                orderAdapter=new ShareOrderAdapter(this,shareOrderList);
                loadRecyclerView.setAdapter(orderAdapter);
            }
            orderAdapter.setList(shareOrderList);
        }else{
            // The new rows are appended into shareOrderList, the same object last passed to
            // setList.
            shareOrderList.addAll(dataList);
        }
        orderAdapter.notifyDataSetChanged();
        currentPage++;
    }

    @Override
    public void setLoadMoreEnd(boolean isEnd) {
        if (isEnd) {
            loadRecyclerView.isEnd();
        } else {
            loadRecyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        //到底部
        if(presenter.canLoadMore()){
            presenter.loadData(false,currentPage);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Unlike search and reload, refresh passes false as the first argument. finishRefresh in
        // onDataLoaded stops the pull indicator when page 1 comes back.
        currentPage=1;
        presenter.loadData(false,currentPage);
    }
}
