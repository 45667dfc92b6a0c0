/*
 * Shows a paged, pull-to-refreshable list of reward income for one type, driven by a
 * RewardIncomePresenter that calls back through RewardIncomeView. showRewardIncome replaces the
 * list on page 1 and appends later pages, while the page field tracks the next page to request.
 * Becoming visible starts a 50 ms retry check that loads page 1 once the view exists and nothing
 * is shown. The check is bound to the fragment's destroy event. Reload and pull-to-refresh both
 * restart from page 1, and load-more asks for the stored page when the presenter allows.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view.RewardIncomeView;
import net.dravoza.app.vipTap.presenter.RewardIncomePresenter;
import net.dravoza.app.vipTap.gui.adapter.RewardIncomeAdapter;
import net.dravoza.app.vipTap.model.bean.RewardIncomeBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareRewardIncomeFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener,
        LoadRecyclerView.OnLoadMoreListener,
        RewardIncomeView {

    private RewardIncomePresenter presenter;
    private List<RewardIncomeBean.ListBean> rewardItems;
    private RewardIncomeAdapter adapter;
    /**
     * Next page to request; 2 after page 1 has been shown.
     */
    private int page = 1;
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The type travels in the arguments under "type" and is read once in onCreate.
     */
    public static ShareRewardIncomeFragment newInstance(int type) {
        ShareRewardIncomeFragment fragment = new ShareRewardIncomeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RewardIncomePresenter(this, this);
        // The presenter keeps the type as text, e.g. 3 becomes "3"; a missing argument reads as 0.
        presenter.setType(String.valueOf(getArguments().getInt("type")));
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
        // Each time the page is shown a check is scheduled, but it loads only when the list is
        // empty.
        if (isVisibleToUser) {
            scheduleEmptyCheck();
        }
    }

    // 视图创建前每50毫秒重试一次，列表为空时加载第一页
    private void scheduleEmptyCheck() {
        // Each attempt waits 50 ms and then runs the check on the main thread.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        checkLoadedRewards((Long) o);
                    }

                    public void checkLoadedRewards(Long o) {
                        // rewardItems is created in initViews, so the view test must come first;
                        // until the view exists the check reschedules itself.
                        if (ShareRewardIncomeFragment.this.getView() == null) {
                            ShareRewardIncomeFragment.this.scheduleEmptyCheck();
                        } else if (rewardItems.size() == 0) {
                            // Passes true as onReload does; pull-to-refresh passes false.
                            presenter.requestPage(true, 1);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_vip_income_order, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        // The loading layer is set in a posted runnable, which runs on the UI thread once the view
        // is attached.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter starts on this list and switches to the presenter's list when page 1
        // arrives.
        rewardItems = new ArrayList<>();
        adapter = new RewardIncomeAdapter(getContext(), rewardItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        initEmptyView();
    }

    private void initEmptyView() {
        Drawable drawable = getResources().getDrawable(R.mipmap.reward_empty_icon);
        // Bounds must be set because setCompoundDrawables draws the drawable at its own bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.getEmptyMainView().setText("暂无奖励收益");
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        TextView tutorCollage = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        // The empty state offers no retry button.
        tutorCollage.setVisibility(View.GONE);
    }

    @Override
    public void setContentLayer(int layer) {
        // Going from layer 1 to layer 0 uses switchLayer; other changes are set directly.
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
        // Resets the counter so that later load-more calls continue from page 2.
        page = 1;
        presenter.requestPage(true, page);
    }

    @Override
    public void showRewardIncome(List<RewardIncomeBean.ListBean> items, int page) {
        // Page 1 clears the old list, adopts the delivered one and gives it to the adapter; later
        // pages append to that object.
        if (page == 1) {
            this.page = 1;
            // Only page 1 ends the pull-to-refresh spinner.
            refreshLayout.finishRefresh();
            rewardItems.clear();
            rewardItems = items;
            adapter.setList(rewardItems);
        } else {
            rewardItems.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // E.g. page 1 shown leaves page 2, page 2 appended leaves page 3.
        this.page++;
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
        // Requests the stored page only while the presenter says more exists.
        if (presenter.canLoadMore()) {
            presenter.requestPage(false, page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Unlike onReload, passes false; the spinner stops when page 1 arrives.
        presenter.requestPage(false, page);
    }
}
