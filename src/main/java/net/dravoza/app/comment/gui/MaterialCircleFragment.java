/*
 * Shows a paged list of material-circle items under a header made of a picture, a tip line and
 * filter tags, all driven by MaterialCirclePresenter. onCreateView creates the presenter, builds
 * the views and then starts the presenter. The presenter calls back into showCircle for the header
 * and into showCircleItems for each loaded page. Pull-to-refresh, reload and load-more share the
 * page field: it is reset to 1 before a first-page request and moved forward after each page that
 * arrives. The filter tags exist twice, once in the header and once in a sticky bar outside the
 * list, and a scroll listener shows the sticky copy as the header copy nears the top.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ScreenUtil;
import com.base.ib.utils.TrackUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadableListView;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.MaterialCircleView;
import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.comment.presenter.MaterialCirclePresenter;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;

public class MaterialCircleFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener, MaterialCircleView, LoadRecyclerView.OnLoadMoreListener {

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyText;

    private MaterialCirclePresenter presenter;
    private MaterialCircleAdapter adapter;

    /**
     * Backing list for the adapter; page 1 replaces it with the presenter's list, and later pages
     * are appended to it.
     */
    private List<MaterialCircleBean.MaterialCircleItemBean> items;
    /**
     * Next page to request. It starts at 1 and showCircleItems increments it after every delivered
     * page, so once page 1 has arrived, load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Sticky copy of the filter tags, taken from the fragment layout outside the list;
     * syncStickyVisibility shows or hides it.
     */
    private FlexboxLayout mFlexBoxLayout_top;
    /**
     * Filter tags inside the scrolling header; reassigned each time showCircle inflates a new
     * header.
     */
    private FlexboxLayout mFlexBoxLayout;
    /**
     * Single container registered once as the adapter header; showCircle empties and refills it
     * instead of adding new headers.
     */
    private LinearLayout headerLayout;
    /**
     * Tag padding is converted from dp to pixels once, when the fragment object is constructed.
     */
    private int tagPaddingVertical = ScreenUtil.dip2px(6.0F);
    private int tagPaddingHorizontal = ScreenUtil.dip2px(14.0F);

    @Override
    public Object getRxHost() {
        return getRxFragment();
    }

    public static MaterialCircleFragment newInstance() {
        MaterialCircleFragment fragment = new MaterialCircleFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_comment, null);
        // The presenter must exist before initViews because the adapter built there takes it.
        // start runs only after the views exist, so its callbacks find them.
        presenter = new MaterialCirclePresenter(this, this);
        initViews(view);
        presenter.start();
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        mFlexBoxLayout_top = (FlexboxLayout) view.findViewById(R.id.mFlexBoxLayout_top);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initEmptyView();
        items = new ArrayList<>();
        adapter = new MaterialCircleAdapter(getActivity(), presenter, items);
        // Draws a 10dp light-grey gap between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, ScreenUtil.dip2px(10.0F),
                Color.parseColor("#fff4f4f8")));
        headerLayout = new LinearLayout(getActivity());
        adapter.addHeaderView(headerLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showCircle(final MaterialCircleBean bean) {
        // Without a header picture the method returns at once, so any header from an earlier call
        // stays and the tags are not rebuilt.
        if (TextUtils.isEmpty(bean.head_pic)) {
            return;
        }

        headerLayout.removeAllViews();
        // The picture height is 22% of the screen width, e.g. 237px on a 1080px-wide screen; it
        // also sets the sticky threshold below.
        final int imageHeight = (int) (ScreenUtil.getWidth() * 0.22);

        final LinearLayout topLayout = (LinearLayout) View.inflate(getContext(), R.layout.meterial_circle_top_layout, null);
        ImageView topImg = (ImageView)topLayout.findViewById(R.id.topImg);
        LinearLayout.LayoutParams topImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
        topImg.setLayoutParams(topImageLayoutParams);
      ImageLoader.getInstance().load(this, bean.head_pic, 0, topImg);


        final TextView tipsView = (TextView) topLayout.findViewById(R.id.tips);
        if (TextUtils.isEmpty(bean.head_tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(bean.head_tips);
            tipsView.setVisibility(View.VISIBLE);
            // The tip hides itself three seconds after it is shown.
            tipsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                }
            }, 3 * 1000);
        }

        mFlexBoxLayout = (FlexboxLayout) topLayout.findViewById(R.id.mFlexBoxLayout);
        // With no filter entries, both tag rows are hidden.
        if (bean.screenlist == null || bean.screenlist.size() <= 0) {
            mFlexBoxLayout_top.setVisibility(View.GONE);
            mFlexBoxLayout.setVisibility(View.GONE);
        } else {
            mFlexBoxLayout.setVisibility(View.VISIBLE);
            mFlexBoxLayout_top.setVisibility(View.VISIBLE);
            mFlexBoxLayout.removeAllViews();
            mFlexBoxLayout_top.removeAllViews();
            // Each entry gets two separate TextViews, because one view cannot belong to two
            // parents.
            for (final MaterialCircleBean.ScreenlistBean screenBean : bean.screenlist) {
                mFlexBoxLayout_top.addView(createTagView(screenBean));
                mFlexBoxLayout.addView(createTagView(screenBean));
            }
            // Posted so it runs after the new tags are laid out. The threshold is the picture
            // height minus 12dp; on a 1080px screen at density 3 that is 237 - 36 = 201px, so the
            // sticky row appears once the header tags sit at window y 201 or less.
            mFlexBoxLayout_top.post(new Runnable() {
                @Override
                public void run() {
                    syncStickyVisibility(recyclerView, mFlexBoxLayout, mFlexBoxLayout_top, imageHeight - ScreenUtil.dip2px(12.0F));
                    ViewHelper.setAlpha(mFlexBoxLayout_top, 1);
                }
            });
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(topLayout, params);
    }

    /**
     * Builds one filter tag. Its selected look comes from presenter.getType() at creation time;
     * the click handler does not restyle any tag, so a new selection shows only when the tags are
     * rebuilt.
     */
    private View createTagView(final MaterialCircleBean.ScreenlistBean screenBean) {
        TextView tv = new TextView(getContext());
        tv.setText(screenBean.name);
        tv.setTextSize(12);
        tv.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
        tv.setBackground(getResources().getDrawable(R.drawable.material_type_selector));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tag's type to the presenter, then records a tracking event that
                // carries the tag name.
                presenter.setType(screenBean.type);
                TrackUtil.trackEventWithProps("素材圈筛选标签点击", TrackUtil.pairsToJson(new String[]{"标签名称", screenBean.name}));
            }
        });
        // Marking the matching tag as selected lets the selector background draw its selected
        // state, and its text turns white; the other tags get brown text.
        if (screenBean.type == presenter.getType()) {
            tv.setSelected(true);
            tv.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv.setTextColor(Color.parseColor("#8D6854"));
        }
        return tv;
    }

    /**
     * Builds the empty-state view for ContentLayout, hiding the goComment and otherTips parts and
     * setting fixed text.
     */
    private void initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.comment_layout_empty, null);
        emptyView.findViewById(R.id.goComment).setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyView.findViewById(R.id.otherTips).setVisibility(View.GONE);
        emptyText.setText("还没有素材数据");
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void showLayer(int layer) {
        // Going from layer 1 to layer 0 uses switchLayer; every other change uses setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts at page 1 and passes true to loadData, while pull-to-refresh passes
        // false.
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void showCircleItems(MaterialCircleBean bean, List<MaterialCircleBean.MaterialCircleItemBean> items, int page) {
        // Page 1 ends the refresh, swaps in the delivered list and scrolls to the top; later pages
        // are appended. Either way this.page ends one past the delivered page, e.g. page 1 leaves
        // it at 2.
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            this.items.clear();
            this.items = items;
            adapter.setList(this.items);
            recyclerView.scrollToPosition(0);
        } else {
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
        this.page++;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true calls recyclerView.isEnd and false calls unEnd; the presenter decides which.
        if (refreshing) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in the field, but only when the presenter allows more loading.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1.
        page = 1;
        presenter.loadData(false, page);
    }


    /**
     * 显示/隐藏吸顶布局
     *
     * @param scrollLayout      滚动布局
     * @param originLayout      原布局
     * @param stickyLayout      吸顶布局
     * @param triggerTopPadding 吸顶后增加的padding，判断吸顶状态
     */
    public void syncStickyVisibility(LoadRecyclerView scrollLayout, final View originLayout, final View stickyLayout,
                                     final int triggerTopPadding) {
        // Starts hidden; only the scroll listener below turns it on.
        stickyLayout.setVisibility(View.GONE);
        final int[] location = new int[2];
        scrollLayout.addCustomScrollListener(new LoadableListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(LoadableListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(LoadableListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header tags' window position is re-read on every scroll callback.
                originLayout.getLocationInWindow(location);
                // A y of 0, or a y in (0, threshold], shows the sticky row; a y above the
                // threshold hides it. A negative y, after the header has scrolled off, matches no
                // branch and leaves the visibility unchanged.
                if (location[1] == 0) {
                    stickyLayout.setVisibility(View.VISIBLE);
                } else if (location[1] > triggerTopPadding) {
                    // 不显示
                    stickyLayout.setVisibility(View.GONE);
                } else if (location[1] <= triggerTopPadding && location[1] > 0) {
                    stickyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
