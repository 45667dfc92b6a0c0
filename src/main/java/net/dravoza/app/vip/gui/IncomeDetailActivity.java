/*
 * Shows the income detail screen: a header with the total and today's amounts, and a paged list of
 * detail rows with an optional three-tab filter. The activity is the presenter's view. onCreate
 * builds the views, hands itself to IncomeDetailPresenter, then reads the presenter's income
 * status to pick the title and decide whether the tab bar shows. The presenter fills the header
 * through showIncomeDetails and each page through showIncomeDetailsPage. Reload, load-more and tab
 * clicks call loadDetails with the page number the activity keeps in pageIndex.
 */
package net.dravoza.app.vip.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip.event.IncomeDetailPresenter;
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;
import net.dravoza.app.vip.view.IncomeDetailView;

/**
 * @描述：累计收益/待到账明细
 */
public class IncomeDetailActivity extends RxActivity implements ContentLayout.OnReloadListener ,LoadRecyclerView.OnLoadMoreListener,IncomeDetailView{
    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private Space spaceView;
    private LinearLayout mainSelectLayout;
    private TextView tab1View,tab2View,tab3View;
    private View indicatorLine;
    /**
     * Darker grey for the selected tab; normalColor is the lighter grey restored on the tab being
     * left.
     */
    private int selectedColor=Color.parseColor("#333333");
    private int normalColor=Color.parseColor("#666666");

    private ContentLayout contentLayout;
    private TextView titleView;
    private TextView totalMoneyView;
    private TextView todayMoneyView;
    /**
     * Next page to request. It is reset to 1 on reload or tab change and advanced by one after
     * each page is shown.
     */
    private int pageIndex=1;

    private IncomeDetailPresenter presenter;
    private LinearLayout selectLayout;
    private IncomeDetailAdapter adapter;
    /**
     * Rows bound to the adapter. After a first page arrives it refers to the bean's own list, so
     * later pages append into that list.
     */
    private List<IncomeDetailListBean.DetailListBean> detailList;


    @Override
    public Object getRxContext() {
        return getRxActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_income_detail_activity);
        initView();
        // The presenter is built only after initView, so every view field it can reach through
        // this activity is already set.
        presenter=new IncomeDetailPresenter(this,this);
        presenter.start();
        // Status "1" hides the tab bar and shows the spacer in its place, while "2" shows the
        // tabs. Any other status keeps the title set in initView and the layout's own visibility.
        if ("1".equals(presenter.getIncomeStatus())) {
            titleBar.setTitle("待到账明细");
            mainSelectLayout.setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
        } else if ("2".equals(presenter.getIncomeStatus())) {
            titleBar.setTitle("已到账明细");
            mainSelectLayout.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar= (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        recyclerView= (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        titleView= (TextView) findViewById(R.id.title);
        totalMoneyView= (TextView) findViewById(R.id.total_money);
        todayMoneyView= (TextView) findViewById(R.id.today_money);
        tab1View=(TextView)findViewById(R.id.tab1);
        tab2View=(TextView)findViewById(R.id.tab2);
        tab3View=(TextView)findViewById(R.id.tab3);
        indicatorLine=findViewById(R.id.textLine);
        spaceView= (Space) findViewById(R.id.mSpace);
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        // The indicator is one third of the screen wide, one tab. For example, if
        // DisplayUtils.getWidth() returns 1080, it is 360 px.
        lp.width=DisplayUtils.getWidth()/3;
        indicatorLine.setLayoutParams(lp);
        selectLayout= (LinearLayout) findViewById(R.id.selectLayout);
        mainSelectLayout= (LinearLayout) findViewById(R.id.mainSelectLayout);

        // onClick compares these string tags with presenter.getCurrentTab() and finds tabs by them
        // with findViewWithTag, so they must match the presenter's tab values.
        tab1View.setTag("0");
        tab2View.setTag("1");
        tab3View.setTag("2");
        // Each tab stores the indicator's X offset: 0, one width and two widths, e.g. 0, 360 and
        // 720 for a 360-px indicator.
        tab1View.setTag(R.id.line,0);
        tab2View.setTag(R.id.line,lp.width);
        tab3View.setTag(R.id.line,lp.width*2);
        tab1View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
        tab3View.setOnClickListener(this);

        titleBar.setTitle("累计收益");
        contentLayout.setOnReloadListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        detailList=new ArrayList<>();
        adapter=new IncomeDetailAdapter(this,detailList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showLayer(int layer) {
        // Only a switch from layer 1 to layer 0 goes through showLoadingLayer; every other request
        // sets the layer directly.
        if(layer == 0 && contentLayout.getCurrentLayer()==1) {
            contentLayout.showLoadingLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        pageIndex=1;
        presenter.loadDetails(true,pageIndex);
    }

    @Override
    public void showIncomeDetailsPage(IncomeDetailListBean listBean,int pageIndex) {
        // Page 1 replaces the list and rebinds the adapter; later pages append. pageIndex then
        // advances, so after page 1 the next load-more asks for page 2.
        if(pageIndex==1){
            detailList.clear();
            detailList=listBean.getDetail_list();
            adapter.setList(detailList);
        }else {
            detailList.addAll(listBean.getDetail_list());
        }
        adapter.notifyDataSetChanged();
        this.pageIndex++;
    }

    @Override
    public void showLoading(boolean enable) {
        if(enable){
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showIncomeDetails(IncomeDetailListBean bean) {
        // The header is filled only for statuses "1" and "2", each with its own label; any other
        // status leaves it unchanged.
        if(presenter.getIncomeStatus().equals("1")){
            titleView.setText("待入账： ");
            totalMoneyView.setText(bean.getTotal_money());
            todayMoneyView.setText("今日："+bean.getToday_money()+"元");
        }else if(presenter.getIncomeStatus().equals("2")){
            titleView.setText("已到账： ");
            totalMoneyView.setText(bean.getTotal_money());
            todayMoneyView.setText("今日："+bean.getToday_money()+"元");
        }
    }


    @Override
    public void onLoadMore() {
        // Asks for the page after the last one shown, and only while the presenter reports that
        // more exist.
        if(presenter.canLoadMore()){
            presenter.loadDetails(false,pageIndex);
        }
    }


    @Override
    public void onClick(View v) {
        String tagString= (String) v.getTag();
        // Clicking the tab already selected does nothing, so no reload starts.
        if(tagString.equals(presenter.getCurrentTab())){
            return;
        }
        ((TextView)selectLayout.findViewWithTag(presenter.getCurrentTab())).setTextColor(normalColor);
        ((TextView)selectLayout.findViewWithTag(tagString)).setTextColor(selectedColor);
        presenter.setCurrentTab(tagString);

        // Slides the indicator under the clicked tab by the offset stored in initView.
        int translationX= (Integer) v.getTag(R.id.line);
        ViewHelper.setTranslationX(indicatorLine,translationX);

        // A tab change restarts paging from page 1.
        pageIndex=1;
        presenter.loadDetails(true,1);
    }

}
