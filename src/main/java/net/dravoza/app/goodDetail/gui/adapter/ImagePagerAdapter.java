/*
 * Shows a list of image URLs as swipeable pages. When the pager asks for a position,
 * instantiateItem builds a fresh ImageView, starts loading that URL into it and adds it to the
 * container; destroyItem later removes that same view. The ImageView is returned as the page key,
 * which is why isViewFromObject compares the view with the key directly.
 */
package net.dravoza.app.goodDetail.gui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.LogUtil;
import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;

public class ImagePagerAdapter extends PagerAdapter {

    private List<String> images;
    private int count;
    private Context mContext;
    public View.OnClickListener clickListener;

    public ImagePagerAdapter(Context context, List<String> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d("pagerdev", "destroyItem");
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // The size is read from the list on every call, so growing or shrinking the list changes
        // the page count the next time the pager asks.
        count = images.size();
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d("pagerdev", "instantiateItem=" + position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each page takes whatever clickListener holds at the moment it is built, so a listener
        // set later reaches only pages created afterwards.
        imageView.setOnClickListener(clickListener);
        String url = images.get(position);
        ImageLoader.getInstance().loadImage(mContext, url, R.drawable.default_juanpi, R.drawable.load_failed, imageView);
        container.addView(imageView);
        return imageView;
    }
}
