/*
 * Hosts two tab fragments, a share order list and a reward income page, in one container and
 * switches between them with hide/show fragment transactions. Switching also animates the tab
 * indicator, restyles the tab texts and shows the search button only on the first tab. The
 * selected tab is saved in the instance state; on recreation, fragments already registered under
 * tags "0" and "1" are reused and the saved tab is selected again. Child fragments call
 * updateSwipeBackEnable and updateTipsVisibility, and clicks on back, the two tabs and search are
 * handled in onClick, with tracking events for the tabs.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.vip.gui.ShareOrderSearchActivity;

public class ShareOrderActivity extends RxActivity {

    private ImageView titleBack;
    private ImageView searchButton;
    private TextView shareIncomeTab;
    private TextView rewardIncomeTab;
    private View tipsView;
    private View tabLine;
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int showType = 0;
    /**
     * Index of the visible tab, -1 while none is selected; selectTab compares against it and hides
     * the fragment it names.
     */
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order);
        ZhugeTracker.trackEvent("进入分享赚钱页");
        if (savedInstanceState != null) {
            // Only the saved index is read here; initFragments turns it into a real selection.
            currentTab = savedInstanceState.getInt("current_tab", -1);
        }
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_tab", currentTab);
    }

    private void initView() {
        titleBack = findViewById(R.id.title_back);
        searchButton = findViewById(R.id.share_income_search);
        shareIncomeTab = findViewById(R.id.share_income);
        rewardIncomeTab = findViewById(R.id.reward_income);
        tipsView = findViewById(R.id.tips);
        tabLine = findViewById(R.id.tab_line);
        titleBack.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        shareIncomeTab.setOnClickListener(this);
        rewardIncomeTab.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        fragments = new SparseArray<Fragment>();
        initFragments();
    }

    private void initFragments() {
        // The "show_type" extra reaches only a newly created list fragment, because a fragment
        // restored by tag keeps the arguments it was created with.
        int showTypeExtra = getIntent().getIntExtra("show_type", 0);
        if (fragments.size() == 0) {
            // Tags are the tab positions as strings, as added in selectTab, so after recreation
            // these lookups find the fragments the FragmentManager restored instead of creating
            // duplicates.
            Fragment restored0 = fragmentManager.findFragmentByTag("0");
            Fragment restored1 = fragmentManager.findFragmentByTag("1");
            fragments.put(0, restored0 != null ? restored0 : ShareOrderListFragment.newInstance(showTypeExtra));
            fragments.put(1, restored1 != null ? restored1 : ShareRewardIncomeFragment.newInstance(1));
            int tab = currentTab != -1 ? currentTab : 0;
            // Cleared before selectTab so a restored index does not hit its same-tab early return
            // or try to hide a fragment that was never shown. For example, a saved 1 gives tab 1,
            // currentTab becomes -1, and selectTab(1) adds or shows fragment 1.
            currentTab = -1;
            selectTab(tab);
        }
    }

    public void selectTab(int position) {
        // With two fragments in the array, the only positions that pass are 0 and 1, and only when
        // they differ from the current tab.
        if (currentTab == position || position >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentTab != -1) {
            Fragment currentFragment = fragments.get(this.currentTab);
            ft.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
        }
        //如果没有添加 先来添加
        Fragment fragment = fragments.get(position);
        try {
            if (!fragment.isAdded()) {
                // A fragment that is not added but whose tag is still held by the manager is
                // removed in the same transaction, so the tag maps to one instance.
                if (fragmentManager.findFragmentByTag(String.valueOf(position)) != null) {
                    ft.remove(fragmentManager.findFragmentByTag(String.valueOf(position)));
                }
                ft.add(R.id.main_fragment_container, fragment, String.valueOf(position));
            } else if (fragment.isHidden()) {
                ft.show(fragment);
            }
            fragment.setUserVisibleHint(true);
            // commitAllowingStateLoss does not throw when called after the state is saved, though
            // the change may then be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the transaction threw, since the catch only prints the stack trace, so
        // the styling and currentTab still move to the new position.
        updateTabStyle(position);
        this.currentTab = position;
        if (position == 0) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTabStyle(int position) {
        // The delayed transition on title_layout animates the indicator margin and text changes
        // made below.
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.title_layout));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tabLine.getLayoutParams();
        if (position == 0) {
            shareIncomeTab.setTextColor(getResources().getColor(R.color.black_des));
            rewardIncomeTab.setTextColor(getResources().getColor(R.color.common_grey_66));
            shareIncomeTab.getPaint().setFakeBoldText(true);
            rewardIncomeTab.getPaint().setFakeBoldText(false);
            // The indicator's left margin is 20dp under tab 0 and 114dp under tab 1; any other
            // position leaves the layout params unchanged.
            layoutParams.leftMargin = DisplayUtils.dp2px(20.0F);
        } else if (position == 1) {
            shareIncomeTab.setTextColor(getResources().getColor(R.color.common_grey_66));
            rewardIncomeTab.setTextColor(getResources().getColor(R.color.black_des));
            shareIncomeTab.getPaint().setFakeBoldText(false);
            rewardIncomeTab.getPaint().setFakeBoldText(true);
            layoutParams.leftMargin = DisplayUtils.dp2px(114.0F);
        }
        tabLine.setLayoutParams(layoutParams);
    }

    public void updateSwipeBackEnable(boolean canScroll) {
        // Swipe-back is disabled whenever push_noti is positive, whatever the caller passes;
        // ShareOrderFragment passes true only on its first page.
        if (push_noti > 0 || !canScroll) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
    }

    public void updateTipsVisibility(String sids) {
        // A null or empty sids hides the tips view with INVISIBLE, keeping its layout space.
        if (!TextUtils.isEmpty(sids)) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.share_income) {
            ZhugeTracker.trackEventWithProps("分享赚钱tab点击",
                    ZhugeTracker.pairsToJson(new String[]{"tab名称", "分享赚钱", "用户id", UserPrefs.getInstance(AppEngine.getApplication()).getUid(), "用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level())}));
            selectTab(0);
        } else if (v.getId() == R.id.reward_income) {
            ZhugeTracker.trackEventWithProps("分享赚钱tab点击",
                    ZhugeTracker.pairsToJson(new String[]{"tab名称", "奖励收益", "用户id", UserPrefs.getInstance(AppEngine.getApplication()).getUid(), "用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level())}));
            // Opening the reward tab dismisses the tips, which updateTipsVisibility can show
            // again.
            if (tipsView.isShown()) {
                tipsView.setVisibility(View.INVISIBLE);
            }
            selectTab(1);
        } else if (v.getId() == R.id.share_income_search) {
            DravozaController.startActivity(ShareOrderSearchActivity.class.getName());
        }
    }
}
