/*
 * Membership detail screen. It shows a header whose colours and background follow the user's
 * level, an optional activity block, a rights list and a list of entry items. onCreate looks up
 * the views, then creates the presenter and calls start. showVipDetail, setViewLayer and
 * getContentLayout are the view callbacks this activity provides to it, and a reload from the
 * ContentLayout calls onReload, which asks the presenter to load again. When a list is non-empty,
 * showVipDetail clears its container before refilling it, so repeated loads replace rows instead
 * of appending them.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.vip.contract.VipDetailView;
import net.dravoza.app.vip.event.VipDetailPresenter;
import net.dravoza.app.vip.model.bean.VIpDetailBean;
import net.dravoza.app.vip.view.VipDelayView;

public class VipDetailActivity extends RxActivity implements ContentLayout.OnReloadListener, VipDetailView {

    private LinearLayout mainLayout;
    private RelativeLayout headerView;
    private TextView name;
    private TextView vipFlag;
    private TextView info;
    private TextView otherInfo;
    private JPBaseTitle baseTitle;
    private LinearLayout itemsLayout;
    private VipDetailPresenter presenter;
    private RelativeLayout userRightsLayout;
    private ContentLayout contentLayout;
    private View vipActivityLayout;
    private TextView vipsAddDays;
    private TextView rules;
    private LinearLayout activityItemsLayout;
    private TextView title;

    @Override
    public Object getActivityObject() {
        // Returns this activity, through asRxActivity.
        return asRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        // Views are looked up before the presenter is created and started, so the fields are set
        // by the time showVipDetail or setViewLayer can run.
        initView();
        presenter = new VipDetailPresenter(this, this);

        // Logged on every onCreate, including when the activity is recreated.
        ZhugeTracker.trackEvent("进入我的VIP详情页");

        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        baseTitle = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        userRightsLayout = (RelativeLayout) findViewById(R.id.userRightsLayout);
        headerView = (RelativeLayout) findViewById(R.id.headerView);

        name = (TextView) findViewById(R.id.name);
        vipFlag = (TextView) findViewById(R.id.vipFlag);
        info = (TextView) findViewById(R.id.info);
        otherInfo = (TextView) findViewById(R.id.otherInfo);
        title = (TextView) findViewById(R.id.title);

        baseTitle.setTitleText("我的VIP详情");
        // The title bar's own background is cleared and its bottom line hidden, leaving the header
        // image visible behind it.
        baseTitle.findViewById(R.id.mainLayout).setBackgroundColor(Color.TRANSPARENT);
        baseTitle.bottomLine.setVisibility(View.GONE);
        vipActivityLayout = findViewById(R.id.vipActivityLayout);
        // These lookups run inside vipActivityLayout, so the ids resolve within that block and not
        // against another view elsewhere in the layout.
        vipsAddDays = (TextView) vipActivityLayout.findViewById(R.id.vipsAddDays);
        rules = (TextView) vipActivityLayout.findViewById(R.id.rules);
        activityItemsLayout = (LinearLayout) vipActivityLayout.findViewById(R.id.activityItemsLayout);
        contentLayout.setOnReloadListener(this);
        // Clicks on rules go to this activity's onClick, which reads the link that showVipDetail
        // stores in the view's tag.
        rules.setOnClickListener(this);
        setSwipeBackEnable(false);
        baseTitle.getCenterText().setTextColor(Color.WHITE);

        // The back icon is tinted white to match the white title text set above.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.topicon_back_black_s);
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.WHITE));
        baseTitle.backIcon.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rules) {
            // The tag holds the rule link set in showVipDetail. Before data arrives, or when the
            // link is empty, nothing is started.
            String rule = (String) v.getTag();
            if (!TextUtils.isEmpty(rule)) {
                DravozaController.start(rule);
            }
        }
    }

    @Override
    public void setViewLayer(int layer) {
        // Layer changes are passed straight to the ContentLayout.
        contentLayout.setViewLayer(layer);
    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showVipDetail(final VIpDetailBean detail) {
        //判断是否有运营活动
        if (detail.vip_delay == null || DisplayUtils.isListEmpty(detail.vip_delay.list)) {
            // With no activity data or an empty list, the title gets side-line images and is
            // centred, and the activity block is hidden.
            title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_line, 0, R.mipmap.right_line, 0);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            title.setLayoutParams(relativeLayoutParams);
            vipActivityLayout.setVisibility(View.GONE);
        } else {
            vipActivityLayout.setVisibility(View.VISIBLE);
            // total_txt is parsed as HTML, so markup in it is rendered rather than shown as text.
            vipsAddDays.setText(Html.fromHtml(detail.vip_delay.total_txt));
            rules.setTag(detail.vip_delay.rule);
            // The container is emptied first, then gets one VipDelayView per entry, so a reload
            // replaces the old entries.
            activityItemsLayout.removeAllViews();
            for (VIpDetailBean.VipDelay vipDelay : detail.vip_delay.list) {
                VipDelayView vipDelayView = new VipDelayView(this);
                vipDelayView.setData(vipDelay);
                activityItemsLayout.addView(vipDelayView);
            }

            // When the activity block is shown, the side lines are removed and the title is
            // aligned to the left.
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            title.setLayoutParams(relativeLayoutParams);

        }


        // Header styling branches on user_level: 0, 1, and 2, where level 2 is split again by a
        // flag stored in UserPrefs rather than one from detail. Any other level leaves the current
        // styling unchanged.
        if (detail.getUser_info().getUser_level() == 0) {//非VIP
            headerView.setBackgroundResource(R.mipmap.no_vip_bg);
            name.setTextColor(Color.parseColor("#4E4139"));
            info.setTextColor(Color.parseColor("#4E4139"));
            vipFlag.setTextColor(Color.WHITE);
            otherInfo.setTextColor(Color.parseColor("#4E4139"));

            // The existing vipFlag background is tinted and set back, so its shape is kept and
            // only its colour changes.
            Drawable buttonDrawable = vipFlag.getBackground();
            DrawableCompat.setTintList(buttonDrawable, ColorStateList.valueOf(Color.parseColor("#4E4139")));
            vipFlag.setBackground(buttonDrawable);

            // The icon is tinted to the header text colour and drawn left of otherInfo, with a 4
            // dp gap converted to pixels.
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.freevip_icon);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#4E4139")));
            otherInfo.setCompoundDrawablePadding(DisplayUtils.dipToPx(4.0F));
            otherInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            baseTitle.getCenterText().setTextColor(Color.parseColor("#4E4139"));


            Drawable drawable3 = ContextCompat.getDrawable(this, R.drawable.topicon_back_black_s);
            DrawableCompat.setTintList(drawable3, ColorStateList.valueOf(Color.WHITE));
            baseTitle.backIcon.setImageDrawable(drawable3);


        } else if (detail.getUser_info().getUser_level() == 1) {//超级VIP
            headerView.setBackgroundResource(R.mipmap.super_bg);
            otherInfo.setVisibility(View.GONE);
            name.setTextColor(Color.WHITE);
            info.setTextColor(Color.WHITE);
            vipFlag.setTextColor(Color.parseColor("#333333"));
            otherInfo.setTextColor(Color.parseColor("#BB9259"));

            Drawable buttonDrawable = vipFlag.getBackground();
            DrawableCompat.setTintList(buttonDrawable, ColorStateList.valueOf(Color.WHITE));
            vipFlag.setBackground(buttonDrawable);

        } else if (detail.getUser_info().getUser_level() == 2) {//普通VIP

            // When the stored flag is 1, level 2 gets the same muted styling as level 0, plus a
            // button background on otherInfo.
            if (UserPrefs.getInstance(this).getVip_expired() == 1) { //过期
                headerView.setBackgroundResource(R.mipmap.no_vip_bg);
                name.setTextColor(Color.parseColor("#4E4139"));
                info.setTextColor(Color.parseColor("#4E4139"));
                vipFlag.setTextColor(Color.WHITE);
                otherInfo.setTextColor(Color.parseColor("#4E4139"));

                Drawable buttonDrawable = vipFlag.getBackground();
                DrawableCompat.setTintList(buttonDrawable, ColorStateList.valueOf(Color.parseColor("#4E4139")));
                vipFlag.setBackground(buttonDrawable);

                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.freevip_icon);
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#4E4139")));
                otherInfo.setCompoundDrawablePadding(DisplayUtils.dipToPx(4.0F));
                otherInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                otherInfo.setBackgroundResource(R.drawable.vip_detail_button_shpae2);
                baseTitle.getCenterText().setTextColor(Color.parseColor("#4E4139"));

                Drawable drawable3 = ContextCompat.getDrawable(this, R.drawable.topicon_back_black_s);
                DrawableCompat.setTintList(drawable3, ColorStateList.valueOf(Color.WHITE));
                baseTitle.backIcon.setImageDrawable(drawable3);

            } else {
                // Otherwise level 2 gets its own background, white name and info text, and a
                // tinted icon with a different button background.
                headerView.setBackgroundResource(R.mipmap.vip_bg);

                name.setTextColor(Color.WHITE);
                info.setTextColor(Color.WHITE);
                vipFlag.setTextColor(Color.parseColor("#BB9259"));
                otherInfo.setTextColor(Color.parseColor("#BB9259"));

                Drawable buttonDrawable = vipFlag.getBackground();
                DrawableCompat.setTintList(buttonDrawable, ColorStateList.valueOf(Color.WHITE));
                vipFlag.setBackground(buttonDrawable);

                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.freevip_icon);
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#BB9259")));
                otherInfo.setCompoundDrawablePadding(DisplayUtils.dipToPx(4.0F));
                otherInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                otherInfo.setBackgroundResource(R.drawable.vip_detail_button_shpae1);

            }
        }
        // Name, level text and expiry text are filled in for every level, after the styling.
        name.setText(detail.getUser_info().getNick_name());
        vipFlag.setText(detail.getUser_info().getUser_level_text());
        info.setText(detail.getUser_info().getUser_expire_text());
        // Whether otherInfo is shown depends only on operate_btn_text. This overrides any
        // visibility set in the level branches above.
        if (TextUtils.isEmpty(detail.getUser_info().getOperate_btn_text())) {
            otherInfo.setVisibility(View.GONE);
        } else {
            otherInfo.setVisibility(View.VISIBLE);
            otherInfo.setText(detail.getUser_info().getOperate_btn_text());
            // The listener captures the final detail, opens operate_btn_link and logs an event
            // with the level text.
            otherInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(detail.getUser_info().getOperate_btn_link());

                    ZhugeTracker.trackEventWithProps("我的VIP详情-续费",
                            ZhugeTracker.pairsToJson(new String[]{"用户会员等级", detail.getUser_info().getUser_level_text()}));
                }
            });
        }

        // An empty rights list hides the whole section. Otherwise one inflated row is added per
        // right.
        if (detail.getUser_rights().size() == 0) {
            userRightsLayout.setVisibility(View.GONE);
        } else {
            userRightsLayout.setVisibility(View.VISIBLE);
            mainLayout.removeAllViews();
            for (int i = 0; i < detail.getUser_rights().size(); i++) {
                View inflate = View.inflate(this, R.layout.vip_detail_item_view, null);
                ImageView icon = (ImageView) inflate.findViewById(R.id.icon);
                ImageView open = (ImageView) inflate.findViewById(R.id.open);
                // This local variable shadows the title field, so the activity's title view is not
                // touched here.
                TextView title = (TextView) inflate.findViewById(R.id.title);
                title.setText(detail.getUser_rights().get(i).getTitle());
                // The row was inflated with this activity, so icon.getContext() is this activity
                // and the cast holds.
                ImageLoader.getInstance().display((Activity) icon.getContext(), detail.getUser_rights().get(i).getIcon(), 3, icon);
                // The open indicator is shown for any value other than 1. For example, open 0
                // shows it and open 1 hides it.
                if (detail.getUser_rights().get(i).getOpen() != 1) {
                    open.setVisibility(View.VISIBLE);
                } else {
                    open.setVisibility(View.GONE);
                }
                mainLayout.addView(inflate);
            }
        }
        // The item list is rebuilt only when it is non-empty. An empty list leaves any items from
        // an earlier load in place.
        if (detail.getUser_qrcodes().size() != 0) {
            itemsLayout.removeAllViews();
            for (int i = 0; i < detail.getUser_qrcodes().size(); i++) {
                PersonalCenterItem4View personalCenterItem4View = new PersonalCenterItem4View(this);
                itemsLayout.addView(personalCenterItem4View);

                // For an entry with an empty qrcode, the item is first bound with an empty fourth
                // argument.
                if (TextUtils.isEmpty(detail.getUser_qrcodes().get(i).getQrcode())) {
                    personalCenterItem4View.bindData(
                            detail.getUser_qrcodes().get(i).getTitle(),
                            detail.getUser_qrcodes().get(i).getLink(),
                            detail.getUser_qrcodes().get(i).getQrcode(),
                            "",
                            "我的VIP详情-" + detail.getUser_qrcodes().get(i).getTitle()
                    );

                    // The first such entry also gets a title icon and a click listener that opens
                    // its link when the link is non-empty. Later such entries are bound a second
                    // time, with getName as the fourth argument.
                    if (i == 0) {
                        personalCenterItem4View.setTitleIcon(ContextCompat.getDrawable(this, R.mipmap.paoapo));
                        // A final copy of i is made so the anonymous listener can use it.
                        final int index = i;
                        personalCenterItem4View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(detail.getUser_qrcodes().get(index).getLink())) {
                                    DravozaController.start(detail.getUser_qrcodes().get(index).getLink());
                                    ZhugeTracker.trackEvent("我的VIP详情-" + detail.getUser_qrcodes().get(index).getTitle());
                                }
                            }
                        });
                    } else {
                        personalCenterItem4View.bindData(
                                detail.getUser_qrcodes().get(i).getTitle(),
                                detail.getUser_qrcodes().get(i).getLink(),
                                detail.getUser_qrcodes().get(i).getQrcode(),
                                detail.getUser_qrcodes().get(i).getName(),
                                "我的VIP详情-" + detail.getUser_qrcodes().get(i).getTitle()
                        );
                    }
                } else {
                    // An entry with a qrcode is bound once, with an empty fourth argument and no
                    // click listener added here.
                    personalCenterItem4View.bindData(
                            detail.getUser_qrcodes().get(i).getTitle(),
                            detail.getUser_qrcodes().get(i).getLink(),
                            detail.getUser_qrcodes().get(i).getQrcode(),
                            "",
                            "我的VIP详情-" + detail.getUser_qrcodes().get(i).getTitle()
                    );

                }


            }
        }


    }


    @Override
    public void onReload() {
        // A reload calls loadVipDetail directly rather than start.
        presenter.loadVipDetail();
    }
}
