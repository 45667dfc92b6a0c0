/*
 * Shows one status tab of share-order income as a paged list with pull-to-refresh, load-more and a
 * header of status chips. A ShareOrderPresenter does the fetching and reports back through the
 * ShareOrderView callbacks. showShareOrders replaces or extends the list, showShareSummary
 * rebuilds the chips, setContentLayer drives the ContentLayout and showLoading toggles the list's
 * end state. The page field holds the next page to request: it is reset to 1 on reload or refresh
 * and advanced after each delivered page. Becoming visible schedules a check that loads page 1
 * once the view exists and the list is empty, and tapping a chip switches the presenter's type and
 * reloads page 1.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view.ShareOrderView;
import net.dravoza.app.vipTap.presenter.ShareOrderPresenter;
import net.dravoza.app.vipTap.gui.adapter.ShareOrderAdapter;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as click listener for the summary chips, reload listener for the ContentLayout's retry,
 * pull-to-refresh listener, load-more listener and presenter view.
 */
public class ShareOrderListFragment extends RxFragment implements View.OnClickListener,
        ContentLayout.OnReloadListener, OnRefreshListener,
        LoadRecyclerView.OnLoadMoreListener,
        ShareOrderView {
    private ShareOrderPresenter presenter;
    /**
     * Backs the adapter; created in initViews and replaced by the list delivered with each page 1.
     */
    private List<ShareOrderBean.ListBean> shareOrders;
    private ShareOrderAdapter adapter;
    /**
     * Next page to request, e.g. 1 before any load, 2 after page 1 has been shown.
     */
    private int page = 1;
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout headerLayout;
    private FlexboxLayout summaryTabs;
    /**
     * Indexed by summary position in showShareSummary, so a summary must hold at most five
     * entries; index i is also the type that chip selects.
     */
    private String[] statusLabels = {"全部", "待发货", "已发货", "已完成", "售后"};
    /**
     * Ends the self-rescheduling empty check once the fragment is destroyed.
     */
    private boolean destroyed;

    /**
     * The type goes into the arguments under "type", where onCreate reads it back with default 0.
     */
    public static ShareOrderListFragment newInstance(int type) {
        ShareOrderListFragment fragment = new ShareOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the parent ShareOrderFragment only when this fragment is nested
        // inside one, otherwise null, together with the tab type.
        if (getParentFragment() != null && getParentFragment() instanceof ShareOrderFragment) {
            ShareOrderFragment parentFragment = (ShareOrderFragment) getParentFragment();
            presenter = new ShareOrderPresenter(this, this, parentFragment, getArguments().getInt("type", 0));
        } else {
            presenter = new ShareOrderPresenter(this, this, null, getArguments().getInt("type", 0));
        }
    }

    @Override
    public void onDestroy() {
        // Set before super so a check already queued stops rescheduling rather than looping after
        // destruction.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPageStart() {
    }

    @Override
    protected void onPageEnd() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to visible; because the check loads only an empty list, re-showing
        // a filled tab costs just the timer.
        if (isVisibleToUser) {
            scheduleEmptyCheck();
        }
    }

    // 视图创建前每50毫秒重试一次，列表为空时加载第一页
    private void scheduleEmptyCheck() {
        // One 50 ms timer per attempt, delivered on the main thread so the check can touch views
        // and the list.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        // The timer emits a Long, cast here because the Action1 is untyped.
                        checkLoadedOrders((Long) o);
                    }

                    public void checkLoadedOrders(Long o) {
                        // shareOrders is created in initViews, so the view check must come first.
                        // While getView() returns null, the check keeps rescheduling itself until
                        // the fragment is destroyed. Once
                        // the view exists, it loads page 1 only if nothing has been shown, so
                        // returning to a filled tab does not refetch.
                        if (ShareOrderListFragment.this.getView() == null) {
                            if (!destroyed) {
                                ShareOrderListFragment.this.scheduleEmptyCheck();
                            }
                        } else if (shareOrders.size() == 0) {
                            // Passes true as onReload and chip clicks do, whereas pull-to-refresh
                            // passes false.
                            presenter.requestPage(true, 1);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the same layout serves the reward-income fragment.
        View view = View.inflate(getContext(), R.layout.fragment_vip_income_order, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        // The loading layer is shown at once: a post would run only when the view is attached,
        // which may come after the first page has already set the content layer.
        contentLayout.setViewLayer(0);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter starts on this list and switches to the presenter's list when page 1
        // arrives.
        shareOrders = new ArrayList<>();
        adapter = new ShareOrderAdapter(getContext(), shareOrders);
        // The adapter receives the presenter's type as text, e.g. "2" for the shipped tab.
        adapter.setType(String.valueOf(presenter.getType()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        initEmptyView();
        headerLayout = new LinearLayout(view.getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        summaryTabs = new FlexboxLayout(view.getContext());
        // Flexbox wrap mode 1 is WRAP, so chips flow onto further rows when a row is full.
        summaryTabs.setFlexWrap(1);
        summaryTabs.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        // The vertical divider spaces chips within a row, the horizontal one separates rows.
        summaryTabs.setDividerDrawableVertical(getResources().getDrawable(R.drawable.vip_fragment_space10));
        summaryTabs.setDividerDrawableHorizontal(getResources().getDrawable(R.drawable.divider_trans_8dp));
        summaryTabs.setBackgroundColor(getResources().getColor(R.color.white));
        int padding = DisplayUtils.dp2px(16f);
        summaryTabs.setPadding(padding, padding, padding, padding);
        headerLayout.addView(summaryTabs);
        // Adds a 10 dp gap between the chips and the first order.
        Space space = new Space(view.getContext());
        space.setMinimumHeight(DisplayUtils.dp2px(10f));
        headerLayout.addView(space);
        // The header is attached once here; showShareSummary only refills the chips and shows or
        // hides it.
        adapter.addHeaderView(headerLayout);
    }

    private void initEmptyView() {
        Drawable drawable = getResources().getDrawable(R.mipmap.im_order_empty_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.getEmptyMainView().setText("您还没有产生收益订单\n示例商学院教你如何赚钱");
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        // The empty layer's retry button is reused to open the college page instead of retrying.
        TextView tutorCollage = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        tutorCollage.setText("前往示例商学院");
        tutorCollage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://m.mall.example/college/new\"}");
                // Logs an event whose name depends on the current tab.
                ZhugeTracker.trackEvent(getJumpButtonText());
            }
        });
    }

    /**
     * Maps types 0 to 4 to per-tab event names; any other type gives an empty name.
     */
    private String getJumpButtonText() {
        return "0".equals(String.valueOf(presenter.getType())) ? "订单收益-全部-前往商学院" :
                "1".equals(String.valueOf(presenter.getType())) ? "订单收益-待发货-前往商学院" :
                        "2".equals(String.valueOf(presenter.getType())) ? "订单收益-已发货-前往商学院" :
                                "3".equals(String.valueOf(presenter.getType())) ? "订单收益-已完成-前往商学院" : "4".equals(String.valueOf(presenter.getType())) ? "订单收益-售后-前往商学院" : "";
    }

    @Override
    public void setContentLayer(int layer) {
        // Going from layer 1 back to layer 0 uses switchLayer; every other change is set directly.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    @Override
    public RxFragment getHostFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reset before the request so a later load-more continues from page 2.
        page = 1;
        presenter.requestPage(true, page);
    }

    @Override
    public void showShareOrders(List<ShareOrderBean.ListBean> shareOrders, int page) {
        // Page 1 empties the old list, adopts the delivered list object and hands it to the
        // adapter, so later pages are appended to that same object.
        if (page == 1) {
            this.page = 1;
            // Only a page-1 result ends the pull-to-refresh spinner.
            refreshLayout.finishRefresh();
            this.shareOrders.clear();
            this.shareOrders = shareOrders;
            adapter.setList(this.shareOrders);
        } else {
            this.shareOrders.addAll(shareOrders);
        }
        adapter.notifyDataSetChanged();
        // Both branches advance the counter, e.g. page 1 shown leaves page 2, page 2 appended
        // leaves page 3.
        this.page++;
    }

    @Override
    public void showShareSummary(List<ShareOrderBean.SummaryBean> summary, String tips) {
        // Returns early when detached, since the chips need a context and resources.
        if (getContext() == null) return;
        // Tips reach the host only when it is a ShareOrderActivity.
        if (getActivity() != null && getActivity() instanceof ShareOrderActivity) {
            ((ShareOrderActivity) getActivity()).updateTipsVisibility(tips);
        }
        if (summary != null && !summary.isEmpty()) {
            headerLayout.setVisibility(View.VISIBLE);
            summaryTabs.removeAllViews();
            int width = DisplayUtils.dp2px(10f);
            int height = DisplayUtils.dp2px(6f);
            // Each entry gets its index as type and its label, and becomes a chip such as "待发货(3)"
            // for index 1 with three orders; the tag holds the index for onClick.
            for (int index = 0; index < summary.size(); index++) {
                summary.get(index).setType(index);
                summary.get(index).setText(statusLabels[index]);
                TextView item = new TextView(getContext());
                item.setText(statusLabels[index] + "(" + summary.get(index).getOrder_num() + ")");
                item.setTag(index);
                item.setTextSize(12);
                item.setPadding(width, height, width, height);
                item.setTextColor(getResources().getColor(R.color.pop_classify_text_style));
                item.setBackground(ContextCompat.getDrawable(AppEngine.getApplication(), R.drawable.pop_classify_item_bg));
                // The chip whose index equals the presenter's type is selected with white text,
                // e.g. type 2 highlights the third chip; all others are grey.
                if (presenter.getType() == summary.get(index).getType()) {
                    item.setSelected(true);
                    item.setTextColor(getResources().getColor(R.color.white));
                } else {
                    item.setSelected(false);
                    item.setTextColor(getResources().getColor(R.color.common_grey_66));
                }
                // Chips from an earlier call were removed above, so each call rebuilds the row
                // from scratch.
                summaryTabs.addView(item);
                item.setOnClickListener(this);
            }
        } else {
            // A null or empty summary hides both the chips and the spacer.
            headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // Showing calls isEnd on the list, hiding calls unEnd.
        if (show) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the stored page only while the presenter reports more data.
        if (presenter.canLoadMore()) {
            presenter.requestPage(false, page);
        }
    }

    @Override
    public void onClick(View v) {
        // Only chips are registered with this listener; the tag's index becomes the new type and
        // page 1 is requested.
        if (v instanceof TextView) {
            TextView item = (TextView) v;
            presenter.setType((Integer) item.getTag());
            presenter.requestPage(true, 1);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Passes false where onReload passes true; the spinner stops when page 1 reaches
        // showShareOrders.
        page = 1;
        presenter.requestPage(false, page);
    }
}
