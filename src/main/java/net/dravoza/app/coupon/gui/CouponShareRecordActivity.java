/*
 * Lists the user's shared coupons page by page, with pull-to-refresh, load-more and a status
 * filter chosen from a popup. A ShareRecordPresenter, built with this activity as its view, does
 * the loading and calls back setData, setNoMoreData, showShareTotal and setLayer. The page field
 * holds the next page to request. Reload, refresh and filter changes reset it to 1, and setData
 * advances it after each delivery. The filter index picked in the popup is passed to the
 * presenter, which then reloads from page 1.
 */
package net.dravoza.app.coupon.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.sharerecord.ShareRecordView;
import net.dravoza.app.coupon.presenter.ShareRecordPresenter;
import net.dravoza.app.coupon.bean.CouponShareRecordBean;
import net.dravoza.app.coupon.gui.adapter.ShareRecordAdapter;
import net.dravoza.app.webview.gui.WebViewActivity;

public class CouponShareRecordActivity extends RxActivity implements OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, ShareRecordView {

    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private TextView typeView;
    private TextView rulesView;
    private ImageView arrowView;
    private TextView selectedTypeView;

    private ContentLayout contentLayout;
    private ShareRecordPresenter presenter;

    private PopupWindow typePopup;
    private FlexboxLayout typeLayout;

    private List<CouponShareRecordBean.CouponBean> couponList = new ArrayList<>();
    private ShareRecordAdapter adapter;
    /**
     * Next page to request. A value of 1 means the next setData replaces the list instead of
     * appending to it.
     */
    private int page = 1;


    @Override
    public Object getLifecycleHost() {
        return getSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_share_record_activity);
        // Created before initView because initTypeFilter asks the presenter for its current type.
        // start() runs last, once the views exist.
        presenter = new ShareRecordPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Retrying from the content layout always starts again from the first page.
                page = 1;
                presenter.loadData(true, page);
            }
        });
        initEmptyView();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLoadMoreListener(this);
        adapter = new ShareRecordAdapter(this, couponList);
        recyclerView.setAdapter(adapter);

        backButton = (ImageView) findViewById(R.id.title_back_btn);
        rulesView = (TextView) findViewById(R.id.title_rules);
        typeView = (TextView) findViewById(R.id.title_type);
        arrowView = (ImageView) findViewById(R.id.title_arrow);
        backButton.setOnClickListener(this);
        rulesView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        arrowView.setOnClickListener(this);

        typePopup = new PopupWindow(this);
        typePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        typePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.coupon_share_record_select_pop, null);
        typeLayout = (FlexboxLayout) view.findViewById(R.id.mFlexBoxLayout);
        // 1: wrap
        typeLayout.setFlexWrap(1);
        typePopup.setContentView(view);
        typePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        typePopup.setOutsideTouchable(false);
        typePopup.setFocusable(true);
        initTypeFilter();
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether it comes from a filter choice or from the title
                // toggle, and animates the arrow back to 0 rotation.
                ObjectAnimator.ofFloat(arrowView, "rotation", -180, 0).setDuration(300).start();
            }
        });
    }

    /**
     * Reuses the shared empty view with a new title and icon, and hides its tips and retry button.
     */
    private void initEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        TextView tv_main = (TextView) emptyView.findViewById(R.id.tv_main);
        tv_main.setText("领券小贴士");
        tv_main.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.coupon_empty_icon, 0, 0);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    /**
     * 初始化分类筛选
     */
    private void initTypeFilter() {
        // Cleared first so the labels are not added twice.
        typeLayout.removeAllViews();
        String[] typeList = {"全部", "未领取", "已领取", "已使用", "已退回", "已过期"};
        // Each label is a quarter of the screen width minus 70dp, so four labels fit per row and
        // the six labels wrap onto two rows. Example: a 1080px screen at 3x density gives (1080 -
        // 210) / 4 = 217px per label.
        int screenWidth = DisplayUtils.getWidth() - DisplayUtils.dp2px(70);
        int textViewWidth = screenWidth / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textViewWidth, DisplayUtils.dp2px(32));
        for (int i = 0; i < typeList.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(typeList[i]);
            // The tag holds the label's index, which selectType passes to the presenter as the
            // type. Index 0 is the first label.
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.coupon_classify_text_style));
            textView.setBackground(ContextCompat.getDrawable(AppEngine.getApplication(), R.drawable.coupon_classify_item_bg));
            // Highlights the label that matches the presenter's type and stores it in
            // selectedTypeView, which onClick later unhighlights.
            if (presenter.getType() == i) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
                selectedTypeView = textView;
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.common_app_text));
            }
            typeLayout.addView(textView, layoutParams);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only when the presenter allows it. page was already advanced by
        // the last setData.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    @Override
    public void setLayer(int type) {
        // layer 0 requested while layer 1 is current goes through the overlay
        if (type == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showOverlay(type);
        } else {
            contentLayout.setViewLayer(type);
        }
    }

    public RxActivity getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setData(List<CouponShareRecordBean.CouponBean> couponBeanList) {
        // On page 1 the list is replaced and the refresh spinner is stopped; later pages are
        // appended. page is incremented in both cases. Example: a refresh loads page 1, page
        // becomes 2, and the next load-more requests page 2.
        if (page == 1) {
            refreshLayout.finishRefresh();
            couponList.clear();
            couponList = couponBeanList;
            // The adapter has to be given the new list object, because couponList now refers to
            // the presenter's list.
            adapter.setList(couponList);
        } else {
            couponList.addAll(couponBeanList);
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    @Override
    public void setNoMoreData(boolean isNoMoreData) {
        if (isNoMoreData) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showShareTotal(int shareTotalCount,String shareTotalAmount) {
        // Inflates and adds a new header on every call. The count appears inside a colored font
        // span built with Html.fromHtml.
        View headView = LayoutInflater.from(this).inflate(R.layout.coupon_share_record_head, null);
        TextView shareCouponCount = (TextView) headView.findViewById(R.id.share_coupon_count);
        shareCouponCount.setText(Html.fromHtml("已进行了<font color=\"#D64040\">" + shareTotalCount + "</font>次现金券分享，累计金额:"));
        TextView shareCouponAmount = (TextView) headView.findViewById(R.id.share_coupon_amount);
        shareCouponAmount.setText(shareTotalAmount);
        adapter.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                onBackPressed();
                break;
            case R.id.title_rules:
                // Opens the coupon sharing rules page in the in-app web view.
                WebViewActivity.open(this,"https://m.coupons.example/rule/coupon_share");
                break;
            case R.id.title_arrow:
            case R.id.title_type:
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    // Drops the popup below the type title and rotates the arrow to 180 degrees;
                    // the dismiss listener turns it back.
                    typePopup.showAsDropDown(typeView);
                    ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180).setDuration(300).start();
                }
                break;
            default:
                // Reached by the filter labels, which are the only other views given this listener
                // here. The label's text becomes the title, and the highlight moves from the
                // previous label to this one before the list reloads.
                if (v instanceof TextView) {
                    TextView selectedView = (TextView) v;
                    typeView.setText(selectedView.getText().toString());
                    selectedTypeView.setSelected(false);
                    selectedTypeView.setTextColor(getResources().getColor(R.color.common_app_text));
                    selectedTypeView = selectedView;
                    selectedView.setSelected(true);
                    selectedView.setTextColor(getResources().getColor(R.color.white));
                    selectType((int) selectedView.getTag());
                }
                break;
        }
    }

    /**
     * 设置选中
     */
    private void selectType(int type) {
        // The type is set before the reload so the request uses the new filter. The popup is
        // closed afterward.
        presenter.setType(type);
        page = 1;
        presenter.loadData(true, page);
        typePopup.dismiss();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 1 but passes false as the first loadData argument.
        // Reload and filter changes pass true instead; what the flag does is decided by the
        // presenter.
        page = 1;
        presenter.loadData(false, page);
    }

}
