/*
 * Shows every express package of one order, identified by the "orderNum" extra, as a stack of
 * collapsible package views. Below them come an optional strip of items still waiting to ship and
 * a bottom bar. MultexpressPresenter drives the screen through the ExpressLoadListener callbacks
 * for content, errors, loading, layers, refresh completion and scrolling. Reload and
 * pull-to-refresh call back into the presenter with the same order number. onOpenChange keeps at
 * most one package view open by collapsing the one tracked in currentView when another opens.
 */
package net.dravoza.app.logistics.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.MyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.dravoza.app.R;
import net.dravoza.app.logistics.contract.ExpressLoadListener;
import net.dravoza.app.logistics.presenter.MultexpressPresenter;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.view.LogisticsImageLayout;
import net.dravoza.app.logistics.view.LogisticsMainView;
import net.dravoza.app.logistics.view.MultdexExpressBottomView;

public class MultdexExpressActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, ExpressLoadListener, LogisticsMainView.OnOpenChangeListener {
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private JPBaseTitle title;
    private LinearLayout expressLayout;
    private MyScrollView scrollView;
    private MultdexExpressBottomView bottomView;
    private MultexpressPresenter presenter;
    /**
     * Reset to null on each showExpress, because the views it could point to are removed there.
     */
    private LogisticsMainView currentView;//当前展开的view

    @Override
    public Object getRxContext() {
        return this.asRxActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_multdexexpress_layout);
        initView();
        // Built after initView, so the views exist before any presenter callback reaches this
        // activity.
        presenter = new MultexpressPresenter(this, getIntent().getStringExtra("orderNum"));
    }


    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        title = (JPBaseTitle) findViewById(R.id.title);
        expressLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        bottomView = (MultdexExpressBottomView) findViewById(R.id.mMultdexExpressBottomView);
        contentLayout.setOnReloadListener(this);
        refreshLayout.setOnRefreshListener(this);
        title.setTitleText("物流详情");
        scrollView = (MyScrollView) findViewById(R.id.mScrollView);
    }

    @Override
    public void showExpress(MultexpressBean data) {
        // Rebuilds everything on each result. Old views are dropped, then each package gets a
        // LogisticsMainView titled with its 1-based index followed by a 10dp spacer; the third
        // package, for example, is titled "快递包裹3".
        expressLayout.removeAllViews();
        currentView = null;
        for (int i = 0; i < data.getExpressPackages().size(); i++) {
            LogisticsMainView view = new LogisticsMainView(this);
            view.setData("快递包裹" + (i + 1), presenter, data.getExpressPackages().get(i));
            expressLayout.addView(view);
            // The package bean is set as the view's tag so that onOpenChange can find the view
            // from the bean with findViewWithTag.
            view.setTag(data.getExpressPackages().get(i));
            Space space = new Space(this);
            space.setMinimumHeight(DisplayUtils.dip2px(10));
            expressLayout.addView(space);
            view.setOnOpenChangeLister(this);
            // A lone package gets true as the second setExpanded argument, while with two or more
            // packages every view gets false.
            if (data.getExpressPackages().size() == 1) {
                view.setExpanded(false, true);
            } else {
                view.setExpanded(false, false);
            }
        }
        // The waiting-to-ship strip is added only when there is at least one image, and it is
        // preceded by another 10dp spacer.
        if (data.getWaitDeliverImages().length != 0) {
            Space space = new Space(this);
            space.setMinimumHeight(DisplayUtils.dip2px(10));
            expressLayout.addView(space);
            LogisticsImageLayout imageLayout = new LogisticsImageLayout(this);
            expressLayout.addView(imageLayout);
            imageLayout.setData("以下商品等待发货", DisplayUtils.dip2px(10), DisplayUtils.dip2px(18), 5, data.getWaitDeliverImages(), null);
        }

        // Posting the scroll lets it run after the new children are laid out, so it reaches the
        // bottom of the rebuilt content.
        if (getIntent().getBooleanExtra("isScrollToBottom", false)) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }

        bottomView.setData(data, presenter);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int layerType, String msg) {
        // Errors are shown inside the package list rather than in the activity's own content
        // layout. A temporary ContentLayout supplies the view for layerType: layer 2 gets msg in
        // tv_main, layer 3 gets it in errorText, and other layers or an empty msg keep the default
        // text.
        expressLayout.removeAllViews();
        ContentLayout contentLayout = new ContentLayout(this);
        View mainView = null;
        mainView = contentLayout.getLayerView(layerType);
        if (layerType == 2) {
            TextView textView = (TextView) mainView.findViewById(R.id.tv_main);
            if (textView != null && !TextUtils.isEmpty(msg)) {
                textView.setText(msg);
            }
        } else if (layerType == 3) {
            TextView textView = (TextView) mainView.findViewById(R.id.errorText);
            if (textView != null && !TextUtils.isEmpty(msg)) {
                textView.setText(msg);
            }
        }
        contentLayout.setOnReloadListener(this);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the bottom bar is hidden while
        // an error is shown.
        expressLayout.addView(mainView, -1, -2);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showLoading() {
        contentLayout.showLoading(0);
    }

    @Override
    public void hideLoading() {
        contentLayout.hideLoading(0);
    }

    @Override
    public void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    //重新加载
    @Override
    public void onReload() {
        // Reload passes true and pull-to-refresh passes false as the second argument; both reuse
        // the order number from the intent.
        presenter.load(getIntent().getStringExtra("orderNum"),true);
    }

    //下啦物流界面打开和关闭改变
    @Override
    public void onOpenChange(MultexpressBean.ExpressPackageBean bean, boolean isOpen) {
        // Close events change nothing. On open, a different view that was open before is collapsed
        // and the newly opened view becomes currentView.
        if(isOpen){
            LogisticsMainView view = (LogisticsMainView) expressLayout.findViewWithTag(bean);
            if(currentView!=null && currentView!=view){
                currentView.setExpanded(true,false);
            }
            currentView = view;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        presenter.load(getIntent().getStringExtra("orderNum"),false);
    }
}
