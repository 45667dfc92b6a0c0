/*
 * Shows a slide-in order panel with two tabs, "my" orders and other orders, both filled by one
 * IMOrderListActivityPresenter load. onOrdersLoaded takes both lists from the result. refreshTabs
 * then copies the selected tab's list into displayedOrders, the list OrderAdapter was built with,
 * and chooses between the list and the empty text. updateTabVisibility hides the tab bar and
 * forces the first tab when the result has no other orders. onCreate, pull-to-refresh and reload
 * all call loadOrderList.
 */
package net.dravoza.app.im.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.im.chat.IMOrderListActivityPresenter;
import net.dravoza.app.im.contract.IMOrderListView;
import net.dravoza.app.im.gui.adapter.OrderAdapter;
import net.dravoza.app.im.model.bean.IMOrderListBean;

public class IMOrderListActivity extends Activity implements View.OnClickListener, OnRefreshListener ,IMOrderListView{
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private RelativeLayout titleLayout;
    /**
     * This is the adapter's backing list; refreshTabs clears it and refills it from myOrders or
     * otherOrders.
     */
    private List<IMOrderListBean.OrderBean> displayedOrders = new ArrayList<>();
    private List<IMOrderListBean.OrderBean> myOrders = new ArrayList<>();
    private List<IMOrderListBean.OrderBean> otherOrders = new ArrayList<>();
    /**
     * 0 selects my orders and 1 selects other orders. Any other value leaves displayedOrders
     * empty, so the empty text shows.
     */
    private int currentIndex = 0;
    private TextView myOrderTab;
    private TextView otherOrderTab;
    private TextView emptyView;
    private OrderAdapter orderAdapter;
    private View maskView;
    private TextView myOnlyTip;
    private Animation hideAnimation;
    private RelativeLayout orderContent;
    private ImageView closeButton;
    private View tabIndicator;
    private IMOrderListActivityPresenter presenter;

    @Override
    public Object getViewHost() {
        return getSelf();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_order_list);
        presenter = new IMOrderListActivityPresenter(this,this);
        initView();
        presenter.loadOrderList();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.loadOrderList();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        // Load-more is turned off because each request returns the whole order list for both tabs.
        recyclerView.setLoadMoreCan(false);
        recyclerView.isEnd();
        emptyView = (TextView) findViewById(R.id.order_empty);
        emptyView.setVisibility(View.GONE);
        orderAdapter = new OrderAdapter(this,displayedOrders,presenter);
        recyclerView.setAdapter(orderAdapter);

        maskView = findViewById(R.id.order_bg);
        closeButton = (ImageView) findViewById(R.id.close);
        myOnlyTip = (TextView) findViewById(R.id.my_order_only);
        titleLayout = (RelativeLayout) findViewById(R.id.order_title_ly);
        myOrderTab = (TextView) findViewById(R.id.my_order);
        otherOrderTab = (TextView) findViewById(R.id.other_order);
        tabIndicator = findViewById(R.id.tabView);
        orderContent = (RelativeLayout) findViewById(R.id.order_content);
        // The tab bar stays hidden until updateTabVisibility finds other orders in a result.
        titleLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);

        closeButton.setOnClickListener(this);
        myOrderTab.setOnClickListener(this);
        otherOrderTab.setOnClickListener(this);
         // The slide-in animation starts only after orderContent and maskView have been looked up,
         // since it uses both.
         showWithAnimation();
    }


    @Override
    public void showLayer(int index) {
          if(index==0&&contentLayout.getCurrentLayer()==1){
              contentLayout.showLayerOverlay(index);
         }else
        contentLayout.setViewLayer(index);
    }

    public Activity getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.my_order) {
            currentIndex = 0;
            refreshTabs();
        } else if (v.getId() == R.id.other_order) {
            currentIndex = 1;
            refreshTabs();
        }
    }

    private void refreshTabs() {
        displayedOrders.clear();
        // The transition must begin before the indicator's margin changes, so the move between
        // tabs is animated rather than instant.
        TransitionManager.beginDelayedTransition(titleLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
        if (currentIndex == 0) {
            displayedOrders.addAll(myOrders);
            myOrderTab.setSelected(true);
            otherOrderTab.setSelected(false);
            myOrderTab.getPaint().setFakeBoldText(true);
            otherOrderTab.getPaint().setFakeBoldText(false);
            emptyView.setText("暂无订单");
            // The indicator's left margin puts it under the first tab at 15dp and under the second
            // at 107dp.
            params.leftMargin = DisplayUtils.dip2px(15.0F);
        } else if (currentIndex == 1) {
            displayedOrders.addAll(otherOrders);
            myOrderTab.setSelected(false);
            otherOrderTab.setSelected(true);
            myOrderTab.getPaint().setFakeBoldText(false);
            otherOrderTab.getPaint().setFakeBoldText(true);
            emptyView.setText("暂无佣金订单");
            params.leftMargin = DisplayUtils.dip2px(107.0F);
        }
        tabIndicator.setLayoutParams(params);
        // When the chosen tab has no orders, the list is hidden and the tab-specific empty text is
        // shown. Type and list are pushed to the adapter only when there are rows to show.
        if (DisplayUtils.isEmpty(displayedOrders)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            orderAdapter.setType(currentIndex);
            orderAdapter.setList(displayedOrders);
            orderAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }

    }
    /**
     * The show animation uses fillAfter, so the panel stays where the animation ends.
     * hideAnimation is prepared with a listener that hides the dim mask when it starts and closes
     * the screen when it ends.
     */
    private void showWithAnimation() {
        Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_in);
        showAnimation.setFillAfter(true);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_out);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                maskView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish() is posted to the view's queue rather than called inside the animation
                // callback, so it runs on a later pass after the callback returns.
                orderContent.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        orderContent.startAnimation(showAnimation);
        maskView.setVisibility(View.VISIBLE);
    }
    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 after super.finish() removes the system exit transition, leaving the
        // panel's own animation as the only effect.
        overridePendingTransition(0, 0);
    }

    @Override
    public void updateTabVisibility(IMOrderListBean bean) {
        // A null other-order list means the user has only their own orders. The tabs give way to a
        // single tip, and currentIndex is reset to 0 so refreshTabs shows my orders.
        if(bean.getOtherOrder()!=null){
            titleLayout.setVisibility(View.VISIBLE);
            myOnlyTip.setVisibility(View.GONE);
        }else{
            titleLayout.setVisibility(View.GONE);
            myOnlyTip.setVisibility(View.VISIBLE);
            currentIndex=0;
        }
    }

    @Override
    public void onOrdersLoaded(IMOrderListBean bean) {
        // The refresh spinner stops before the lists are rebuilt, whatever the result holds.
        refreshLayout.finishRefresh();
        displayedOrders.clear();
        // These lists are replaced by whatever the bean returns, which may be null, so they are
        // checked before clearing on the next load.
        if (myOrders != null) {
            myOrders.clear();
        }
        if (otherOrders != null) {
            otherOrders.clear();
        }
        myOrders = bean.getMyOrder();
        otherOrders= bean.getOtherOrder();
        refreshTabs();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadOrderList();
    }
}
