/*
 * Pager adapter that turns SlideBean entries into full-bleed ImageView pages. In carousel mode
 * with more than one slide, it reports Integer.MAX_VALUE pages and maps each position to a slide
 * by modulo, so swiping appears endless. Each page carries its slide and raw position as tags.
 * onClick reads those tags to send analytics events and open the slide's jump_url. After
 * setNeedUpdate(true), notifyDataSetChanged recreates every page, because getItemPosition returns
 * POSITION_NONE.
 */
package net.dravoza.app.common.view.banner;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.LogUtil;
import com.base.ib.bean.SlideBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ZhugeTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener{

    private List<SlideBean> mData;

    private boolean isNeedUpdate;

    private int padding=0;

    private boolean isCarousel=true;

    private String adType="首页banner";


    public BannerPagerAdapter(List<SlideBean> mData, boolean isCarousel) {
        this.isCarousel=isCarousel;
        this.mData = mData;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPadding(int pPadding){
        padding=pPadding;
    }

    public void setData(List<SlideBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (isCarousel){
            // Zero or one slide returns the real size, so a single banner does not wrap. Example:
            // 1 slide gives 1, and 3 slides give Integer.MAX_VALUE.
            return mData.size() <= 1 ? mData.size() : Integer.MAX_VALUE;
        }else{
            return mData.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity is checked
        // directly.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setNeedUpdate(boolean pNeedUpdate) {
        isNeedUpdate = pNeedUpdate;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every existing page as stale and rebuild it on
        // notifyDataSetChanged.
        return isNeedUpdate ? POSITION_NONE : super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index;
        if(isCarousel) {
            index= position % mData.size();
        }else{
            index=position;
        }
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // Horizontal padding uses the margin set through setPadding at the time the page is
        // created.
        view.setPadding(padding,0,padding,0);
        String pic = mData.get(index).pic;
        try {
            // A failed load is only printed. The page is still tagged and added, just without an
            // image.
            ImageLoader.getInstance().loadImage(container.getContext(), pic, 0, view);
        }catch (Exception e){
            e.printStackTrace();
        }
        view.setTag(R.id.image,mData.get(index));
        // The raw position, not the slide index, is stored. onClick reduces it modulo the slide
        // count to get the slot number.
        view.setTag(R.id.position_tag, position);
        view.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void onClick(View v) {
        SlideBean bean= (SlideBean) v.getTag(R.id.image);
        int adId= (int) v.getTag(R.id.position_tag);
        String activityname=bean.activityname;
        String server_jsonstr =bean.server_jsonstr;
        String jump_url = bean.jump_url;
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("banner_id",bean.id);
        MobclickAgent.onEvent(v.getContext(), "banner",map);
        PageDurationStats.trackBannerJump(activityname, jump_url, server_jsonstr);
        ZhugeTracker.trackEventWithProps("广告", ZhugeTracker.pairsToJson(new String[]{
                "广告类型", adType, "bannerID", bean.id, "banner坑位号", String.valueOf(adId % mData.size()), "banner标题", bean.title}));
        LogUtil.i("imagepageradapter", "jump_url=" + jump_url);
        // Navigation happens only when jump_url is non-empty. The analytics events above are sent
        // either way.
        if (!TextUtils.isEmpty(jump_url)){
            DravozaController.startActivityForUri(jump_url);
        }
    }
}
