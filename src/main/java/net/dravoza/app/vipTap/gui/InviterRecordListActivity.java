/*
 * Lists the user's invite records in pages, with a banner strip and a filter by VIP status.
 * onCreate creates the presenter, binds the views and the filter popup, then starts the presenter.
 * The presenter reports through showLayer, showInviteRecords, showLoading, showBanners and
 * showInviteCount. Clicks on the filter label, its arrow and the four popup options all go to
 * onClick. Choosing an option sets the presenter's type and reloads page 1. The page field follows
 * the same rule as the other list screens: reset to 1 by a page-1 result, then moved up by one for
 * every result.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vipTap.view.InviteRecordView;
import net.dravoza.app.vipTap.gui.adapter.InviteRecordAdapter;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;
import net.dravoza.app.vipTap.presenter.InviteRecordPresenter;
import net.dravoza.app.vipTap.view2.Item6View;

/**
 * 邀请记录列表页
 */

public class InviterRecordListActivity extends RxActivity implements ContentLayout.OnReloadListener,
        OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, InviteRecordView {
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private InviteRecordAdapter adapter;
    private List<InviteRecordBean.ListBean> dataList;
    private JPBaseTitle title;
    private LinearLayout labelLayout;
    private TextView labelCount,labelSelect;
    private ImageView selectArrow;
    private InviteRecordPresenter presenter;

    /**
     * This is the next page to ask for. It becomes 2 after page 1 is shown.
     */
    private int page = 1;
    private LinearLayout headContainer;
    private PopupWindow selectPopup;

    @Override
    public Object getRxHost() {
        return getHostActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inviter_record_activity);
        // The presenter has to exist before initView, because the adapter is built there with it.
        presenter = new InviteRecordPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        headContainer = (LinearLayout)findViewById(R.id.headView);
        labelLayout = (LinearLayout)findViewById(R.id.inviter_label_ly);
        // The label row stays hidden until showInviteCount gives it a count.
        labelLayout.setVisibility(View.GONE);
        labelCount = (TextView)findViewById(R.id.inviter_label_count);
        labelSelect = (TextView)findViewById(R.id.inviter_label_select);
        selectArrow = (ImageView)findViewById(R.id.inviter_label_select_arrow);
        // The label text and the arrow share one handler, so tapping either one opens or closes
        // the popup.
        labelSelect.setOnClickListener(this);
        selectArrow.setOnClickListener(this);
        title = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        title.setTitleText("邀请记录");
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView)findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        adapter = new InviteRecordAdapter(this,presenter,dataList);
        // Adds a 0.67dp divider line in #ebebeb between the rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dp2px(0.67f), Color.parseColor("#ebebeb")));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);


        // The popup is 100dp wide and as tall as its content. It is shown below labelSelect from
        // onClick.
        selectPopup = new PopupWindow(this);
        selectPopup.setWidth(DisplayUtils.dp2px(100));
        selectPopup.setHeight(RecyclerView.LayoutParams.WRAP_CONTENT);

        View popView = LayoutInflater.from(this).inflate(R.layout.inviter_record_select_pop,null);
        // Each option's view id picks a case in onClick.
        popView.findViewById(R.id.select_all).setOnClickListener(this);
        popView.findViewById(R.id.select_vip).setOnClickListener(this);
        popView.findViewById(R.id.select_taste_vip).setOnClickListener(this);
        popView.findViewById(R.id.select_past_vip).setOnClickListener(this);

        selectPopup.setContentView(popView);
        selectPopup.setBackgroundDrawable(new ColorDrawable(0));
        selectPopup.setOutsideTouchable(false);
        selectPopup.setFocusable(true);
        // Every dismissal turns the arrow back from -180 to 0 over 300ms, which matches the
        // 0-to-180 turn when it opens. This includes the dismiss in filterByType.
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator.ofFloat(selectArrow,"rotation",-180,0).setDuration(300).start();
            }
        });

    }

    @Override
    public void showLayer(int viewLayer) {
        // Only the change from layer 1 to layer 0 goes through switchViewLayer. Every other
        // request is set directly.
        if(viewLayer == 0&&contentLayout.getCurrentLayer() == 1){
            contentLayout.switchViewLayer(viewLayer);
        }else{
            contentLayout.setViewLayer(viewLayer);
        }
    }

    public RxActivity getHostActivity() {
        return this;
    }


    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // The reload button asks for page 1 with true, while pull-to-refresh passes false.
        page = 1;
        presenter.loadData(true,page);
    }

    @Override
    public void showInviteRecords(List<InviteRecordBean.ListBean> data, int page) {
        // Page 1 clears the list the adapter held and puts the presenter's list in its place.
        // Later pages are appended to that list.
        if(page == 1){
            this.page = 1;
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = data;
            adapter.setList(dataList);
        }else{
            dataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Runs for page 1 too, so load-more then asks for page 2.
        this.page++;
    }

    @Override
    public void showLoading(boolean isGetNet) {
        if(isGetNet){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showBanners(List<InviteRecordBean.BannerListBean> bannerList) {
        // The strip is rebuilt from nothing on every call, and hidden when the list is null or
        // empty.
        headContainer.removeAllViews();
        if(bannerList!=null&&bannerList.size()>0){
            headContainer.setVisibility(View.VISIBLE);
            FlexboxLayout dataLayout = new FlexboxLayout(this);
            dataLayout.setFlexWrap(FlexWrap.WRAP);
            dataLayout.setDividerDrawableVertical(this.getResources().getDrawable(R.drawable.sales_diver_vertical_shape));
            dataLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            headContainer.addView(dataLayout);
            int size = bannerList.size();
            // share the screen width among the banners, leaving room for the dividers
            int conentWidth = (int)(DisplayUtils.getWidth()/size - (float) 1*(size-1));
            // Example with a 1080px screen and 3 banners: 1080/3 = 360, minus 2 for the two gaps
            // gives 358, and taking off 2 more gives 356.
            conentWidth = conentWidth-2;

            for(int i=0;i<size;i++){
                Item6View item6View = new Item6View(this);
                InviteRecordBean.BannerListBean data = bannerList.get(i);

                // Each banner keeps its own aspect ratio, so with a width of 356 and a rate of 2.0
                // the height is 178.
                int height = (int) (conentWidth/data.getRate());
                item6View.setData(data.getPic(),data.getJump_url());
                dataLayout.addView(item6View,new ViewGroup.LayoutParams(conentWidth,height));
            }
        }else{
            headContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInviteCount(int count) {
        // The label row is made visible here, and its text becomes "邀请明细（共N人）" with the given
        // count.
        labelLayout.setVisibility(View.VISIBLE);
        labelCount.setText("邀请明细（共"+count+"人）");
    }

    @Override
    public void onLoadMore() {
        // Asks for the current page only when the presenter allows more. The page number moves up
        // in showInviteRecords.
        if(presenter.canLoadMore()){
            presenter.loadData(false,page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh starts again from page 1. finishRefresh is called once that page comes
        // back.
        page = 1;
        presenter.loadData(false,page);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.inviter_label_select:
            case R.id.inviter_label_select_arrow:
                // A second tap closes an open popup. Its dismiss listener turns the arrow back.
                if(selectPopup.isShowing()){
                    selectPopup.dismiss();
                }else{
                    selectPopup.showAsDropDown(labelSelect);
                    ObjectAnimator.ofFloat(selectArrow,"rotation",0,180).setDuration(300).start();
                }
                break;
            // Each option shows its own label text and passes its type number, 0 to 3, to
            // filterByType.
            case R.id.select_all:
                labelSelect.setText("全部");
                filterByType(0);
                break;
            case R.id.select_vip:
                labelSelect.setText("正式VIP");
                filterByType(1);
                break;
            case R.id.select_taste_vip:
                labelSelect.setText("试用VIP");
                filterByType(2);
                break;
            case R.id.select_past_vip:
                labelSelect.setText("失效VIP");
                filterByType(3);
                break;
        }
    }

    /**
     * The page field is not reset here. The page-1 result that follows sets it back to 1 and then
     * 2.
     */
    private void filterByType(int type){
        presenter.setType(type);
        presenter.loadData(true,1);
        // Closing the popup here also starts the arrow's turn back through the dismiss listener.
        selectPopup.dismiss();
    }

}
