/*
 * Shows fan search results with an editable search box, pull-to-refresh, load-more paging and a
 * layered content area, and serves as the view that FansSearchPresenter drives. The presenter is
 * built and started in onCreate from the keyword and cate level arguments, before onCreateView
 * binds any widgets. Searches from the button, the Enter key or searchKeyword set the presenter's
 * keyword and request page 1. showResults then replaces or extends the list and advances
 * pageIndex, which onLoadMore sends back to fetch the next page. Focus on the search box decides
 * whether the search button is visible.
 */
package net.dravoza.app.fanssearch.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.fanssearch.presenter.FansSearchPresenter;
import net.dravoza.app.fanssearch.view.FansSearchView;
import net.dravoza.app.fanssearch.view.SearchKeywordListener;
import net.dravoza.app.vip.model.bean.FansListBean;

public class FansSearchResultFragment extends RxFragment implements View.OnFocusChangeListener,
		ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FansSearchView {
	public static final String KEYWORD = "keyword";
	public static final String CATE_LEVEL = "cate_level";
	private static final String PAGE_FROM = "page_from";
	private ContentLayout contentLayout;
	/**
	 * Next page to request. Reload, refresh and a first-page result reset it to 1, and each result
	 * raises it by one.
	 */
	private int pageIndex = 1;
	private FansSearchPresenter presenter;
	private SmartRefreshLayout refreshLayout;
	/**
	 * Starts as the adapter's empty list. After a first-page result it becomes the delivered list,
	 * and later pages are appended to it.
	 */
	private List<FansListBean.FansDataBean> fansList;
	private FansSearchResultAdapter adapter;
	private LoadRecyclerView recyclerView;
	private EditText searchEditText;
	private ImageView backButton;
	private View deleteButton;
	private TextView searchButton;
	private ImageView shareButton;
	private SearchKeywordListener keywordListener;
	private ClearListener clearListener;
	@Override
	public Object getFragmentAsObject() {
		return getFragment();
	}
	public interface ClearListener {
		void onClearClicked();
	}
	public void setKeywordListener(SearchKeywordListener keywordListener) {
		this.keywordListener = keywordListener;
	}

	public void setClearListener(ClearListener clearListener) {
		this.clearListener = clearListener;
	}

	/**
	 * Does nothing for a null keyword or before onCreate has made the presenter. The box is
	 * updated only once bindViews has run, but the page-1 load is requested either way.
	 */
	public void searchKeyword(String keyword) {
		if (keyword != null && presenter != null) {
			if (searchEditText != null) {
				searchEditText.setText(keyword);
				searchEditText.setSelection(keyword.length());
				clearSearchFocus();
			}
			presenter.setKeyword(keyword);
			presenter.loadPage(true, 1);
		}
	}

	public static FansSearchResultFragment newInstance(String keyword, String cateLevel, String pageFrom) {
		FansSearchResultFragment fragment = new FansSearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEYWORD, keyword);
		bundle.putString(CATE_LEVEL, cateLevel);
		bundle.putString(PAGE_FROM, pageFrom);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used without a null check, so the fragment must be created with
		// arguments, as newInstance does.
		presenter = new FansSearchPresenter(this, this, getArguments().getString(KEYWORD),
				getArguments().getString(CATE_LEVEL), null);
		presenter.start();
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fans_search_result_fragment, null);
		bindViews(view);
		return view;
	}

	private void showEmptyView() {
		View emptyView = View.inflate(getContext(), R.layout.search_layout_empty, null);
		contentLayout.setEmptyView(emptyView);
	}

	private void bindViews(View view) {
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
		// Matches the initial keyword. From here on, the TextWatcher below keeps the button in
		// step with the typed text.
		if (TextUtils.isEmpty(presenter.getKeyword())) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the TextWatcher, which hides this button. The presenter
				// keyword and the shown results stay as they were.
				searchEditText.setText("");
				DisplayUtils.hideSoftInput(searchEditText);
				if (clearListener != null) {
					clearListener.onClearClicked();
				}
			}
		});
		searchButton = (TextView) view.findViewById(R.id.startSearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DisplayUtils.hideSoftInput(searchEditText);
				// The trimmed text is checked, so input made only of spaces gets the toast and
				// starts no search. On success the keyword is tracked, stored in the presenter and
				// loaded as page 1. The listener then gets the keyword read back from the
				// presenter.
				if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
					ToastUtil.showToast("搜索内容不能为空");
				} else {
					clearSearchFocus();
					ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词",
							searchEditText.getText().toString().trim(), "搜索类型", "用户输入"}));
					presenter.setKeyword(searchEditText.getText().toString().trim());
					presenter.loadPage(true, 1);
					if (keywordListener != null) {
						keywordListener.onKeywordChosen(presenter.getKeyword());
					}
				}
			}
		});
		searchEditText = (EditText) view.findViewById(R.id.searchEditText);
		searchEditText.setText(presenter.getKeyword());
		// Takes the keyword's length, so presenter.getKeyword() must not be null when the view is
		// created.
		searchEditText.setSelection(presenter.getKeyword().length());
		// Leaves the box unfocusable, and hideLoading turns focus back on.
		clearSearchFocus();
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Handles only the key-up of Enter, so one press runs one search. It then repeats
				// the search button's steps. Returning false lets the default key handling run
				// too.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					DisplayUtils.hideSoftInput(searchEditText);
					if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						ToastUtil.showToast("搜索内容不能为空");
					} else {
						clearSearchFocus();
						ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词",
								searchEditText.getText().toString().trim(), "搜索类型", "用户输入"}));
						presenter.setKeyword(searchEditText.getText().toString().trim());
						presenter.loadPage(true, 1);
						if (keywordListener != null) {
							keywordListener.onKeywordChosen(presenter.getKeyword());
						}
					}
				}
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
				// Uses the untrimmed length, so a box holding only spaces still shows the delete
				// button.
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
		contentLayout.setOnReloadListener(this);
		showEmptyView();
		recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
		refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
		refreshLayout.setOnRefreshListener(this);
		fansList = new ArrayList<FansListBean.FansDataBean>();
		adapter = new FansSearchResultAdapter(getActivity(), presenter, fansList);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadMoreListener(this);
		shareButton = (ImageView) view.findViewById(R.id.shareButton);
	}

	@Override
	public void showLayer(int layer) {
		if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
			contentLayout.restoreLayer(layer);
		} else {
			contentLayout.setViewLayer(layer);
		}
	}

	public RxFragment getFragment() {
		return this;
	}

	@Override
	public ContentLayout getContentLayout() {
		return contentLayout;
	}

	@Override
	public void onReload() {
		pageIndex = 1;
		presenter.loadPage(true,pageIndex);
	}

	@Override
	public void showResults(List<FansListBean.FansDataBean> datas, int page) {
		// For page 1 the old list is emptied, and fansList becomes the delivered list handed to
		// the adapter. Other pages are appended. Trace: a page-1 result leaves pageIndex at 2, the
		// next onLoadMore asks for page 2, and that result moves pageIndex to 3.
		if (page == 1) {
			pageIndex=1;
			// Only a first-page result ends the pull-to-refresh animation, and onRefresh asks for
			// page 1.
			refreshLayout.finishRefresh();
			fansList.clear();
			fansList = datas;
			adapter.setList(fansList);
		} else {
			fansList.addAll(datas);
		}
		adapter.notifyDataSetChanged();
		pageIndex++;
	}

	@Override
	public void showNoMore(boolean isNoMore) {
		if (isNoMore){
			recyclerView.isEnd();
		}else {
			recyclerView.unEnd();
		}
	}

	@Override
	public void showLoading() {
		// recyclerView stays null until bindViews runs in onCreateView, but the presenter was
		// already started in onCreate.
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}

	}

	@Override
	public void hideLoading() {
		// setFocusable(false) in clearSearchFocus also turns off touch-mode focus, so both are
		// restored here. The listener is detached around clearFocus so this reset produces no
		// onFocusChange call that would hide the search button.
		searchEditText.setOnFocusChangeListener(null);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.setFocusable(true);
		searchEditText.clearFocus();
		searchEditText.setOnFocusChangeListener(this);

	}

	/**
	 * Removing focusability keeps a touch from giving the box focus again until hideLoading
	 * restores it.
	 */
	private void clearSearchFocus() {
		searchEditText.clearFocus();
		searchEditText.setFocusable(false);
	}

	@Override
	public void onLoadMore() {
		// pageIndex was advanced by the last showResults, so it names the page after the last one
		// shown.
		if (presenter.canLoadMore()) {
			presenter.loadPage(false,pageIndex);
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			searchButton.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshlayout) {
		pageIndex = 1;
		// Unlike onReload and the searches, which pass true, pull-to-refresh passes false as
		// loadPage's first argument.
		presenter.loadPage(false,pageIndex);
	}
}
