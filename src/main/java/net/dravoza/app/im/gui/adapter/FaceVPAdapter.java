/*
 * Pager adapter over a fixed list of prebuilt page views. Each page's key object is its own view,
 * so paging adds and removes those views on the ViewPager directly, and nothing is saved or
 * restored.
 */
package net.dravoza.app.im.gui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FaceVPAdapter extends PagerAdapter {
    private List<View> views;

    public FaceVPAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Removes the view at that position from the pager; the view stays in the list for later
     * reuse.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views != null ? views.size() : 0;
    }

    /**
     * The view is inserted at child index 0 and also returned as the page key, which is why
     * isViewFromObject can compare by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    //这里返回验证 object 是否来自 view ，这里写的是 view==(view)object 就行了。
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state, which matches the empty restoreState.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
