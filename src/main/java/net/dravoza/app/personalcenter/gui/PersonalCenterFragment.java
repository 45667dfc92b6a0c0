/*
 * Builds the personal center screen and acts as the view that PersonalCenterPresenter drives.
 * onCreate creates and starts the presenter. onCreateView inflates the layout and wires the header
 * buttons. The presenter then pushes results back through showPersonalData, showReddot,
 * showUnreadCount and setViewLayer. showPersonalData clears mainLayout and rebuilds one block per
 * section, choosing the widget by the section's type code. showReddot later finds the tagged type
 * "1" block from that rebuild to put counts on its cells. The banner built for type "12" has its
 * auto-scroll started and stopped from the visibility and lifecycle callbacks, each guarded by a
 * null check.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.bean.SlideBean;
import com.base.ib.PrefUtil;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.IScrollTopable;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.banner.BannerManager;
import net.dravoza.app.common.view.noticeview.NoticeBean;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.contract.PersonalCenterView;
import net.dravoza.app.personalcenter.presenter.PersonalCenterPresenter;
import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;
import net.dravoza.app.personalcenter.view.PersonalCenterItem1View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem2View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem5View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem6View;
import net.dravoza.app.personalcenter.view.PersonalItemView;

/**
 * 类描述：个人中心
 */

public class PersonalCenterFragment extends RxFragment implements ContentLayout.OnReloadListener, IScrollTopable, PersonalCenterView {

    /**
     * Holds the screen's layers; setViewLayer picks which one shows, and its reload callback is
     * routed to onReload.
     */
    private ContentLayout contentLayout;
    /**
     * Created in onCreate, so it exists before any view is inflated; onReload asks it to refresh.
     */
    private PersonalCenterPresenter presenter;
    private RoundAngleImageView avatarImage;
    private TextView nameView;
    private TextView vipFlagView;
    private TextView inviteCodeView;
    private TextView otherInfoView;
    private ImageView settingButton;
    private ImageView messageButton;
    private ConstraintLayout userInfoLayout;
    private LinearLayout imgLayout;
    private TextView loginTextView;
    private LinearLayout mainLayout;
    private NestedScrollView scrollView;
    private TextView messageNumberView;
    /**
     * Stays null until a type "12" section is rendered, and each such section replaces it with a
     * new manager, so every lifecycle use checks for null first.
     */
    private BannerManager bannerManager;
    /**
     * Tag put on the type "1" flexbox so showReddot can find it with findViewWithTag; if several
     * type "1" sections exist, only the first one found gets counts.
     */
    private final String messageReddotTag = "MessageReddot1";
    /**
     * Hands the fragment itself to the lifecycle-bound helpers as their lifecycle owner.
     */
    @Override
    public Object getLifecycleProvider() {
        return getFragment();
    }

    /**
     * Records an analytics event, then builds the presenter with this fragment in both constructor
     * arguments and starts it; this runs before onCreateView, so views are not yet bound here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeTracker.trackEvent("进入个人中心");
        presenter = new PersonalCenterPresenter(this, this);
        presenter.start();
    }

    /**
     * View.inflate with a null parent means the layout's root does not take layout params from the
     * container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.personnal_center_layout,null);
        initViews(view);
        return view;
    }

    /**
     * Forwards visibility changes to the banner's auto-scroll with mode 1; the call can arrive
     * before any banner exists, hence the null check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (bannerManager !=null){
            BannerManager.bannerAutoScroll(bannerManager,1,isVisibleToUser);
        }
    }

    /**
     * Stops auto-scroll with mode 2 and false; onResume restarts it with mode 2 and true, so the
     * two calls pair up over the lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (bannerManager !=null)
            BannerManager.bannerAutoScroll(bannerManager,2,false);
    }

    /**
     * Binds every view field and click handler; it must run before showPersonalData or
     * showUnreadCount touch these fields.
     */
    private void initViews(View view) {
        ((RelativeLayout.LayoutParams)view.findViewById(R.id.headview_bg).getLayoutParams()).height = DisplayUtils.getStatusBarHeight() + DisplayUtils.dip2px(135);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(PersonalCenterFragment.this);
        vipFlagView = (TextView) view.findViewById(R.id.vipFlag);
        otherInfoView = (TextView) view.findViewById(R.id.otherInfoTextView);
        loginTextView = (TextView) view.findViewById(R.id.loginTextView);
        nameView = (TextView) view.findViewById(R.id.name);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        inviteCodeView = (TextView) view.findViewById(R.id.invite_code);
        settingButton = (ImageView) view.findViewById(R.id.settingButton);
        imgLayout = (LinearLayout) view.findViewById(R.id.imgLy);
        avatarImage = (RoundAngleImageView) view.findViewById(R.id.img);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        // The settings icon always opens SettingActivity, whatever the login state.
        settingButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),SettingActivity.class);
                startActivity(intent);
            }
        });
        userInfoLayout = (ConstraintLayout) view.findViewById(R.id.mUserInfoLayout);
        // The user info area opens settings when logged in and otherwise starts the login
        // dispatcher by class name through DravozaController.
        userInfoLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if (UserPrefs.getInstance(getContext()).isLogin()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),SettingActivity.class);
                    startActivity(intent);
                }else {
                    DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
                }
            }
        });
        // Opens the message screen by class name; no login check is made here.
        messageButton = (ImageView) view.findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.message.gui.MessageActivity");
            }
        });
        messageNumberView = (TextView)view.findViewById(R.id.messageNumber);
        // Shows the last unread count stored in preferences; with no stored value the default 0
        // keeps the badge hidden.
        showUnreadCount(PrefUtil.getInt("MESSAGE_RED_COUNT",0));
    }

    /**
     * Asking for layer 0 while layer 1 is current goes through switchToLayer; every other request
     * goes straight to setViewLayer.
     */
    @Override
    public void setViewLayer(int i) {
        if (i == 0 && contentLayout.getCurrentLayer() ==1) {
            contentLayout.switchToLayer(i);
        }else {
            contentLayout.setViewLayer(i);
        }
    }

    /**
     * Returns this fragment; getLifecycleProvider relies on it.
     */
    public RxFragment getFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * On each resume, name and avatar are reloaded from UserPrefs when logged in, so they follow
     * the stored account even before the presenter delivers data; login is checked with the
     * application context while the values are read with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()){
            nameView.setText(UserPrefs.getInstance(getActivity()).getUserName());
            ImageLoader.getInstance().loadBitmap(getActivity(), UserPrefs.getInstance(getActivity()).getAvatar(), new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                        avatarImage.setImageBitmap(resource);
                                    }
                                });
        }
        // Restarts banner auto-scroll that onStop turned off.
        if (bannerManager != null)
            BannerManager.bannerAutoScroll(bannerManager, 2, true);
    }

    /**
     * Rebuilds the whole screen from one data bean: header by login state, then an optional
     * notice, then one block per section in list order.
     */
    @Override
    public void showPersonalData(PersonalCenterDataBean data) {
        // Skips everything once the fragment is detached, since the views need an activity
        // context.
        if (getActivity() != null) {
            // Logged in shows avatar, name, level and invite code and hides the login prompt;
            // logged out does the reverse.
            if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                vipFlagView.setVisibility(View.VISIBLE);
                imgLayout.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                inviteCodeView.setVisibility(View.VISIBLE);
                otherInfoView.setVisibility(View.GONE);
                loginTextView.setVisibility(View.GONE);
                // Captured as final for the click listener; the copied value is card_no while the
                // text shown is card_no_str, so the two can differ.
                final String cardNo = data.getUser_info().getCard_no();
                vipFlagView.setText(data.getUser_info().getUser_level());
                inviteCodeView.setText(data.getUser_info().getCard_no_str());
                inviteCodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the card number with the text-package clipboard API and confirms
                        // with a toast.
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(cardNo);
                        ToastUtil.show("复制成功");
                    }
                });
                nameView.setText(data.getUser_info().getNick_name());
                ImageLoader.getInstance().loadBitmap(getActivity(), data.getUser_info().getAvatar(), new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        avatarImage.setImageBitmap(resource);
                    }
                });
            } else {
                vipFlagView.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
                inviteCodeView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                otherInfoView.setVisibility(View.VISIBLE);
                loginTextView.setVisibility(View.VISIBLE);
            }
            // Clearing first keeps repeated calls from stacking duplicate sections; it also drops
            // any old banner view, while the bannerManager field keeps the old manager until a new
            // type "12" section replaces it.
            mainLayout.removeAllViews();
            NoticeBean bean1 = data.getNotice();
            // The notice bar is added only when the notice exists and its text is non-empty.
            if (bean1!=null && !TextUtils.isEmpty(bean1.getTxt())){
                NoticeView noticeView = new NoticeView(getContext());
                noticeView.setData(bean1);
                mainLayout.addView(noticeView);
            }
            // The loop also stops if the context goes null mid-build, leaving a partial list
            // rather than creating views without a context.
            for (int i = 0; i<data.getPersonalCenter().size() && getContext()!=null;i++) {
                // margin_top of 1 adds a 10dp spacer above the section; this happens even when the
                // type matches no branch below.
                if (data.getPersonalCenter().get(i).getMargin_top() == 1) {
                    
                    Space space = new Space(getContext());
                    space.setMinimumHeight(DisplayUtils.dip2px(10));
                    mainLayout.addView(space);
                }
                // Type "1" is one row of equal-width cells tagged with their item key, which
                // showReddot matches later; e.g. a 1080px screen with 5 items gives 216px per
                // cell, and an empty list gives width 0 instead of dividing by zero.
                if (data.getPersonalCenter().get(i).getType().equals("1")) {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayout.setTag(messageReddotTag);
                    mainLayout.addView(flexboxLayout);
                    int j = data.getPersonalCenter().get(i).getList().size();
                    int width = j == 0 ? 0 : DisplayUtils.getWidth() / j;
                    for (int k = 0; k < j; k++) {
                        PersonalCenterItem1View centerItem1View = new PersonalCenterItem1View(getContext());
                        flexboxLayout.addView(centerItem1View, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                        centerItem1View.setTag(listBean.getItem());
                        centerItem1View.setData(listBean.getLogo(), listBean.getTitle(), listBean.getLink());
                    }
                } else if (data.getPersonalCenter().get(i).getType().equals("2")) {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    // Dividers are drawn only between neighbouring items, not at the edges.
                    flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.personal_center_vertical_diver));
                    flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                    mainLayout.addView(flexboxLayout);
                    int j = data.getPersonalCenter().get(i).getList().size();
                    // Integer division runs first, then j-1 pixels are taken off each cell; e.g.
                    // 1080px and 3 items give 360 - 2 = 358px.
                    int width = j == 0 ? 0 : (int) (DisplayUtils.getWidth() / j - (float) (j - 1) * 1);
                    for (int k = 0; k < j; k++) {
                        PersonalCenterItem2View pcView2 = new PersonalCenterItem2View(getContext());
                        flexboxLayout.addView(pcView2, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                        pcView2.setData(listBean.getContent(), listBean.getTitle(), listBean.getLink());
                    }
                } else if (data.getPersonalCenter().get(i).getType().equals("3")) {
                    // Type "3" is full-width rows showing explain and title, with an empty string
                    // as the last argument.
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    mainLayout.addView(flexboxLayout);
                    int j = data.getPersonalCenter().get(i).getList().size();
                    for (int k = 0; k < j; k++) {
                        PersonalItemView personalItemView = new PersonalItemView(getContext());
                        flexboxLayout.addView(personalItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                        personalItemView.setData(listBean.getExplain(), listBean.getTitle(), listBean.getLink(), "");
                    }
                } else if (data.getPersonalCenter().get(i).getType().equals("4")) {
                    // Type "4" is full-width rows with 14-size titles, an expiry notice from
                    // will_expire, and a separator line under each row.
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    mainLayout.addView(flexboxLayout);
                    int j = data.getPersonalCenter().get(i).getList().size();
                    for (int k = 0; k < j; k++) {
                        PersonalCenterItem4View item4View = new PersonalCenterItem4View(getContext());
                        item4View.setTitleTextSize(14);
                        flexboxLayout.addView(item4View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                        item4View.setDataWithOtherInfo(listBean.getTitle(), listBean.getLink(), listBean.getExplain());
                        item4View.setNoticeTips(listBean.getWill_expire());
                        // Hides the separator under the last row so the block does not end with a
                        // line.
                        if (k == data.getPersonalCenter().get(i).getList().size() - 1)
                            item4View.line.setVisibility(View.GONE);
                    }
                } else if (data.getPersonalCenter().get(i).getType().equals("5")) {
                    // Type "5" is full-width rows filled from title, link and explain.
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    mainLayout.addView(flexboxLayout);
                    int j = data.getPersonalCenter().get(i).getList().size();
                    for (int k = 0; k < j; k++) {
                        PersonalCenterItem5View item5View = new PersonalCenterItem5View(getContext());
                        flexboxLayout.addView(item5View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                        item5View.setItemData(listBean.getTitle(), listBean.getLink(), listBean.getExplain());
                    }
                } else if (data.getPersonalCenter().get(i).getType().equals("12")) {
                    bannerManager = new BannerManager(getContext());
                    bannerManager.setDotGravity(11);
                    List<SlideBean> list = new ArrayList<>();
                    int j = data.getPersonalCenter().get(i).getList().size();
                    if(j>0){
                        float rate = data.getPersonalCenter().get(i).getList().get(0).getRate();
                        if ( rate != 0) {
                            bannerManager.setBannerHeight((int) (rate * DisplayUtils.getWidth()));
                        } else {
                            // Without a rate, height is width x 180dp / 750dp using integer math;
                            // at density 3 that is 1080 x 540 / 2250 = 259px. An empty list sets
                            // no height at all.
                            bannerManager.setBannerHeight(DisplayUtils.getWidth() * DisplayUtils.dip2px(180) / DisplayUtils.dip2px(750));
                        }
                    }
                    for (int k = 0; k < j; k++) {
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                        // Each list entry becomes one slide: link to jump_url, logo to pic, item
                        // to id, and title.
                        SlideBean slideBean = new SlideBean();
                        slideBean.jump_url = listBean.getLink();
                        slideBean.pic = listBean.getLogo();
                        slideBean.id = listBean.getItem();
                        slideBean.title = listBean.getTitle();
                        list.add(slideBean);
                    }
                    bannerManager.setAdType("个人中心banner");
                    bannerManager.setData(list);
                    mainLayout.addView(bannerManager.getBannerView());
                } else if (data.getPersonalCenter().get(i).getType().equals("6")) {
                    int j = data.getPersonalCenter().get(i).getList().size();
                    if (j!=0) {
                        FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                        mainLayout.addView(flexboxLayout);
                        int width = DisplayUtils.getWidth() / j;
                        for (int k = 0; k < j; k++) {
                            PersonalCenterItem6View itemView = new PersonalCenterItem6View(getContext());
                            flexboxLayout.addView(itemView, new ViewGroup.LayoutParams(width, DisplayUtils.dip2px(75)));
                            PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = data.getPersonalCenter().get(i).getList().get(k);
                            itemView.setTag(listBean.getItem());
                            itemView.setItem(listBean.getTitle(),listBean.getContent(),listBean.getLink(),listBean.sub_content,listBean.icon);
                        }
                    }

                }
            }
        }
    }


    /**
     * Puts order counts on the type "1" cells whose tag matches one of five keys; an empty value
     * leaves that cell's earlier number unchanged, and nothing happens before showPersonalData has
     * built the tagged block.
     */
    @Override
    public void showReddot(MessageReddotBean data) {
        if (mainLayout!=null && mainLayout.getChildCount()!=0){
            FlexboxLayout layout = (FlexboxLayout) mainLayout.findViewWithTag(messageReddotTag);
            if (layout!=null) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (!TextUtils.isEmpty(data.getNopay()) && layout.getChildAt(i).getTag().equals("nopay")) {
                        PersonalCenterItem1View view = (PersonalCenterItem1View) layout.getChildAt(i);
                        view.setNumberInfo(data.getNopay());
                    }
                    if (!TextUtils.isEmpty(data.getNodelivery()) && layout.getChildAt(i).getTag().equals("nodelivery")) {
                        PersonalCenterItem1View view = (PersonalCenterItem1View) layout.getChildAt(i);
                        view.setNumberInfo(data.getNodelivery());
                    }
                    if (!TextUtils.isEmpty(data.transport) && layout.getChildAt(i).getTag().equals("transport")) {
                        PersonalCenterItem1View view = (PersonalCenterItem1View) layout.getChildAt(i);
                        view.setNumberInfo(data.transport);
                    }
                    if (!TextUtils.isEmpty(data.getAftersale()) && layout.getChildAt(i).getTag().equals("aftersale")) {
                        PersonalCenterItem1View view = (PersonalCenterItem1View) layout.getChildAt(i);
                        view.setNumberInfo(data.getAftersale());
                    }
                    if (!TextUtils.isEmpty(data.comment) && layout.getChildAt(i).getTag().equals("comment")) {
                        PersonalCenterItem1View view = (PersonalCenterItem1View) layout.getChildAt(i);
                        view.setNumberInfo(data.getComment());
                    }
                }
            }
        }
    }

    /**
     * Zero or negative counts hide the badge; any positive count is shown as its plain number.
     */
    @Override
    public void showUnreadCount(int count) {
        if (count<=0){
            messageNumberView.setVisibility(View.GONE);
        }else {
            messageNumberView.setVisibility(View.VISIBLE);
            messageNumberView.setText(String.valueOf(count));
        }
    }

    /**
     * Reload from the content layout asks the presenter to fetch the data again.
     */
    @Override
    public void onReload() {
        presenter.refreshData();
    }

    /**
     * Jumps the scroll view to the top at once; before the views exist there is nothing to scroll.
     */
    @Override
    public void scroll2Top() {
        if (scrollView != null)
            scrollView.scrollTo(0,0);
    }
}
