/*
 * Pages through a caller-supplied list of fragments, handing the fragment at each position to the
 * FragmentStatePagerAdapter base class, which attaches it through the given FragmentManager. The
 * page count comes from the image list, not the fragment list, so the two lists must be the same
 * length. A position past the end of the fragment list makes getItem throw.
 */
package net.dravoza.app.goodDetail.gui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

public class ImagePagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments ;
    private List<String> images;
    private int count;
    private Context mContext;

    public ImagePagerFragmentAdapter(Context mContext,List<Fragment>
            fragments, List<String> images, GoodsDetailBean
                                             mGoodsDetailBean, GoodsDetailExtraBean mGoodsDetailExtraBean, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.images = images;
        this.mContext = mContext ;
    }

    @Override
    public int getCount() {
        count = images.size();
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
