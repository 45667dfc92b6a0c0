/*
 * Hosts two tabs, a fans list and a tutor list, and switches between them by hiding and showing
 * fragments in one container rather than replacing them. selectTab handles both tab clicks and the
 * initial setup, and currentIndex records the visible tab so the same tab is not selected twice.
 * Through ItemActionListener, onTabSelected tags the tutor-tab tip with a count and shows it.
 * onRefresh then hides the tip once the per-user counts stored in preferences reach that count.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.JPBaseTitle;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.vipTap.view.ItemActionListener;

public class NewVIPFansActivity extends RxActivity implements ItemActionListener {

    private JPBaseTitle titleBar;
    private FrameLayout contentFrame;
    private TextView tutorTab;
    private TextView fansTab;
    private View tutorTabTips;
    private View tabView;
    /**
     * Keys 0 and 1 hold the fans and tutor fragments; the key, as a string, is also the fragment's
     * tag in the FragmentManager.
     */
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * -1 means no tab has been shown yet, so the first selectTab call has nothing to hide.
     */
    private int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vipfans);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        contentFrame = (FrameLayout) findViewById(R.id.content);
        tutorTab = (TextView) findViewById(R.id.tutorTab);
        tutorTabTips = findViewById(R.id.tutorTabTips);
        fansTab = (TextView) findViewById(R.id.fansTab);
        tabView = findViewById(R.id.tabView);
        // The activity itself is the click listener for both tabs; onClick tells them apart by
        // view id.
        fansTab.setOnClickListener(this);
        tutorTab.setOnClickListener(this);
        titleBar.setTitleText("");
        titleBar.setRightText("规则", 14, Color.parseColor("#333333"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://act.example/page/gz\"}");
                ZhugeTracker.trackEvent("我的粉丝-规则");
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragments = new SparseArray<>();
        fragments.put(0, VIPFansFragment.newInstance());
        fragments.put(1, TutorFragment.newInstance());
        // currentIndex is still -1 here, so the fans tab (index 0) is shown first.
        selectTab(currentIndex == -1 ? 0 : currentIndex);
    }

    public void selectTab(int index) {
        // 说明是第一次创建或者更换页面了
        if (currentIndex != index && index < fragments.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 隐藏上一个 Fragment
            if (currentIndex != -1) {
                transaction.hide(fragments.get(currentIndex));
                // hide and show do not change the user-visible hint, so the hint is set by hand
                // for both the outgoing and the incoming fragment.
                fragments.get(currentIndex).setUserVisibleHint(false);
            }
            Fragment currentFragment = fragments.get(index);
            try {
                if (!currentFragment.isAdded()) {
                    // A fragment with the same tag may already sit in the FragmentManager, for
                    // example one restored with the activity, while this instance is new. Removing
                    // it first keeps one fragment per tag in the container.
                    if (fragmentManager.findFragmentByTag(String.valueOf(index)) != null) {
                        transaction.remove(fragmentManager.findFragmentByTag(String.valueOf(index)));
                    }
                    transaction.add(R.id.content, currentFragment, String.valueOf(index));
                } else if (currentFragment.isHidden()) {
                    transaction.show(currentFragment);
                }
                currentFragment.setUserVisibleHint(true);
                // Commits even after state has been saved, without throwing; such a transaction
                // may be lost if the activity is later restored.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the transaction threw, so the tab style and currentIndex follow the
            // requested index either way.
            updateTabStyle(index);
            currentIndex = index;
        }
    }

    private void updateTabStyle(int index) {
        // Animates the indicator's margin change and the bold and selected state changes inside
        // the top layout.
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.topLayout));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
        if (index == 0) {
            fansTab.setSelected(true);
            tutorTab.setSelected(false);
            fansTab.getPaint().setFakeBoldText(true);
            tutorTab.getPaint().setFakeBoldText(false);
            // The indicator sits 15 dp from the left under the fans tab and 79 dp under the tutor
            // tab.
            layoutParams.leftMargin = DisplayUtils.dip2px(15.0F);
        } else if (index == 1) {
            fansTab.setSelected(false);
            tutorTab.setSelected(true);
            fansTab.getPaint().setFakeBoldText(false);
            tutorTab.getPaint().setFakeBoldText(true);
            layoutParams.leftMargin = DisplayUtils.dip2px(79.0F);
        }
        tabView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fansTab) {
            selectTab(0);
            ZhugeTracker.trackEventWithProps("导师tab点击", ZhugeTracker.pairsToJson(
                    new String[]{"tab名称", "粉丝"}));
        } else if (view.getId() == R.id.tutorTab) {
            selectTab(1);
            ZhugeTracker.trackEventWithProps("导师tab点击", ZhugeTracker.pairsToJson(
                    new String[]{"tab名称", "导师"}));
        }
    }

    @Override
    public void onTabSelected(int position) {
        // The position is boxed as an Integer tag and read back in onRefresh as the count at which
        // the tip is hidden.
        tutorTabTips.setTag(position);
        tutorTabTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // hide the tip once the stored tutor counts of this user reach the tagged count
        if (tutorTabTips.getTag() != null &&
                (int) tutorTabTips.getTag() <=
                        PrefUtil.getInt("tutor_1_" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0) +
                                PrefUtil.getInt("tutor_2_" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0) +
                                PrefUtil.getInt("tutor_3_" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0)) {
            tutorTabTips.setVisibility(View.GONE);
        }
    }
}
