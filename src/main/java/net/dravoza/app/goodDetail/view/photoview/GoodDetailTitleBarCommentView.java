/*
 * Title bar for the goods-detail pager with a back button, a share button and two tabs that
 * highlight according to the pager's current page. Page 0 is the goods tab and page 1 is the
 * comment tab. bindPager must be called to connect the pager and the share presenter. Tab clicks
 * move the pager and send tracking events. Page changes restyle the tabs through setSelect and
 * turn the hosting activity's swipe-back on only for page 0. The activity reference is held only
 * while the view is attached to a window.
 */
package net.dravoza.app.goodDetail.view.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.HackyViewPager;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.login.account.UserPrefs;

public class GoodDetailTitleBarCommentView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * True means the goods tab (page 0) is highlighted; it starts false so init's setSelect(true)
     * passes the change check and applies the initial styling.
     */
    private boolean selected;
    private View backgroundView;

    private ImageView backButton;
    private ImageView shareButton;

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getShareButton() {
        return shareButton;
    }




    public GoodDetailTitleBarCommentView(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodDetailTitleBarCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private TextView commentTab;
    private TextView goodsTab;
    private View tabView;
    private HackyViewPager viewPager;

    /**
     * Set on attach and cleared on detach, so swipe-back is only toggled while attached.
     */
    private GoodsDetailActivity activity;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws ClassCastException unless the view is hosted in a GoodsDetailActivity.
        activity = (GoodsDetailActivity) getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity = null;
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.goods_detail_titlebar_view, null));
        backButton = (ImageView) findViewById(R.id.jp_title_back);
        backgroundView = findViewById(R.id.bgView);

        commentTab = (TextView) findViewById(R.id.detail);
        goodsTab = (TextView) findViewById(R.id.goods);
        tabView = findViewById(R.id.tabView);
        shareButton = (ImageView) findViewById(R.id.iv_right);

        // Requires the context to be an Activity; back presses go to its onBackPressed.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });

        // Visibility is never changed again in this class; callers reach the button through
        // getShareButton.
        shareButton.setVisibility(View.GONE);

        // Runs before the tab listeners are set and styles the goods tab as active from the start.
        setSelect(true);
        commentTab.setOnClickListener(this);
        goodsTab.setOnClickListener(this);
        goodsTab.setText("详情");
        commentTab.setText("点评");


        // Level-0 users get the black share icon; other levels keep the layout's default drawable.
        if (UserPrefs.getInstance(getContext().getApplicationContext()).getUser_level() == 0)
            shareButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topicon_share_black));
    }


    /**
     * Each call adds another page listener to the pager, so bind a given pager once. The presenter
     * travels as the share button's tag for onClick to use.
     */
    public void bindPager(GoodDetailPresenter goodDetailPresenter, GoodsDetailBean goodsDetailBean, HackyViewPager pager) {
        shareButton.setTag(goodDetailPresenter);
        shareButton.setOnClickListener(this);

        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the goods tab; any other position highlights the comment tab.
        setSelect(position == 0);

        // Swipe-back is disabled on every page after the first and re-enabled on page 0.
        if (position > 0 ){
            if(activity != null)
                activity.setSwipeBackEnable(false);
        }else{
            if(activity != null)
                activity.setSwipeBackEnable(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // The share listener is attached only in bindPager together with the tag, so the tag is
        // always the presenter here.
        if (view.getId() == R.id.iv_right)
            ((GoodDetailPresenter) view.getTag()).share(true,false);
        else if (view.getId() == R.id.goods) {
            // The null check covers clicks before bindPager; the tracking event is still sent. The
            // tab restyle happens through onPageSelected when the page actually changes.
            if (viewPager != null)
                viewPager.setCurrentItem(0);
            ZhugeTracker.track("商详页tab点击", ZhugeTracker.buildProperties(new String[]{"tab名称", "详情"}));
        }else if (view.getId() == R.id.detail) {
            if (viewPager != null)
                viewPager.setCurrentItem(1);
            ZhugeTracker.track("商详页tab点击", ZhugeTracker.buildProperties(new String[]{"tab名称", "点评"}));
        }
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls don't restart the transition.
     */
    private void setSelect(boolean selected) {
        if (this.selected != selected) {
            // The transition starts before the changes below so the indicator move and color swap
            // are animated.
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.mRelativeLayout));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
            if (selected) {
                goodsTab.setTextColor(Color.parseColor("#333333"));
                commentTab.setTextColor(Color.parseColor("#666666"));
                goodsTab.getPaint().setFakeBoldText(true);
                commentTab.getPaint().setFakeBoldText(false);
                // The indicator sits at 8dp under the goods tab and moves to 72dp under the
                // comment tab.
                layoutParams.leftMargin = DisplayUtils.dip2px(8.0F);
                tabView.setLayoutParams(layoutParams);
            } else {
                goodsTab.setTextColor(Color.parseColor("#666666"));
                commentTab.setTextColor(Color.parseColor("#333333"));
                goodsTab.getPaint().setFakeBoldText(false);
                commentTab.getPaint().setFakeBoldText(true);
                layoutParams.leftMargin = DisplayUtils.dip2px(72.0F);
                tabView.setLayoutParams(layoutParams);
            }
            this.selected = selected;
        }
    }
}
