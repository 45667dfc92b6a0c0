/*
 * Header card that inflates a fixed layout holding a headline title, a large total figure and
 * three title/value item pairs, and fills it in one of two ways. bindData shows money totals, with
 * the item titles chosen by a status code. setData shows fan counts, split into two items only
 * when the current user's level is 1. Both methods write into the same views, so the call made
 * last decides which texts and rows are visible.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;

import net.dravoza.app.R;
import net.dravoza.app.login.manager.UserManager;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

public class CreditedHeaderView extends FrameLayout {

    private TextView titleView;
    private LinearLayout layoutContainer;
    private View lineView;
    private TextView totalMoneyView,item1TitleView,item1ContentView,item2TitleView,item2ContentView,
            item3TitleView,item3ContentView;

    public CreditedHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditedHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The layout is inflated without a root and then added, so it gets default FrameLayout params.
     * The findViewById lookups only find its views once the addView has run.
     */
    private void init(){
        addView(inflate(getContext(), R.layout.vip_credited_header_view, null));
        titleView = (TextView) findViewById(R.id.title);
        layoutContainer = (LinearLayout) findViewById(R.id.mLinearLayout);
        lineView = findViewById(R.id.line);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        item1TitleView = (TextView) findViewById(R.id.item1Title);
        item1ContentView = (TextView) findViewById(R.id.item1Content);
        item2TitleView = (TextView) findViewById(R.id.item2Title);
        item2ContentView = (TextView) findViewById(R.id.item2Content);
        item3TitleView = (TextView) findViewById(R.id.item3Title);
        item3ContentView = (TextView) findViewById(R.id.item3Content);
        // Being clickable makes the header consume touches itself instead of leaving them to views
        // behind it.
        setClickable(true);
    }

    /**
     * The item row and divider hide only when all three period amounts are empty. Status "0" then
     * clears the item titles and hides the row regardless of amounts. "1" and "2" set the
     * commission-style and cashback-style labels respectively. Any other value keeps the earlier
     * titles. status must be non-null, since equals is called on it.
     */
    public void bindData(String status, CreditedBean.InfoBean data){
        totalMoneyView.setText(data.getTotal_money());
        if(TextUtils.isEmpty(data.getMonth_money()) && TextUtils.isEmpty(data.getToday_money()) && TextUtils.isEmpty(data.getWeek_money())){
            layoutContainer.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }else{
            layoutContainer.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        }
        item1ContentView.setText(data.getToday_money());
        item2ContentView.setText(data.getWeek_money());
        item3ContentView.setText(data.getMonth_money());
        if(status.equals("0")) {
            item1TitleView.setText("");
            item2TitleView.setText("");
            item3TitleView.setText("");
            layoutContainer.setVisibility(GONE);
            titleView.setText("待入账收益 (元)");
        }else if(status.equals("1")){
            item1TitleView.setText("今日佣金 (元)");
            item2TitleView.setText("7天内佣金 (元)");
            item3TitleView.setText("30天内佣金 (元)");
            titleView.setText("累计佣金金额 (元)");
        }else if(status.equals("2")){
            item1TitleView.setText("今日返现 (元)");
            item2TitleView.setText("7天内返现 (元)");
            item3TitleView.setText("30天内返现 (元)");
            titleView.setText("累计返现金额 (元)");
        }
    }
    public void setData(FansListBean bean){
        // Level 1 shows two items with the VIP and normal counts and hides the third item layout.
        // Any other level hides the whole item row and shows only the total. Appending "" turns
        // each count into text.
        int level = UserManager.getUserInfo(AppEngine.getApplication()).getUser_level();
        if(level == 1) {
            item1TitleView.setText("vip粉丝(个)");
            item2TitleView.setText("普通粉丝(个)");
            findViewById(R.id.item3Layout).setVisibility(GONE);
            titleView.setText("粉丝总数 (个)");
            totalMoneyView.setText(bean.getTotal());
            layoutContainer.setVisibility(VISIBLE);
            item1ContentView.setText(bean.getVip_total() + "");
            item2ContentView.setText(bean.getNormal_total() + "");
        }else{
            layoutContainer.setVisibility(GONE);
            titleView.setText("粉丝总数 (个)");
            totalMoneyView.setText(bean.getTotal());
        }
    }
}
