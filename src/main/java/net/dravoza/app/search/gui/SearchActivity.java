/*
 * Hosts the search flow as two fragments that share one container: a keyword entry page and a
 * result page. Intent extras supply the starting keyword, category level and source page; a
 * non-empty keyword opens the result page directly, otherwise the entry page is shown. Each
 * fragment is built on first demand and afterwards toggled with hide and show, so both keep their
 * state. A keyword picked on the entry page is stored in a field and pushed to the result page,
 * searches made on the result page are fed back into the entry page's history, and the result
 * page's clear action returns to the entry page.
 */
package net.dravoza.app.search.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.search.view.KeywordSelectListener;

public class SearchActivity extends RxActivity
        implements SearchResultFragment.OnSearchClearListener  {

    /**
     * Latest keyword. The entry page's selection callback writes it, and showFragment(1) reads it
     * when it creates or updates the result page.
     */
    private String keyword = "";
    private String cateLevel = "";
    private String fromPage = "";
    private SearchMainPageFragment mainPageFragment;
    private SearchResultFragment resultFragment;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ZhugeTracker.trackEvent("进入搜索页");
        keyword = getIntent().getStringExtra("keyword");
        fromPage = getIntent().getStringExtra("from_page");
        cateLevel = getIntent().getStringExtra("cate_level");
        // Normalized to an empty string because it is handed to the result fragment factory. The
        // keyword is not normalized, but an empty or missing keyword only selects the entry page.
        if(TextUtils.isEmpty(cateLevel)) cateLevel = "";
        if(TextUtils.isEmpty(keyword)) {
            showFragment(0);
        }else {
            showFragment(1);
        }
    }

    @Override protected void onPageStart() {
        super.onPageStart();
    }


    @Override
    public void onClearClicked() {
        showFragment(0);
    }

    /**
     * Index 0 shows the entry page and index 1 the result page; any other value does nothing. Each
     * transaction hides the other fragment if it exists and commits with state loss allowed, so a
     * switch made after state has been saved still goes through but may not be restored.
     */
    private void showFragment(int index) {
        if (index == 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mainPageFragment == null) {
                mainPageFragment = new SearchMainPageFragment();
                mainPageFragment.setKeywordSelectListener(new KeywordSelectListener() {
                    @Override public void onKeywordSelected(String text) {
                        keyword = text;
                        showFragment(1);
                    }
                });
                if (!mainPageFragment.isAdded()) {
                    if (resultFragment != null) {
                        transaction.hide(resultFragment);
                    }
                    transaction.add(R.id.main_fragment_container, mainPageFragment,
                            "SearchMainPageFragment");
                    transaction.commitAllowingStateLoss();
                }
            }else {
                if(resultFragment!=null){
                    transaction.hide(resultFragment);
                }
                transaction.show(mainPageFragment).commitAllowingStateLoss();
            }
        } else if (index == 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (resultFragment == null) {
                resultFragment = SearchResultFragment.newInstance(keyword, cateLevel, fromPage);
                resultFragment.setClearListener(this);
                resultFragment.setSearchListener(new KeywordSelectListener() {
                    @Override public void onKeywordSelected(String text) {
                        // The result page can exist without the entry page when the activity
                        // started with a keyword. In that case its searches are not recorded in
                        // history.
                        if (mainPageFragment != null) {
                            mainPageFragment.addHistory(text);
                        }
                    }
                });
                if (!resultFragment.isAdded()) {
                    if (mainPageFragment != null) {
                        transaction.hide(mainPageFragment);
                    }
                    transaction.add(R.id.main_fragment_container, resultFragment,
                            "searchResultFragment");
                    transaction.commitAllowingStateLoss();
                }
            } else {
                if(mainPageFragment!=null) {
                    transaction.hide(mainPageFragment);
                }
                // An existing result page is reused, so the new keyword is applied before the page
                // is shown again.
                resultFragment.applyKeyword(keyword);
                transaction.show(resultFragment).commitAllowingStateLoss();
            }
        }
    }
}
