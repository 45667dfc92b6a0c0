/*
 * Entry page of the search screen: it shows the text box, a locally stored search history and a
 * server-supplied list of hot keywords, and forwards any chosen keyword to the hosting listener.
 * History is read from DataCache in onCreate, written back on every change, and redrawn as
 * clickable chips by refreshHistory. SearchMainPresenter loads the hot keywords and the hint
 * keyword; they arrive through showKeywords and are drawn by showHotKeywords. Typed text, the
 * Enter key, history chips and hot chips all lead to addHistory plus the listener callback, except
 * a hot keyword with a jump URL, which opens that URL instead.
 */
package net.dravoza.app.search.gui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.DataCache;
import com.base.ib.Prefs;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ViewUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.search.model.bean.KeywordBean;
import net.dravoza.app.search.model.bean.SearchKeywordListBean;
import net.dravoza.app.search.presenter.SearchMainPresenter;
import net.dravoza.app.search.view.KeywordSelectListener;
import net.dravoza.app.search.view.SearchKeywordView;

/**
 * Main page for search Activity. It contains search history, hot key words List.
 */
public class SearchMainPageFragment extends RxFragment
        implements View.OnClickListener, ContentLayout.OnReloadListener, SearchKeywordView {
    private ContentLayout contentLayout;
    private FlexboxLayout historyFlexBoxLayout;
    private EditText searchEditText;
    private ImageView trashCanView;
    /**
     * Hint keyword from the server. doSearch uses it in place of an empty box, and it is null
     * until showKeywords runs.
     */
    private KeywordBean darkInfo;
    private ImageView backView;
    private TextView startSearchView;
    private FlexboxLayout hotFlexBoxLayout;
    private TextView hotTipView;
    private RelativeLayout historyLayout;
    /**
     * Set by the hosting activity. When it is null, searches from the box still update history but
     * nothing else happens, and history chip clicks do nothing at all.
     */
    private KeywordSelectListener keywordSelectListener;
    /**
     * Ordered most recent first. addHistory keeps out duplicates and applies no size limit, and
     * this same list instance is stored in DataCache under historyKey.
     */
    private List<String> historyList;
    private SearchMainPresenter presenter;
    private View deleteButton;

    private final String historyKey = "searchHistory";

    public RxFragment getFragment() {
        return this;
    }

    @Override public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public Object getBindTarget() {
        return getFragment();
    }

    public void setKeywordSelectListener(KeywordSelectListener listener) {
        this.keywordSelectListener = listener;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the history cached under historyKey; when no entry exists, the page starts with
        // an empty list.
        historyList = (List<String>) DataCache.get(historyKey);
        if(historyList == null){
            historyList = new ArrayList<>();
        }
        // The presenter gets this fragment both as its lifecycle owner and as the view it reports
        // to.
        presenter = new SearchMainPresenter(this, this);
        presenter.start();
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        View view = View.inflate(getContext(), R.layout.search_main_page_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        historyLayout = (RelativeLayout) view.findViewById(R.id.historyLayout);
        historyFlexBoxLayout = (FlexboxLayout) view.findViewById(R.id.mHistoryFlexBoxLayout);
        hotTipView = (TextView) view.findViewById(R.id.hotTipTv);
        hotFlexBoxLayout = (FlexboxLayout) view.findViewById(R.id.mHotFlexBoxLayout);
        startSearchView = (TextView) view.findViewById(R.id.startSearch);
        backView = (ImageView) view.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(getActivity()!=null) {
                    ViewUtil.hideKeyboard(searchEditText);
                    getActivity().finish();
                }
            }
        });
        // Clear button for the text box. The text watcher below shows it only while the box holds
        // text.
        deleteButton = view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        // The search button and the Enter key both pass the trimmed text and the current hint
        // keyword to doSearch.
        startSearchView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String keyword = searchEditText.getText().toString().trim();
                doSearch(keyword, darkInfo);
            }
        });
        trashCanView = (ImageView) view.findViewById(R.id.trashCan);
        trashCanView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, so one Enter press triggers one search instead of
                // one on down and one on up. doSearch returns false on every path, so the event is
                // reported as not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String keyword = searchEditText.getText().toString().trim();
                    return doSearch(keyword, darkInfo);
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    deleteButton.setVisibility(View.VISIBLE);
                }else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // Focus and the keyboard are requested as soon as the views exist, and the history chips
        // are drawn from the list loaded in onCreate.
        searchEditText.requestFocus();
        ViewUtil.showKeyboard(searchEditText);
        refreshHistory();
    }

    private void showClearHistoryDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(getContext());
        dialogBuilder.setMessage("确认删除全部历史记录").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            // Clears the same list instance, stores the empty list back and redraws, which hides
            // the history section.
            @Override public void onClick(DialogInterface dialog, int which) {
                historyList.clear();
                DataCache.put(historyKey, historyList);
                refreshHistory();
            }
        });
        DialogHelper dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Empty input falls back to the hint keyword. If the hint has a jump URL, that URL is opened
     * and no search or history entry happens; otherwise the hint's text becomes the keyword. With
     * no usable hint the user gets a toast and nothing else. For example, empty input with a hint
     * whose text is non-empty and whose URL is empty searches for that text. The box is emptied
     * after a search, and the method returns false on every path.
     */
    private boolean doSearch(String keyword, KeywordBean darkInfo) {
        ViewUtil.hideKeyboard(searchEditText);
        if (TextUtils.isEmpty(keyword)) {
            if (darkInfo != null && !TextUtils.isEmpty(darkInfo.getText())) {
                if (!TextUtils.isEmpty(darkInfo.getJump_url())) {
                    DravozaController.start(darkInfo.getJump_url());
                    return false;
                } else if (!TextUtils.isEmpty(darkInfo.getText())) {
                    keyword = darkInfo.getText();
                }
            } else {
                ToastUtil.show("搜索内容不能为空");
                return false;
            }
        }
        // Tracked with the user-input search type even when the keyword came from the hint or from
        // a hot keyword chip.
        ZhugeTracker.trackEventWithProps("搜索",
                ZhugeTracker.pairsToJson(new String[]{"搜索词",keyword,"搜索类型","用户输入"}));
        search(keyword);
        searchEditText.setText("");
        return false;
    }

    /**
     * 供搜索结果页面搜索是调用
     * @param keyword
     */
    public void addHistory(String keyword){
        // Moves an existing entry to the front instead of adding a copy. With history [a, b, c],
        // adding b gives [b, a, c], and adding d gives [d, b, a, c]. The result page calls this as
        // well as local searches do, and the redraw at the end touches the history views.
        if(historyList.contains(keyword)) {
            historyList.remove(keyword);
        }
        historyList.add(0,keyword);
        DataCache.put(historyKey, historyList);
        refreshHistory();
    }

    /**
     * History is recorded before the listener is notified, so the chip list already shows the
     * keyword when the result page takes over.
     */
    private void search(String keyword) {
        addHistory(keyword);
        if (keywordSelectListener != null) {
            keywordSelectListener.onKeywordSelected(keyword);
        }
    }

    /**
     * An empty list hides the history section and returns early. Otherwise every chip is rebuilt
     * from scratch in list order, and all of them share this fragment's onClick.
     */
    private void refreshHistory() {
        if(historyList.size() == 0){
            setHistoryVisibility(View.GONE);
            return;
        }else {
            setHistoryVisibility(View.VISIBLE);
        }
        historyFlexBoxLayout.removeAllViews();

        int padding = ViewUtil.dp2px(10);
        int paddingVertical = ViewUtil.dp2px(5);
        for (int i = 0; i < historyList.size(); i++) {
            TextView textView = new TextView(getContext());
            String history = historyList.get(i);
            textView.setText(history);
            textView.setTextSize(12);
            textView.setPadding(padding, paddingVertical, padding, paddingVertical);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackground(
                    ContextCompat.getDrawable(AppEngine.getApplication(),
                            R.drawable.search_history_item_normal));
            historyFlexBoxLayout.addView(textView);
            textView.setOnClickListener(this);
        }
    }

    private void showHotKeywords(List<KeywordBean> keywordBeans) {
        // Null input or a detached fragment leaves the current chips untouched; an empty list
        // hides the hot section.
        if(keywordBeans == null) return;

        if(getContext() == null) return;

        if(keywordBeans.size() == 0){
            setHotVisibility(View.GONE);
            return;
        }else {
            setHotVisibility(View.VISIBLE);
        }

        hotFlexBoxLayout.removeAllViews();

        int padding = ViewUtil.dp2px(10);
        int paddingVertical = ViewUtil.dp2px(5);
        for(KeywordBean bean:keywordBeans) {
            String keyword = bean.getText();
            // Entries without text get no chip. This guarantees that doSearch below always has
            // either text or a jump URL to use.
            if(TextUtils.isEmpty(keyword)) continue;
            TextView textView = new TextView(getContext());

            textView.setText(keyword);
            textView.setTextSize(12);
            textView.setPadding(padding, paddingVertical, padding, paddingVertical);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; an
            // empty server value falls back to the default gray.
            textView.setTextColor(Color.parseColor(TextUtils.isEmpty(bean.getText_color())?"#666666":bean.getText_color()));

            // Any non-empty icon value shows the same local drawable, and the value itself is not
            // used. Bounds must be set because setCompoundDrawables does not size the drawable.
            if(!TextUtils.isEmpty(bean.getIcon())){
                Drawable iconDrawable = getResources().getDrawable(R.drawable.hot_key);
                iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                textView.setCompoundDrawablePadding(ViewUtil.dp2px(4));
                textView.setCompoundDrawables(iconDrawable, null, null, null);
            }
            if(TextUtils.isEmpty(bean.getBg_color())) {
                textView.setBackground(
                        ContextCompat.getDrawable(AppEngine.getApplication(),
                                R.drawable.search_history_item_normal));
            }else {
                textView.setBackgroundColor(Color.parseColor(bean.getBg_color()));
            }
            hotFlexBoxLayout.addView(textView);
            // The bean is kept as the view's tag so the click handler can search with the bean's
            // text or open its jump URL.
            textView.setTag(bean);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    KeywordBean tag = (KeywordBean) view.getTag();
                    if(tag == null) return;

                    // An empty keyword makes doSearch treat the bean as the hint, so a bean with a
                    // jump URL opens it instead of searching. The tracking event below is sent in
                    // both cases.
                    doSearch("",tag);
                    ZhugeTracker.trackEventWithProps("搜索页-搜索关键字",
                            ZhugeTracker.pairsToJson(new String[]{
                                    "关键字名称",tag.getText(),
                                    "是否新用户",Prefs.getInt("is_new_user",0)==1?"是":"否"}));
                }
            });
        }
    }

    private void setHistoryVisibility(int visibility) {
        historyLayout.setVisibility(visibility);
        historyFlexBoxLayout.setVisibility(visibility);
    }

    private void setHotVisibility(int visibility) {
        hotTipView.setVisibility(visibility);
        hotFlexBoxLayout.setVisibility(visibility);
    }

    /**
     * Handles history chip clicks only. The chip's text is the keyword; it is moved to the front
     * of history before the listener switches pages.
     */
    @Override
    public void onClick(View view) {
        String keyword = ((TextView) view).getText().toString().trim();
        ZhugeTracker.trackEventWithProps("搜索",
                ZhugeTracker.pairsToJson(new String[]{"搜索词",keyword,"搜索类型","搜索记录"}));
        searchEditText.clearFocus();
        ViewUtil.hideKeyboard(searchEditText);
        if(keywordSelectListener != null) {
            addHistory(keyword);
            keywordSelectListener.onKeywordSelected(keyword);
        }
    }

    @Override public void onReload() {
        presenter.loadKeywords();
    }

    /**
     * Keeps the hint for empty searches and shows its text in the box. The hot list is drawn even
     * when the hint is absent.
     */
    @Override public void showKeywords(SearchKeywordListBean bean) {
        darkInfo = bean.getDark_info();
        if(darkInfo!=null&&!TextUtils.isEmpty(darkInfo.getText())) {
            searchEditText.setHint(darkInfo.getText());
        }
        showHotKeywords(bean.getKeyword_list());
    }

    @Override public void setViewLayer(int layer) {
        // Going to layer 0 while layer 1 is showing uses switchLayer; every other change goes
        // through setViewLayer.
        if(layer == 0
                && contentLayout.getCurrentLayer()==1){
            contentLayout.switchLayer(layer);
        }else {
            contentLayout.setViewLayer(layer);
        }
    }
}
