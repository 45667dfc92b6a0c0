/*
 * Shows tracking details for a single shipment as a list. The data is either a LogisticsBean
 * passed in the launching intent or one fetched with the "content" extra through LogisticsLoader.
 * onCreate reads the extras, builds the views and the response handler, and then either shows the
 * passed bean or starts a load. The handler stores the fetched bean in the shared logisticsBean
 * field before showLogistics builds the adapter from it. When the activity is opened with a
 * positive "push_noti" extra, swipe-back is turned off and pressing back also starts the main tab
 * activity.
 */
package net.dravoza.app.logistics.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.net.ResponseHandler;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.logistics.presenter.LogisticsLoader;
import net.dravoza.app.logistics.bean.LogisticsBean;
import net.dravoza.app.logistics.gui.adapter.LogisticsAdapter;

public class LogisticsActivity extends SwipeBackActivity {
    private Context mContext;

    private String pageName = "page_temai_logistics";

    /**
     * Positive when opened from a notification; read once in onCreate and checked again in
     * onBackPressed.
     */
    private int push_noti = 0;

    private ListView deliveryList;

    private ContentLayout contentLayout;

    private MyAsyncTask<Void, Void, MapBean> task;

    private ResponseHandler responseHandler;

    private LogisticsBean logisticsBean;

    private LogisticsAdapter adapter;

    /**
     * Used as the load query, handed to the adapter, and sent with page tracking at both start and
     * end; null if the intent has no "content" extra.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_list);
        getTitleBar().setTitleText("物流详情");
        mContext = this;
        push_noti = getIntent().getIntExtra("push_noti", 0);
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        // initView has to run before initResponseHandler because the handler is built with
        // contentLayout, and both have to run before loadLogistics, which uses contentLayout and
        // responseHandler.
        initView();
        initResponseHandler();

        Intent intent = getIntent();
        logisticsBean = (LogisticsBean) intent.getSerializableExtra("LogisticsBean");
        content = intent.getStringExtra("content");
        // A bean already present in the intent is shown at once, with the no-info string as the
        // title value; otherwise a request starts and the list fills in when the handler runs.
        if (logisticsBean == null) {
            loadLogistics(content);
        } else {
            showLogistics(mContext.getString(R.string.sell_not_logistics_info));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, content);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.recordDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, content);
    }

    public void loadLogistics(String content) {
        // A new request starts only once the previous task reports finished, so reload taps made
        // during a load are ignored; layer 0 is set before the request is issued.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.setViewLayer(0);
            task = LogisticsLoader.load(content, responseHandler);
        }
    }

    private void initView() {
        deliveryList = (ListView) findViewById(R.id.jp_delivery_list);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.sell_no_delivery);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadLogistics(content);
            }
        });
    }

    public void initResponseHandler() {
        responseHandler = new ResponseHandler(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean data) {
                // When handle() returns true, only a network error toast appears. Otherwise
                // loading is hidden: code "1000" with a non-null "data" bean shows the list under
                // the response message, and any other code or a missing bean goes to showEmpty.
                if (handle()) {
                    ToastUtil.show(R.string.network_error2);
                } else {
                    contentLayout.hideLoading(0);
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        logisticsBean = (LogisticsBean) data.get("data");
                        if (logisticsBean != null) {
                            showLogistics(data.getMsg());
                        } else {
                            getString(R.string.sell_not_logistics_info);
                            showEmpty();
                        }
                    } else {
                        getString(R.string.sell_not_logistics_info);
                        showEmpty();
                    }
                }
            }
        };
    }

    public void showLogistics(String titleValue) {
        // The adapter is built once, from the bean and title held at that moment; later calls only
        // call notifyDataSetChanged and pass it neither the new title nor a new bean.
        if (adapter == null) {
            adapter = new LogisticsAdapter(this, logisticsBean, titleValue, content);
            deliveryList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // For notification launches the main tab activity is started first, then the default back
        // handling runs.
        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        }
        super.onBackPressed();
    }
}
