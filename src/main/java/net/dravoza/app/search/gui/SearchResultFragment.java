/*
 * Fragment for a search results screen: a search box, sort tabs, a pull-to-refresh container and a
 * two-column goods grid with load-more paging. User input, the sort tabs, reload, refresh and
 * applyKeyword all end in SearchResultPresenter.loadData. The presenter reports back through the
 * SearchResultView methods (showGoods, showMsortList, showShare, setNoMoreData, showLayer).
 * pageIndex is shared state: reset paths set it to 1, each showGoods call increments it, and
 * onLoadMore sends its current value. onCreate must run before onCreateView, because bindViews
 * reads the keyword from the presenter.
 */
package net.dravoza.app.search.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadableListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.category.view.SelectTabLayout;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.search.model.bean.MsortBean;
import net.dravoza.app.search.presenter.SearchResultPresenter;
import net.dravoza.app.search.view.KeywordSelectListener;
import net.dravoza.app.search.view.SearchResultView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

/**
 * Screen for one search: it owns the presenter and all bound views and acts as the presenter's
 * view, the tab listener, and the refresh and load-more listener.
 */
public class SearchResultFragment extends RxFragment implements View.OnFocusChangeListener, ContentLayout.OnReloadListener, OnRefreshListener, SelectTabLayout.OnTabSelectListener, SelectTabLayout.OnUpDownChangeListener, LoadRecyclerView.OnLoadMoreListener, SearchResultView {
    private SearchResultPresenter searchPresenter;
    /**
     * Next page to request; after showGoods has handled page N it holds N + 1.
     */
    private int pageIndex = 1;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GoodsListAdapter goodsAdapter;
    private SelectTabLayout tabLayout;
    private ContentLayout contentLayout;
    private List<MsortBean> msort;
    /**
     * After the first showGoods call this is the presenter's own list object, which later pages
     * are appended to.
     */
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private ImageView shareButton;
    private ImageView backButton;
    private EditText searchEditText;
    private View deleteButton;
    private TextView startSearchButton;
    private KeywordSelectListener searchListener;
    private OnSearchClearListener clearListener;

    @Override
    public Object getRxHost() {
        return asRxFragment();
    }

    /**
     * 监听提交的搜索关键词
     */
    public void setSearchListener(KeywordSelectListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 监听清除按钮事件
     */
    public void setClearListener(OnSearchClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * 主动搜索关键词
     */
    public void applyKeyword(String keyword) {
        // Does nothing for a null keyword or before onCreate has created the presenter.
        if (keyword == null || searchPresenter == null) {
            return;
        }
        // Views may not be bound yet, so the text box is updated only when it exists. The search
        // is still issued either way.
        if (searchEditText != null) {
            searchEditText.setText(keyword);
            // Puts the cursor after the last character. For "shoes" it is set to position 5.
            searchEditText.setSelection(keyword.length());
            clearSearchFocus();
        }
        // Unlike a search the user submits, this path does not call searchListener.
        searchPresenter.setKeyword(keyword);
        searchPresenter.loadData(true, 1);
    }

    /**
     * The keyword and cate_level arguments are read back in onCreate, so the fragment should be
     * built here rather than with the plain constructor.
     */
    public static SearchResultFragment newInstance(String keyword, String catelevel, String pageFrom) {
        SearchResultFragment srf = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("cate_level", catelevel);
        bundle.putString("page_from", pageFrom);
        srf.setArguments(bundle);
        return srf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment must come from newInstance. The
        // presenter exists before any view is bound.
        searchPresenter = new SearchResultPresenter(this, this, getArguments().getString("keyword"), getArguments().getString("cate_level"), null);
        searchPresenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from the fragment container
        // when it is attached.
        View view = View.inflate(getContext(), R.layout.search_result_fragment, null);
        bindViews(view);
        return view;
    }

    private void showEmptyView() {
        // Set as the empty view for contentLayout, not shown at once.
        View view = View.inflate(getContext(), R.layout.search_layout_empty, null);
        contentLayout.setEmptyView(view);
    }

    private void bindViews(View view) {
        // The back button hides the keyboard before finishing the activity, so the IME does not
        // stay up over the screen beneath it.
        backButton = (ImageView) view.findViewById(R.id.jp_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    DisplayUtils.hideSoftInput(searchEditText);
                    getActivity().finish();
                }
            }
        });

        deleteButton = view.findViewById(R.id.deleteButton);
        // The initial visibility follows the starting keyword; after that the TextWatcher below
        // keeps it in step with the text.
        if (TextUtils.isEmpty(searchPresenter.getKeyword())) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with length 0, which hides this button.
                searchEditText.setText("");
                DisplayUtils.hideSoftInput(searchEditText);
                if (clearListener != null) {
                    clearListener.onClearClicked();
                }
            }
        });

        startSearchButton = (TextView) view.findViewById(R.id.startSearch);
        startSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.hideSoftInput(searchEditText);
                // Blank or whitespace-only input shows a toast and sends no request. Otherwise the
                // trimmed text becomes the keyword and page 1 is loaded.
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    ToastUtil.show("搜索内容不能为空");
                } else {
                    clearSearchFocus();
                    ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词", searchEditText.getText().toString().trim(), "搜索类型", "用户输入"}));
                    searchPresenter.setKeyword(searchEditText.getText().toString().trim());
                    searchPresenter.loadData(true, 1);

                    if (searchListener != null) {
                        // Listeners get the keyword as the presenter stored it, which is the
                        // trimmed text.
                        searchListener.onKeywordSelected(searchPresenter.getKeyword());
                    }
                }
            }
        });

        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        searchEditText.setText(searchPresenter.getKeyword());
        searchEditText.setSelection(searchPresenter.getKeyword().length());
        clearSearchFocus();
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key release is handled, so one Enter press starts one search rather
                // than two.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    DisplayUtils.hideSoftInput(searchEditText);
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtil.show("搜索内容不能为空");
                    } else {
                        clearSearchFocus();
                        ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词", searchEditText.getText().toString().trim(), "搜索类型", "用户输入"}));
                        searchPresenter.setKeyword(searchEditText.getText().toString().trim());
                        searchPresenter.loadData(true, 1);

                        if (searchListener != null) {
                            searchListener.onKeywordSelected(searchPresenter.getKeyword());
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still gets its
                // default key handling.
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The reload listener leads to onReload, which restarts from page 1.
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        showEmptyView();

        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        tabLayout = (SelectTabLayout) view.findViewById(R.id.mSelectTabLayout);
        tabLayout.setOnChangeListener(this);
        tabLayout.setOnUPDownChangeListener(this);

        // The adapter starts with this empty list; showGoods later replaces the reference on a
        // first page.
        goodsList = new ArrayList<>();
        goodsAdapter = new GoodsListAdapter(getActivity(), searchPresenter, goodsList);
        goodsAdapter.setPageName("搜索结果页面");

        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsListItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0,
                DisplayUtils.dp2px(0.5f), Color.parseColor("#ebebeb")));

        // The cast requires the recycler's layout manager to be a GridLayoutManager, so the
        // adapter can choose how many spans each item takes.
        goodsAdapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addCustomScrollListener(new LoadableListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(LoadableListView loadableListView, int scrollState) {
                // 滚动停止后上报曝光
                if (scrollState == 0) {
                    reportGoodsExposure();
                }
            }

            @Override
            public void onScroll(LoadableListView loadableListView, int firstVisible, int visibleCount, int totalCount) {
            }
        });

        // The button has no click handler until showShare gets a share platform.
        shareButton = (ImageView) view.findViewById(R.id.shareButton);
    }

    private void reportGoodsExposure() {
        // Gets the goods visible in the recycler as JSON. When nothing is collected, no event is
        // sent.
        String exposureGoods = GoodsListUtils.collectExposureJson(recyclerView, goodsList);
        if (!TextUtils.isEmpty(exposureGoods)) {
            // The page label falls back to the fixed search-results label when the presenter's
            // source page is empty.
            ZhugeTracker.trackEventWithProps("商品流曝光", ZhugeTracker.pairsToJson(new String[]{
                    "页面标识", TextUtils.isEmpty(searchPresenter.getFromPage()) ? "搜索结果页" : searchPresenter.getFromPage(),
                    "曝光商品", exposureGoods}));
        }
    }

    @Override
    public void showLayer(int layer) {
        // switchLayer is used only when going from layer 1 to layer 0. Every other change uses
        // setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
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
        // Restarts paging, and true marks the request as a fresh load, as the other reset paths
        // do.
        pageIndex = 1;
        searchPresenter.loadData(true, pageIndex);
    }

    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> goodsBeanList, int what) {
        // what == 1 marks a first page. The old list is cleared, then replaced by the incoming
        // list, which later pages append to.
        if (what == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = goodsBeanList;
            goodsAdapter.setList(goodsList);

            // Posted so the exposure report runs after the new items have gone through layout and
            // can be measured as visible.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    reportGoodsExposure();
                }
            });
        } else {
            this.goodsList.addAll(goodsBeanList);
        }
        goodsAdapter.notifyDataSetChanged();
        // Runs for first and later pages alike. A first page leaves pageIndex at 2, so the next
        // load-more requests page 2.
        pageIndex++;
    }

    @Override
    public void showShare(final ShareBean shareBean) {
        // An empty platform hides sharing. When a platform is present, the title must be non-null
        // for the placeholder check.
        if (TextUtils.isEmpty(shareBean.getShare_platform())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            String title = shareBean.getShare_title();
            if (title.contains("#username#")) {
                // Replaces each "#username#" in the title with the stored user name before the
                // bean is handed to the share launcher.
                shareBean.setShare_title(title.replace("#username#", UserPrefs.getInstance(getContext()).getUserName()));
            }
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareLauncher.startShare(shareBean);
                }
            });
        }
    }

    @Override
    public void setNoMoreData(boolean noMore) {
        // Switches the recycler's load-more footer between the end state and the loading state.
        if (noMore) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showMsortList(List<MsortBean> list) {
        // Only the first list is applied; once msort is set, later calls are ignored. The list
        // must be non-null.
        if (msort == null) {
            // An empty list hides both the tab bar and the divider line. getView() is checked
            // because this may run before or after the view exists.
            if (list.size() == 0) {
                tabLayout.setVisibility(View.GONE);
                if (getView() != null) {
                    getView().findViewById(R.id.line).setVisibility(View.GONE);
                }
            } else {
                tabLayout.setData(list);
                tabLayout.setVisibility(View.VISIBLE);
                if (getView() != null) {
                    getView().findViewById(R.id.line).setVisibility(View.VISIBLE);
                }
            }
            msort = list;
        }
    }

    @Override
    public void showLoading() {
        // Scrolls back to the top when a load starts. It is guarded in case the views are not
        // bound yet.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getSearchType() {
        // Returns the number of goods currently held.
        return goodsList.size();
    }

    @Override
    public void hideLoading() {
        // The focus listener is detached while focus is cleared, so clearFocus does not trigger
        // onFocusChange and hide the start button. It is reattached afterwards.
        searchEditText.setOnFocusChangeListener(null);
        // Restores focusability that clearSearchFocus removed, so the user can tap into the box
        // again.
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setFocusable(true);
        searchEditText.clearFocus();
        searchEditText.setOnFocusChangeListener(this);
    }

    private void clearSearchFocus() {
        // Focus is cleared first, then focusability is removed, so the box cannot regain focus
        // until hideLoading restores it.
        searchEditText.clearFocus();
        searchEditText.setFocusable(false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page held in pageIndex, and only when the presenter allows more; false
        // marks an append rather than a fresh load.
        if (searchPresenter.canLoadMore())
            searchPresenter.loadData(false, pageIndex);
    }

    @Override
    public void onTabSelected(MsortBean bean) {
        // Choosing a tab always sorts descending and restarts from page 1.
        searchPresenter.setSort(bean.getId());
        searchPresenter.setOrder("desc");
        searchPresenter.loadData(true, 1);
    }

    @Override
    public void onUpDownSelected(MsortBean bean, String order) {
        // The direction comes from the tab's up/down toggle; paging restarts from page 1.
        searchPresenter.setSort(bean.getId());
        searchPresenter.setOrder(order);
        searchPresenter.loadData(true, 1);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The start-search button is visible only while the text box has focus.
        if (hasFocus) {
            startSearchButton.setVisibility(View.VISIBLE);
        } else {
            startSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh also restarts from page 1, but passes false as the first argument.
        // showGoods then finishes the refresh animation.
        pageIndex = 1;
        searchPresenter.loadData(false, pageIndex);
    }

    /**
     * Implemented by the host to react when the user taps the delete button, after the text is
     * cleared.
     */
    public interface OnSearchClearListener {

        void onClearClicked();
    }
}
