/*
 * Header for the VIP tab. setData takes one VIPTabBean, fills the avatar, nickname, expiry text,
 * level badge and total income, then rebuilds a wrapping row of VipIncomeItemView tiles from the
 * income list. Styling depends on the user's state: expired users get one palette, levels 1 and 2
 * another, and any other level keeps whatever colours and backgrounds the views already had. A
 * HeaderClickListener holding the bean handles taps on the info text, income number, income label
 * and reward tip by view id. setData can be called repeatedly, because old tiles are removed
 * before new ones are added.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

public class VipTabHeaderView extends FrameLayout {

    private TextView timeText, levelText, moneyText, moneyLabelText, nicknameText, infoText, moneyTipsText;

    private ImageView avatarImage;

    private View redPointView;
    private ImageView stateImage;

    private FlexboxLayout tagsLayout;

    public VipTabHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.vip_tab_header_view, null));

        timeText = (TextView) findViewById(R.id.time);
        levelText = (TextView) findViewById(R.id.vip_level);
        moneyText = (TextView) findViewById(R.id.vip_money);
        moneyLabelText = (TextView) findViewById(R.id.money_label);

        avatarImage = (ImageView) findViewById(R.id.image);

        moneyTipsText = (TextView) findViewById(R.id.vip_money_tips);

        stateImage = (ImageView) findViewById(R.id.headerState);

        nicknameText = (TextView) findViewById(R.id.vip_nickname);
        infoText = (TextView) findViewById(R.id.vip_info);

        redPointView = findViewById(R.id.vip_info_redpoint);

        tagsLayout = (FlexboxLayout) findViewById(R.id.mFlexboxLayout);

        setClickable(true);
    }


    /**
     * Expects user_info, total_income and income_money to be non-null, since their getters are
     * used without checks.
     */
    public void setData(VIPTabBean data) {
        HeaderClickListener clickListener = new HeaderClickListener(data);

        VIPTabBean.UserInfoBean vipInfo = data.getUser_info();

        infoText.setOnClickListener(clickListener);
        moneyTipsText.setOnClickListener(clickListener);

        ImageLoader.getInstance().display(getContext(), vipInfo.getAvatar(), 3, avatarImage);
        nicknameText.setText(vipInfo.getNick_name());

        if (TextUtils.isEmpty(vipInfo.getExpire_time())) {
            timeText.setVisibility(GONE);
        } else {
            timeText.setVisibility(VISIBLE);
            timeText.setText(Html.fromHtml(vipInfo.getExpire_time()));
        }

        // Only a redpoint of exactly 1 shows the dot. INVISIBLE rather than GONE keeps its space
        // in the layout either way.
        if (vipInfo.getRedpoint() == 1) redPointView.setVisibility(View.VISIBLE);
        else redPointView.setVisibility(View.INVISIBLE);

        moneyText.setText(data.getTotal_income().getContent());
        moneyLabelText.setText(data.getTotal_income().getTitle());

        moneyText.setOnClickListener(clickListener);
        moneyLabelText.setOnClickListener(clickListener);

        // Colours handed to every tile. Unless one of the branches below sets them they stay
        // empty, and bindData then leaves the tiles' layout colours in place.
        String IcomeNumberColor = "";
        String IcomeTitleColor = "";

        levelText.setText(vipInfo.getUser_level_text());

        // Expiry is checked before level, so an expired level-1 or level-2 user still gets the
        // expired styling, and the reward tip is always hidden here.
        if (vipInfo.getIs_expire() == 1) {
            stateImage.setBackgroundResource(R.mipmap.vip_tab_state3_bg);

            levelText.setTextColor(getResources().getColor(R.color.price_color));
            levelText.setBackgroundResource(R.drawable.vip_level_expire_tagbg);

            moneyText.setTextColor(getResources().getColor(R.color.expire_vip_color));
            moneyLabelText.setTextColor(getResources().getColor(R.color.expire_vip_color));

            moneyTipsText.setVisibility(GONE);

            IcomeNumberColor = "#534B3C";
            IcomeTitleColor = "#534B3C";

            tagsLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.vip_expire_vertical_diver));
        } else if (vipInfo.getUser_level() == 1 || vipInfo.getUser_level() == 2) {
            stateImage.setBackgroundResource(R.mipmap.vip_tab_state1_bg);

            levelText.setTextColor(getResources().getColor(R.color.common_app));
            levelText.setBackgroundResource(R.drawable.vip_level_tagbg);

            moneyText.setTextColor(getResources().getColor(R.color.svip_card_text));
            moneyLabelText.setTextColor(getResources().getColor(R.color.svip_card_text));

            String rewardTip = data.getTotal_income().getReward_tip();
            if (TextUtils.isEmpty(rewardTip)) {
                moneyTipsText.setVisibility(GONE);
            } else {
                moneyTipsText.setVisibility(VISIBLE);
                moneyTipsText.setText(rewardTip);
            }

            IcomeNumberColor = "#9B6927";
            IcomeTitleColor = "#9B6927";

            tagsLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.vip_vertical_diver));
        }

        // tag 添加
        // 1: wrap
        tagsLayout.setFlexWrap(1);
        // Dividers go only between tiles, not at the row ends. The divider drawable set in the
        // branch above differs between expired and active users.
        tagsLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        VipIncomeItemView itemView;

        // Walking backwards keeps the indices valid while removing. Only VipIncomeItemView
        // children are dropped, so any other children from the layout stay.
        for (int i = tagsLayout.getChildCount() - 1; i >= 0; i--)
            if (tagsLayout.getChildAt(i) instanceof VipIncomeItemView) tagsLayout.removeViewAt(i);
        int itemLength = data.getIncome_money().size();
        // Equal share of the screen width less 20dp of margins, minus 1px per gap, minus dp(2).
        // Example: 1080px wide with dp(20)=60 and dp(2)=6 and two items gives 1020/2=510, minus 1
        // is 509, minus 6 is 503. With no items the width is 0 and the loop below never runs.
        int viewWidth = itemLength == 0 ? 0 : (int) ((DisplayUtils.getWidth() - DisplayUtils.dp(20.0F)) / itemLength - (itemLength - 1) * 1.0F) - DisplayUtils.dp(2.0F);
        for (int i = 0; i < itemLength; i++) {
            // Three tiles override the equal share with an 11:8:11 split that makes the middle one
            // narrower. With 1020px usable, 1020*11/30=374 and 1020*8/30=272, so the three fill
            // 1020px before each loses dp(1).
            if (itemLength == 3) {
                if (i == 1) viewWidth = (DisplayUtils.getWidth() - DisplayUtils.dp(20.0F)) * 8 / 30 - DisplayUtils.dp(1.0F);
                else viewWidth = (DisplayUtils.getWidth() - DisplayUtils.dp(20.0F)) * 11 / 30 - DisplayUtils.dp(1.0F);
            }

            itemView = new VipIncomeItemView(getContext());
            tagsLayout.addView(itemView, new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIPTabBean.IncomeMoneyBean bean = data.getIncome_money().get(i);
            // The bean's explain text becomes the tile's badge, and the palette colours from above
            // go to every tile alike.
            itemView.bindData(bean.getContent(), bean.getTitle(), bean.getLink(), bean.getExplain(), IcomeNumberColor, IcomeTitleColor, bean.getName());
        }

    }

    /**
     * Keeps the bean from the setData call that created it. Each setData builds a new listener, so
     * taps always use the latest data.
     */
    class HeaderClickListener implements OnClickListener {
        private VIPTabBean data;

        public HeaderClickListener(VIPTabBean data) {
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vip_info:
                    // The activity is named by a class-name string, so renaming that class breaks
                    // this jump without a compile error.
                    DravozaController.startActivity("net.dravoza.app.vip.gui.VipDetailActivity");
                    ZhugeTracker.trackEvent("会员详情");
                    break;

                // The number, its label and the reward tip all open the total-income link, and
                // only when it is non-empty. They log different events, and the event is logged
                // even when there is no link.
                case R.id.money_label:
                case R.id.vip_money:
                    ZhugeTracker.trackEvent("累计收益明细点击");
                    if (!TextUtils.isEmpty(data.getTotal_income().getLink()))
                        DravozaController.start(data.getTotal_income().getLink());
                    break;

                case R.id.vip_money_tips:
                    ZhugeTracker.trackEvent("VIP会员-月销售奖励");
                    if (!TextUtils.isEmpty(data.getTotal_income().getLink()))
                        DravozaController.start(data.getTotal_income().getLink());
                    break;
            }
        }
    }
}
