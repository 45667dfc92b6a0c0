/*
 * Search screen that hosts two fragments in one container: a main page for typing and history, and
 * a result page. Launch extras decide which shows first: no keyword opens the main page, and a
 * keyword opens results directly. Choosing a keyword on the main page stores it here and switches
 * to results. Keywords reported by the result page are added to the main page's history, and its
 * clear action switches back. Both fragments are kept in fields and reused, so each is created at
 * most once per activity instance.
 */
package net.dravoza.app.fanssearch.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.fanssearch.view.SearchKeywordListener;

public class FansSearchActivity extends RxActivity
        implements FansSearchResultFragment.ClearListener {

    private String keyword = "";
    /**
     * Normalised to "" when the extra is absent, so the result fragment always receives a non-null
     * category level.
     */
    private String cateLevel = "";
    private FansSearchMainPageFragment mainPageFragment;
    private FansSearchResultFragment resultFragment;

    private String fromPage = "";


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FansSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_search_activity);

        ZhugeTracker.trackEvent("进入搜索页");
        keyword = getIntent().getStringExtra("keyword");
        fromPage = getIntent().getStringExtra("from_page");
        cateLevel = getIntent().getStringExtra("cate_level");
        if (TextUtils.isEmpty(cateLevel)) {
            cateLevel = "";
        }

        if (TextUtils.isEmpty(keyword)) {
            showFragment(0);
        } else {
            showFragment(1);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onClearClicked() {
        showFragment(0);
    }

    /**
     * @param position 0 主页面，1  结果面
     */
    private void showFragment(int position) {
        // Values other than 0 and 1 do nothing.
        if (position == 0) {//主页
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // On first use the fragment is created, its keyword listener is hooked and it is
            // added. Later uses hide the result page and show the existing instance.
            if (mainPageFragment == null) {
                mainPageFragment = new FansSearchMainPageFragment();
                mainPageFragment.setSearchListener(new SearchKeywordListener() {
                    @Override
                    public void onKeywordChosen(String keyword) {
                        // The keyword is stored before switching, so showFragment(1) passes it
                        // either to newInstance or to searchKeyword.
                        FansSearchActivity.this.keyword = keyword;
                        showFragment(1);
                    }
                });
                if (!mainPageFragment.isAdded()) {
                    ft.add(R.id.main_fragment_container, mainPageFragment, "FansSearchMainPageFragment");
                    // commitAllowingStateLoss lets the switch run even after the activity's state
                    // is saved, accepting that the change may be lost on restore instead of
                    // throwing.
                    ft.commitAllowingStateLoss();
                }
            } else {
                if (resultFragment != null) {
                    ft.hide(resultFragment);
                }
                ft.show(mainPageFragment).commitAllowingStateLoss();
            }
        } else if (position == 1) {//结果页
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (resultFragment == null) {
                // The initial keyword goes in through newInstance. On later switches the existing
                // fragment is told to search with searchKeyword.
                resultFragment = FansSearchResultFragment.newInstance(keyword, cateLevel, fromPage);
                resultFragment.setClearListener(this);
                resultFragment.setKeywordListener(new SearchKeywordListener() {
                    @Override
                    public void onKeywordChosen(final String keyword) {
                        if (mainPageFragment != null) {
                            // Keywords picked inside the result page are recorded in the main
                            // page's history, but only if that page has been created.
                            mainPageFragment.addHistory(keyword);
                        }
                    }
                });
                if (!resultFragment.isAdded()) {
                    ft.add(R.id.main_fragment_container, resultFragment, "searchResultFragment");
                    ft.commitAllowingStateLoss();
                }
            } else {
                if (mainPageFragment != null) {
                    ft.hide(mainPageFragment);
                }
                resultFragment.searchKeyword(keyword);
                ft.show(resultFragment).commitAllowingStateLoss();
            }
        }
    }


}
