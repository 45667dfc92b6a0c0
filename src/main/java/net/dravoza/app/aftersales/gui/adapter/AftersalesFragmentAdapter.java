/*
 * Supplies a view pager with a fixed set of after-sales list pages, one per entry in tabKeys. Each
 * page is built once in the constructor with the same order count, so getItem and getCount only
 * read that prebuilt list.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.ib.gui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.aftersales.gui.AftersalesListFragment;

/**
 * 售后列表的Adapter
 */

public class AftersalesFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    /**
     * The order of keys sets the page order: position 0 gets key "1" and position 1 gets key "2".
     */
    private String[] tabKeys = new String[]{"1", "2"};

    public AftersalesFragmentAdapter(FragmentManager fm, String orderCount) {
        super(fm);
        fragments = new ArrayList<BaseFragment>();
        for (String key : tabKeys) {
            fragments.add(AftersalesListFragment.newInstance(key, orderCount));
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
