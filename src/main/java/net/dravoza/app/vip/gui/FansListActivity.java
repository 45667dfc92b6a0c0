/*
 * Shows a paged fan list with totals and a share button, acting as the view for
 * FansActivityPresenter. onCreate builds the presenter before initView, because the adapter needs
 * it, and starts it only after the views exist. The page field holds the next page to request:
 * showFansPage increments it after each page shown, onLoadMore passes it to loadFans while the
 * presenter reports more, and onReload resets it to 1. setContentLayer lays the loading layer over
 * a list already on screen instead of replacing it.
 */
package net.dravoza.app.vip.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip.event.FansActivityPresenter;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.view.FansListActivityView;

public class FansListActivity extends RxActivity implements ContentLayout.OnReloadListener, LoadRecyclerView.OnLoadMoreListener, FansListActivityView{

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private TextView totalText;
    private TextView todayText;
    private LoadRecyclerView recyclerView;
    private TextView shareButton;
    private FansActivityPresenter presenter;
    /**
     * Next page to request, starting at 1; after pages 1 and 2 are shown it holds 3.
     */
    private int page = 1;

    private FansListAdapter adapter;
    private List<FansListBean.FansDataBean> fansList;

    @Override
    public Object getRxContext() {
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fans_list_activity);
        presenter = new FansActivityPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView(){
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        recyclerView = (LoadRecyclerView)findViewById(R.id.mRecyclerView);
        totalText = (TextView)findViewById(R.id.total);
        todayText = (TextView)findViewById(R.id.today);
        shareButton = (TextView)findViewById(R.id.share);

        styleEmptyView();
        titleBar.setTitle("粉丝管理");
        contentLayout.setOnReloadListener(this);
        // A 0.67dp divider in #ebebeb between rows, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dip2px(0.67f), Color.parseColor("#ebebeb")));
        // Starts empty; the first page's list later replaces it.
        fansList = new ArrayList<>();
        adapter = new FansListAdapter(this,presenter,fansList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

        // Sharing is left to the presenter; the button is visible only when showFansSummary finds
        // a share appid.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.share();
            }
        });
    }

    /**
     * Puts the fans_empty image above the empty text and hides the retry button and tips, so the
     * empty state offers no reload.
     */
    private void styleEmptyView(){
        View emptyView = contentLayout.getEmptyView();
        TextView message = ((TextView)emptyView.findViewById(R.id.tv_main));
        message.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.fans_empty,0,0);
        ((TextView)emptyView.findViewById(R.id.refresh_try_again)).setVisibility(View.GONE);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }


    @Override
    public void setContentLayer(int layer) {
        // Asking for layer 0 while layer 1 is current overlays the loading layer, so the loaded
        // rows stay behind it; from any other layer it replaces the view layer.
        if(layer == 0 && contentLayout.getCurrentLayer() == 1){
            contentLayout.setOverlayLayer(layer);
        }else{
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // A reload always restarts at page 1 with the loading layer shown.
        page = 1;
        presenter.loadFans(true,page);
    }

    @Override
    public void showFansPage(FansListBean fansList, int page) {
        // Page 1 takes the response's own list and hands it to the adapter; later pages add their
        // rows to that same list, so the adapter sees them after notifyDataSetChanged.
        if(page==1){
            this.fansList.clear();
            this.fansList = fansList.getFans_data();
            adapter.setList(this.fansList);
        }else{
            this.fansList.addAll(fansList.getFans_data());
        }
        adapter.notifyDataSetChanged();
        this.page++;
    }

    @Override
    public void showFansList(FansListBean fansList) {
        totalText.setText("总粉丝"+fansList.getTotal()+"人");
        // Type "0" labels the second count as today's fans and "1" as VIP fans; any other type
        // leaves the text unchanged.
        if(presenter.getType().equals("0")){
            todayText.setText("今日粉丝"+fansList.getToday()+"人");
        }else if(presenter.getType().equals("1")){
            todayText.setText("vip粉丝"+fansList.getToday()+"人");
        }
    }

    @Override
    public void showLoading(boolean isEnd) {
        if(isEnd){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showFansSummary(FansListBean fansList) {
        // getShare_info() must not be null here; TextUtils.isEmpty treats a null or empty appid
        // alike and hides the button.
        if(!TextUtils.isEmpty(fansList.getShare_info().getAppid())){
            shareButton.setVisibility(View.VISIBLE);
        }else{
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in page only while the last successful load reported more.
        if(presenter.canLoadMore()){
            presenter.loadFans(false,page);
        }
    }
}
