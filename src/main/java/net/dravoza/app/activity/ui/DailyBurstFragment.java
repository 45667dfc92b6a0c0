/*
 * Shows the material list of the burst detail screen in a load-more RecyclerView with an
 * empty-state view. The first batch comes from DailyBurstActivity through setData. Reloads,
 * refreshes and later pages go through DailyBurstListPresenter, which calls back into
 * appendMaterials, setNoMoreData and setLayer. The page field holds the number of the next page to
 * request, and both data paths move it forward.
 */
package net.dravoza.app.activity.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.activity.presenter.DailyBurstListPresenter;
import net.dravoza.app.activity.view.DailyBurstListView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DailyBurstFragment extends RxFragment implements ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener, DailyBurstListView, LoadRecyclerView.OnLoadMoreListener {

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;

    private DailyBurstAdapter adapter;

    private List<DailyBurstBean.MaterialListBean> materialList;

    private LinearLayout headerView;

    private DailyBurstListPresenter presenter;
    /**
     * The next page to request; it stays 1 until the first data arrives.
     */
    private int page = 1;

    private TextView emptyText;

    @Override
    public Object getTarget() {
        return getFragment();
    }

    /**
     * The presenter is later constructed with this bundle in onCreateView.
     */
    public static DailyBurstFragment newInstance(String goodsId, String fsId, DailyBurstBean.GoodsInfoBean goodsInfo) {
        DailyBurstFragment fragment = new DailyBurstFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        bundle.putString("fs_id", fsId);
        bundle.putParcelable("goodsInfo", goodsInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daily_burst_fragment, null);

        // Created before initViews because the adapter is built with the presenter.
        presenter = new DailyBurstListPresenter(this, getArguments(), this);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);

        initEmptyView();

        // The adapter starts on this list; the list is later swapped out and passed again through
        // setList.
        materialList = new ArrayList<>();
        adapter = new DailyBurstAdapter(getActivity(), presenter, materialList);

        headerView = new LinearLayout(getActivity());
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

        // Starts in the ended state with the footer hidden; setNoMoreData can reopen loading
        // later.
        recyclerView.isEnd();
        recyclerView.hideFooter();
    }

    private void initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.comment_layout_empty, null);
        emptyView.findViewById(R.id.goComment).setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyView.findViewById(R.id.otherTips).setVisibility(View.GONE);
        emptyText.setText("还没有素材数据");
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.switchViewLayer(layer);
    }

    public RxFragment getFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * onReload and onRefresh both restart at page 1 and differ only in the first argument passed
     * to loadData.
     */
    @Override
    public void onReload() {
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadData(false, page);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while the presenter reports that more can be loaded.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    public void setData(List<DailyBurstBean.MaterialListBean> materialListBeans) {
        refreshMaterials(materialListBeans);
    }

    // Retries every 100 ms until the fragment's view has been created.
    private void refreshMaterials(final List<DailyBurstBean.MaterialListBean> materialListBeans) {
        Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onDelay((Long) o);
            }

            public void onDelay(Long aLong) {
                if (getView() == null) {
                    refreshMaterials(materialListBeans);
                    return;
                }

                // The handed-over list counts as page 1, so the next load-more asks for page 2.
                page = 2;

                materialList.clear();
                materialList = materialListBeans;
                adapter.setList(materialList);
                adapter.notifyDataSetChanged();

                recyclerView.isEnd();
            }
        });
    }

    @Override
    public void appendMaterials(List<DailyBurstBean.MaterialListBean> materials, int page) {
        // Page 1 replaces the list, and after this.page++ the next request is page 2. Other pages
        // are appended: after setData (page 2), a load-more that appends page 2 leaves page at 3.
        if (page == 1) {
            this.page = 1;

            materialList.clear();
            // The field now points at the new list and setList passes it to the adapter, so later
            // addAll calls grow the list the adapter shows.
            materialList = materials;
            adapter.setList(materialList);
        } else {
            materialList.addAll(materials);
        }
        adapter.notifyDataSetChanged();

        this.page++;
    }

    @Override
    public void setNoMoreData(boolean isEnd) {
        // true stops further load-more; false allows it again.
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }
}
