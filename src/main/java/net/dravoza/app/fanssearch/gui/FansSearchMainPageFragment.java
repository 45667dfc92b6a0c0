/*
 * Main search page: an input box, a search button and a history of past keywords shown as tappable
 * chips. History is loaded from LocalCache in onCreate, changed by addHistory or the clear dialog,
 * written back to the cache after each change and redrawn by refreshHistoryViews. A typed search,
 * from the Enter key or the search button, is trimmed, rejected with a toast when blank, tracked,
 * added to history and sent to the SearchKeywordListener. Tapping a chip sends its text without
 * touching history.
 */
package net.dravoza.app.fanssearch.gui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.LocalCache;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.DialogHelper;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.fanssearch.view.SearchKeywordListener;

/**
 * 搜索主页
 */
public class FansSearchMainPageFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * Set by the host activity. While it is null, typed keywords are only recorded in history.
     */
    private SearchKeywordListener searchListener;

    public void setSearchListener(SearchKeywordListener searchListener) {
        this.searchListener = searchListener;
    }

    private LinearLayout historyLayout;
    private FlexboxLayout historyFlexLayout;
    private TextView startSearchButton;
    private ImageView backButton;
    private View deleteButton;
    private EditText searchEditText;
    private ImageView trashCan;
    private List<String> searchHistory;
    /**
     * Cache key for the persisted list, shared by the load in onCreate and every LocalCache.put.
     */
    private final String historyKey = "fans_searchHistory";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchHistory = (List<String>) LocalCache.get(historyKey);
        // Falls back to an empty list when nothing has been cached yet, so later code uses
        // searchHistory without null checks.
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.fans_search_main_page_fragment, null);
        // Views are looked up and wired here, so the history views exist before
        // refreshHistoryViews runs at the end of initViews.
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        historyLayout = (LinearLayout) v.findViewById(R.id.historyLayout);
        historyFlexLayout = (FlexboxLayout) v.findViewById(R.id.mHistoryFlexBoxLayout);
        startSearchButton = (TextView) v.findViewById(R.id.startSearch);
        backButton = (ImageView) v.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, and the back tap then does
                // nothing.
                if (getActivity() != null) {
                    DisplayUtils.hideSoftInput(searchEditText);
                    getActivity().finish();
                }
            }
        });
        deleteButton = v.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        startSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });
        trashCan = (ImageView) v.findViewById(R.id.trashCan);
        trashCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
        searchEditText = (EditText) v.findViewById(R.id.searchEditText);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter triggers a search, so one press does not submit twice,
                // once on down and once on up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    DisplayUtils.hideSoftInput(searchEditText);

                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtil.show("搜索内容不能为空");
                    } else {
                        ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词", searchEditText.getText().toString().trim(), "搜索类型", "用户输入"}));
                        submitKeyword(searchEditText.getText().toString().trim());
                        // Clearing the box after submitting also hides the delete button through
                        // the text watcher.
                        searchEditText.setText("");
                    }
                }
                // Returning false leaves the key event unconsumed, so the edit text's default
                // handling still runs.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete button is visible only while the box holds at least one character.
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
        //弹出软键盘
        searchEditText.requestFocus();
        // Focus is requested first so the soft keyboard has a field to attach to.
        DisplayUtils.showSoftInput(searchEditText);

        refreshHistoryViews();
    }

    /**
     * 显示清空历史对话框
     */
    private void showClearHistoryDialog() {
        DialogHelper.DialogBuilder b = new DialogHelper.DialogBuilder(getContext());

        // Cancel only dismisses. Confirm empties the list, persists the empty list and hides the
        // history section.
        b.setMessage("确认删除全部历史记录")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchHistory.clear();
                        LocalCache.put(historyKey, searchHistory);
                        refreshHistoryViews();
                    }
                });
        DialogHelper dialog = b.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same checks and steps as the Enter key handler, triggered by the search button.
     */
    private void submitSearch() {
        DisplayUtils.hideSoftInput(searchEditText);
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {


            ToastUtil.show("搜索内容不能为空");
        } else {
            ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词", searchEditText.getText().toString().trim(), "搜索类型", "用户输入"}));
            submitKeyword(searchEditText.getText().toString().trim());
            searchEditText.setText("");
        }
    }

    /**
     * Duplicates are skipped, so each keyword appears once, in the order it was first searched,
     * and nothing is written or redrawn for a repeat. The host also calls this for keywords chosen
     * on the result page.
     */
    public void addHistory(String keyword) {
        if (!searchHistory.contains(keyword)) {
            searchHistory.add(keyword);
            LocalCache.put(historyKey, searchHistory);
            refreshHistoryViews();
        }
    }

    private void submitKeyword(String keyword) {
        // History is updated before notifying the listener, so the keyword is already recorded
        // when the result page takes over.
        addHistory(keyword);
        if (searchListener != null) {
            searchListener.onKeywordChosen(keyword);
        }
    }

    private void refreshHistoryViews() {
        // An empty list hides the whole section, which also covers the state after clearing.
        if (searchHistory.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            // Chips are rebuilt from scratch on each refresh, so the flex layout mirrors
            // searchHistory in list order.
            historyFlexLayout.removeAllViews();
            // Padding is 10 dp left and right and 5 dp top and bottom, converted to pixels for
            // setPadding.
            int horizontalPadding = DisplayUtils.dp2px(10);
            int verticalPadding = DisplayUtils.dp2px(5);
            for (int i = 0; i < searchHistory.size(); i++) {
                TextView mTextView = new TextView(getContext());
                mTextView.setText(searchHistory.get(i));
                mTextView.setTextSize(12);
                mTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                mTextView.setTextColor(Color.parseColor("#666666"));
                mTextView.setBackground(ContextCompat.getDrawable(AppEngine.getApplication(), R.drawable.search_history_item_normal));
                historyFlexLayout.addView(mTextView);
                // The fragment itself is the chip click listener. Only chips register it, which is
                // why onClick can cast its view to TextView.
                mTextView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        TextView mTextView = (TextView) v;
        // Tracked with the history-pick search type, unlike the typed-input tracking in
        // submitSearch.
        ZhugeTracker.trackEventWithProps("搜索", ZhugeTracker.pairsToJson(new String[]{"搜索词", mTextView.getText().toString().trim(), "搜索类型", "搜索记录"}));

        searchEditText.clearFocus();
        DisplayUtils.hideSoftInput(searchEditText);
        if (searchListener != null) {
            // The keyword is not re-added to history, since chips only show keywords already
            // there.
            searchListener.onKeywordChosen(mTextView.getText().toString().trim());
        }
    }
}
