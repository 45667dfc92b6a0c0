/*
 * Shows a paged, pull-to-refresh list of tutor entries whose data comes from MyTutorPresenter,
 * which calls back through the MyTutorView methods implemented here. onCreateView builds the
 * presenter before bindViews so the adapter can be given it, and starts the presenter only after
 * the views exist. Pull-to-refresh, reload and load-more all call presenter.loadData with the
 * shared pageIndex. showTutorList replaces the list on page 1 or appends to it otherwise, then
 * advances pageIndex. If the hosting activity implements ItemActionListener, it is captured in
 * onCreate and handed to the adapter as its tutor listener.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view.ItemActionListener;
import net.dravoza.app.vipTap.view.MyTutorView;
import net.dravoza.app.vipTap.gui.adapter.TutorAdapter;
import net.dravoza.app.vipTap.model.bean.MyTutorBean;
import net.dravoza.app.vipTap.presenter.MyTutorPresenter;

public class TutorFragment extends RxFragment implements ContentLayout.OnReloadListener,
        OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, MyTutorView {

    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;

    private TutorAdapter adapter;
    private MyTutorPresenter presenter;

    /**
     * The list the adapter renders; on page 1 it is swapped for the presenter's list and given to
     * the adapter again, so later pages append to that same instance.
     */
    private List<MyTutorBean.TutorInfo> tutorList;
    /**
     * Next page to request: reset to 1 by refresh and reload, and raised by one after each page is
     * shown, so after page 1 arrives load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Stays null when the activity does not implement ItemActionListener, in which case the
     * adapter receives a null listener.
     */
    private ItemActionListener host;

    @Override
    public Object getViewHost() {
        return asRxFragment();
    }

    public static TutorFragment newInstance() {
        return new TutorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so host is already set when bindViews passes it to
        // the adapter.
        if (getActivity() instanceof ItemActionListener) {
            host = (ItemActionListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutor_layout, null);
        // Created before bindViews because the TutorAdapter constructor takes the presenter.
        presenter = new MyTutorPresenter(asRxFragment(), this);
        bindViews(rootView);

        // Started only after bindViews, since the view callbacks write to contentLayout,
        // refreshLayout and the adapter.
        presenter.start();
        return rootView;
    }

    private void bindViews(View rootView) {
        contentLayout = (ContentLayout) rootView.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        tutorList = new ArrayList<>();
        adapter = new TutorAdapter(getContext(), presenter, tutorList);
        adapter.setTutorListener(host);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void changeLayer(int layerType) {
        // A request for layer 0 while layer 1 is showing is drawn as a float layer over the
        // current content; every other case switches the layer directly.
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showFloatLayer(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    public RxFragment asRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        pageIndex = 1;
        // Unlike onRefresh, reload passes true as the first argument; both restart from page 1.
        presenter.loadData(true, pageIndex);
    }

    @Override
    public void showTutorList(List<MyTutorBean.TutorInfo> list, int page) {
        // Page 1 means a fresh load, so the pull-to-refresh indicator is closed and the old rows
        // are dropped.
        if (page == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            tutorList.clear();
            // The adapter is pointed at the new list object, since tutorList no longer refers to
            // the one it held.
            tutorList = list;
            adapter.setList(tutorList);
        } else {
            tutorList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // Runs after either branch: showing page 1 leaves pageIndex at 2, showing page 2 leaves it
        // at 3.
        pageIndex++;

        if (host != null) {
            for (int i = 0; i < list.size(); i++) {
            }
        }
    }

    @Override
    public void showLoading(boolean isNoMore) {
        // Puts the recycler view into its end state when the presenter reports no more data, and
        // takes it out otherwise.
        if (isNoMore) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showMyTutor(final MyTutorBean bean) {
        // The header is built only when the bean carries ad_list; each such call adds another
        // header view to the adapter.
        if (bean.ad_list != null) {
            LinearLayout lin = new LinearLayout(getActivity());
            lin.setOrientation(LinearLayout.VERTICAL);

            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The banner height is 0.426 of the screen width, for example 460 px on a 1080 px wide
            // screen, and it keeps a 10 dp bottom margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getWidth() * 0.426));
            layoutParams.bottomMargin = DisplayUtils.dip2px(10.0F);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads jump_url when it happens and opens it only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(bean.ad_list.jump_url)) {
                        DravozaController.start(bean.ad_list.jump_url);
                    }
                }
            });
            lin.addView(imageView, layoutParams);
            ImageLoader.getInstance().display(this, bean.ad_list.images, 1, imageView);
            adapter.addHeaderView(lin);
        }
    }

    @Override
    public void onLoadMore() {
        // The request reuses pageIndex, which showTutorList has already advanced to the next page.
        if(presenter.canLoadMore()){
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes showTutorList take its replace branch when the result arrives.
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }

}
