/*
 * Shows one paged coupon list for a single type inside CouponActivity's pager. loadCoupons
 * requests the current page through CouponApi.getCouponList and passes the result through
 * HGRxDataHelper's transform bound to contentLayout. A first-page response goes to
 * onCouponListLoaded, which handles error and empty states and replaces the list. A later-page
 * response goes to onCouponListLoadedChecked, which shows a toast on network errors and appends.
 * applyCouponList advances page after each successful load. Becoming visible, pull-to-refresh and
 * the empty-state reload all start again from page 1; load-more continues from the current page.
 */
package net.dravoza.app.coupon.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.adapter.CouponListAdapter;

import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CouponListFragment extends RxFragment implements OnRefreshListener, LoadRecyclerView.OnLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private CouponListAdapter adapter;
    private ContentLayout contentLayout;

    /**
     * This is the coupon type sent to the server. It defaults to 1 without arguments. Type 1 alone
     * uses pointType 0 for its first load and reports red points to the activity.
     */
    private int type;
    private List<NewCouponListBean.CouponBean> couponList = new ArrayList<>();
    /**
     * This is the next page to request, counted from 1. applyCouponList raises it after each
     * successful load, and the reset paths set it back to 1.
     */
    private int page = 1;
    private boolean hasMorePage = true;

    /**
     * The type is stored in the arguments, so a fragment that the FragmentManager recreates reads
     * it again in onCreate.
     */
    public static CouponListFragment newInstance(int type) {
        CouponListFragment f = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }





    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        } else {
            type = 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_list_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = 1;
                hasMorePage = true;
                loadCoupons(true, 1);
            }
        });
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the view is laid out. Layer 0 is the same layer
                // loadCoupons shows while first loading an empty list.
                contentLayout.setViewLayer(0);
            }
        });
        initEmptyView();

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        recyclerView.setLoadMoreListener(this);
        // The list starts in the unEnd state, the same state setLoadMoreEnabled(false) sets while
        // more pages remain.
        recyclerView.unEnd();
        // The adapter receives the list reference. Page 1 replaces the field and passes the new
        // list through setList, so the adapter and the field keep sharing the one list that later
        // pages append to.
        adapter = new CouponListAdapter(getContext(), couponList, false);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before onCreateView has run, which is why
        // scheduleRefresh keeps retrying until a view exists.
        if (isVisibleToUser) {
            scheduleRefresh();
        }
    }


    // Waits until the view exists, then loads or reloads the first page
    private void scheduleRefresh() {
        // Waits 50ms off the main thread, then continues on the main thread. Binding to DESTROY
        // drops pending timers, so retries stop once the fragment is destroyed.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getView() == null) {
                            // No view yet, so the same 50ms wait is scheduled again.
                            scheduleRefresh();
                            return;
                        }

                        // An empty list gets a plain first load. Type 1 asks with pointType 0 and
                        // every other type with pointType 1.
                        if (couponList.size() == 0) {
                            if (type == 1) {
                                loadCoupons(true, 0);
                            } else {
                                loadCoupons(true, 1);
                            }
                        } else {
                            // A list that is already shown is scrolled to the top, and paging is
                            // reset before the first page is requested again.
                            recyclerView.smoothScrollToPosition(0);
                            page = 1;
                            hasMorePage = true;
                            loadCoupons(true, 1);
                        }
                    }
                });
    }


    /**
     * Adapts the shared empty view: it sets the main text and icon and hides the tips line and the
     * retry button.
     */
    private void initEmptyView() {
        View view = contentLayout.getEmptyView();
        TextView txt_main = (TextView) view.findViewById(R.id.tv_main);
        txt_main.setText("领券小贴士");
        txt_main.setCompoundDrawablesWithIntrinsicBounds(
                0, R.mipmap.coupon_empty_icon, 0, 0);
        view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        view.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }



    private void loadCoupons(boolean isShowLoading, final int pointType) {
        // The loading layer appears only for first-page loads that ask for it. Layer 0 replaces an
        // empty screen, while showLayerOverContent(0) covers a list that is already shown.
        // Load-more requests have page above 1, so they never show it.
        if (page == 1 && isShowLoading) {
            if (couponList == null || couponList.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showLayerOverContent(0);
            }
        }

        CouponApi.getCouponList(page, type, pointType)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(
                        contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // page is read when the response arrives; it only changes in
                        // applyCouponList or on a reset, so it normally still matches the page
                        // that was requested.
                        if (page == 1) {
                            onCouponListLoaded(mapBean);
                        } else {
                            onCouponListLoadedChecked(mapBean);
                        }
                    }
                });
    }



    private void onCouponListLoaded(MapBean mapBean) {
        refreshLayout.finishRefresh();
        // An HTTP error switches to layer 3. A result code of "1000" counts as success, any other
        // code is passed to showError, and an empty coupon list is left to isEmptyData to display.
        if (!RxResultHelper.isHttpError(contentLayout, mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                NewCouponListBean listBean = (NewCouponListBean) mapBean.getOfType("data");
                if (!RxResultHelper.isEmptyData(contentLayout, mapBean.getMsg(), listBean.getCouponList())) {
                    contentLayout.setViewLayer(1);
                    hasMorePage = (listBean.getHas_more_page() == 1);
                    applyCouponList(listBean);
                    // has_more_page 1 keeps load-more active with unEnd; any other value marks the
                    // end with isEnd.
                    setLoadMoreEnabled(!hasMorePage);

                    // Only type 1 pushes its flags to the activity. An effect_red_point of 1, for
                    // example, shows the point on the first tab.
                    if (type == 1) {
                        updateActivityRedPoints(
                                listBean.getEffect_red_point(),
                                listBean.getNot_effect_red_point());
                    }
                }
            } else {
                RxResultHelper.showError(contentLayout, mapBean);
            }
        } else {
            contentLayout.setViewLayer(3);
        }
    }


    private void onCouponListLoadedChecked(MapBean mapBean) {
        // For later pages, a network error only shows a toast and keeps the list as it is. Result
        // codes other than "1000" change nothing.
        if (RxResultHelper.isHttpErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            return;
        }

        if ("1000".equals(mapBean.getCode())) {
            NewCouponListBean listBean = (NewCouponListBean) mapBean.getOfType("data");
            if (!RxResultHelper.isEmptyData(contentLayout, mapBean.getMsg(), listBean)) {
                hasMorePage = (listBean.getHas_more_page() == 1);
                applyCouponList(listBean);
                // This path only ever switches to the end state, never back to unEnd.
                if (!hasMorePage) {
                    setLoadMoreEnabled(true);
                }
            }
        }
    }




    private void applyCouponList(NewCouponListBean couponListBean) {
        refreshLayout.finishRefresh();
        // Page 1 empties the old list the adapter holds and then adopts the server's list as the
        // new shared list.
        if (page == 1) {
            couponList.clear();
            couponList = couponListBean.getCouponList();
            adapter.setList(couponList);
        } else {
            couponList.addAll(couponListBean.getCouponList());
        }

        adapter.notifyDataSetChanged();
        // After page 1 loads, page becomes 2, so the next load-more asks for page 2.
        page++;
    }


    private void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }


    /**
     * 更新小红点
     */
    private void updateActivityRedPoints(int effect_red_point, int not_effect_red_point) {
        // The instanceof test also excludes a null activity, so the flags reach CouponActivity
        // only while the fragment is attached to one.
        if (getActivity() != null && getActivity() instanceof CouponActivity) {
            ((CouponActivity) getActivity()).updateRedPoints(effect_red_point, not_effect_red_point);
        }
    }


    @Override
    public void onLoadMore() {
        // Asks for the current page, which is already past 1 after the first load, so no loading
        // layer is shown and the result is appended.
        loadCoupons(true, 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh resets paging and passes false, so the refresh header is the only
        // indicator. finishRefresh in onCouponListLoaded closes the header.
        page = 1;
        hasMorePage = true;
        loadCoupons(false, 1);
    }

}
