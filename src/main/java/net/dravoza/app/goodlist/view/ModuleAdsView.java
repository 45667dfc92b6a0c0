/*
 * Builds an ad block whose size and child images are given as fractions. The block's width is a
 * fraction of the screen width, and its height is a ratio of that width. Each child is placed at
 * absolute pixel coordinates scaled from those two sizes, below an optional top spacer. Each image
 * is tagged with its bean, so a tap opens its jump URL and logs a click event; adding the image
 * logs a separate exposure event.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Space;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;

/**
 * 模块广告View，按比例绝对定位各子广告图片
 */

public class ModuleAdsView extends AbsoluteLayout implements View.OnClickListener {

    public ModuleAdsView(Context context) {
        super(context);
    }

    public ModuleAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(GoodsExtraBean.ModuleAdsBean adsBean){
        if(adsBean == null)return;
        List<GoodsExtraBean.MultiBlockChildBean> datas = adsBean.getChild_data();
        if(datas == null)return;
        float w = adsBean.getWidth() *  DisplayUtils.getWidth();
        // Example: width 1.0 on a 1080 px screen and height 0.5 give a 1080 by 540 block; if
        // margin_top is 10 dp and that maps to 30 px, the view is 570 px tall.
        float h = adsBean.getHeight() * w;
        //addMinHeight
        int headH  = DisplayUtils.dpToPx(adsBean.getMargin_top());
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(w),Math.round(h) + headH));
        if(adsBean.getMargin_top() > 0) {
            Space view = new Space(getContext());
            view.setMinimumHeight(headH);
            addView(view);
        }
        for (GoodsExtraBean.MultiBlockChildBean data: datas) {
            // Children without a picture URL get no view, so they are neither shown nor tracked.
            if(TextUtils.isEmpty(data.getPic_url()))continue;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            //图片左上角在父布局的百分比的位置要乘以父布局的宽高，得出像素
            int x = Math.round(data.getX() * w) ;
            // Continuing the example, x 0.5 and y 0.2 place the image 540 px across and 30 + 108 =
            // 138 px down, and width 0.5 and height 0.8 make it 540 by 432 px.
            int y = headH + Math.round(data.getY() * h);
            //图片本身的宽高直接乘以父布局的宽高得出具体的像素
            int W = Math.round(data.getWidth() * w);
            int H = Math.round(data.getHeight() * h);
            LayoutParams lp = new AbsoluteLayout.LayoutParams(W,H,x,y);
            iv.setLayoutParams(lp);
            ImageLoader.getInstance().load(getContext(),data.getPic_url(),3,iv);
            iv.setTag(data);
            iv.setOnClickListener(this);
            addView(iv);
            ZhugeTracker.trackEventWithProps("广告系统", ZhugeTracker.pairsToJson(new String[]{
                    "广告类型", "模块广告",
                    "模块广告名称", data.name,
                    "模块广告ID", data.getId()}));
        }
    }

    @Override
    public void onClick(View v) {
        GoodsExtraBean.MultiBlockChildBean data = (GoodsExtraBean.MultiBlockChildBean) v.getTag();
        if(data == null || TextUtils.isEmpty(data.getJump_url()))return;
        DravozaController.start(data.getJump_url());
        //统计
        ZhugeTracker.trackEventWithProps("广告",ZhugeTracker.pairsToJson(new String[]{
                "广告类型", "模块广告",
                "模块广告名称", data.name,
                "模块广告ID", data.getId()}));
    }
}
