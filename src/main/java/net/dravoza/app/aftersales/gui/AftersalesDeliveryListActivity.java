/*
 * Lets the user pick a courier company from a grouped list and hands the choice back to the
 * caller. start opens the screen for a result with the current code; onCreate reads that code,
 * wires the views and the response callback, then starts the first load. The callback fills an
 * expandable list whose groups are all opened and cannot be collapsed, and tapping a child puts
 * that entry into the result intent as "bean" and finishes. loadData and the reload button go
 * through one task field, so a new fetch starts only after the last one ends.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.callback.ResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.io.Serializable;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesInfoTasks;
import net.dravoza.app.aftersales.bean.AftersalesExpressList;
import net.dravoza.app.aftersales.gui.adapter.ExpressListAdapter;
import net.dravoza.app.aftersales.view.list.RefreshExpandableListView;

/**
 * 选择物流公司
 */

public class AftersalesDeliveryListActivity extends SwipeBackActivity {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private RefreshExpandableListView listView;

    private MyAsyncTask<Void, Void, MapBean> loadTask;
    /**
     * Code passed to the adapter each time the list is drawn; getStringExtra leaves it null when
     * the launching intent carried no code, and a child tap clears it to an empty string.
     */
    private String code = "";
    private final String pageName = "";

    private static final String POST_CODE = "code";
    private ExpressListAdapter adapter;
    /**
     * The last non-empty list from a successful response; the child click handler indexes it by
     * group and child position.
     */
    private List<AftersalesExpressList> expressList;
    private ResponseCallback responseCallback;

    public static void start(Activity act, String code, int requestCode) {
        Intent intent = new Intent(act, AftersalesDeliveryListActivity.class);
        intent.putExtra(POST_CODE, code);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_express_list_activity);
        code = getIntent().getStringExtra(POST_CODE);
        initViews();
        initCallback();
        loadData(true);
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setTitle("物流公司");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });

        listView = (RefreshExpandableListView) findViewById(R.id.jp_list);
        // Paging is turned off because the whole list arrives in one response.
        listView.setOnLoadEnable(false);
        listView.setGroupIndicator(null);// 不显示箭头指示器
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, so groups opened by expandAllGroups
                // stay open.
                return true;// 禁止收缩分组
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                if (adapter != null) {
                    // The incoming code is dropped before selectChild, so any later draw of this
                    // adapter gets an empty code.
                    code = "";
                    adapter.setCode(code);
                    adapter.selectChild(i, i1);
                    if (!DisplayUtils.isEmpty(expressList)){
                        Intent intent = new Intent(AftersalesDeliveryListActivity.this, AftersalesWriteDeliveryActivity.class);
                        // Group i and child i1 index expressList and its getInfo list directly, so
                        // the result holds the entry at the tapped position; the caller reads it
                        // from the "bean" extra.
                        intent.putExtra("bean", (Serializable) expressList.get(i).getInfo().get(i1));
                        setResult(RESULT_OK, intent);
                    }
                    // finish runs even when expressList is empty; then no result was set and the
                    // caller receives RESULT_CANCELED.
                    finish();
                }
                return false;
            }
        });

    }

    private void initCallback() {
        responseCallback = new ResponseCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean data) {
                // When handleCode returns true the response counts as handled and nothing below
                // changes the layers or the list.
                if(!handleCode()){
                    // Code "1000" with a non-empty list shows layer 1 and the list; "1000" with a
                    // list DisplayUtils.isEmpty rejects, and code "2002", both show the empty
                    // view; any other code shows the error view.
                    if("1000".equals(code)){
                        contentLayout.setViewLayer(1);
                        List<AftersalesExpressList> beans = (List<AftersalesExpressList>) data.get("data");
                        if(!DisplayUtils.isEmpty(beans)){
                            expressList = beans;
                            showExpressList(beans);
                            setLoading(false);
                        } else {
                            showEmpty();
                        }
                    } else if("2002".equals(code)){
                        showEmpty();
                    } else {
                        showError();
                    }
                }
            }
        };
    }

    private void loadData(boolean showLoading) {

        // A new fetch starts only when the previous task has finished, so repeated reload taps
        // don't stack requests; showLoading switches to layer 0 first.
        if (MyAsyncTask.isFinish(loadTask)) {
            if (showLoading) {
                contentLayout.showViewLayer(0);
            }
            loadTask = AftersalesInfoTasks.fetchInfo(responseCallback);
        }
    }

    /**
     * 渲染物流公司列表
     */
    private void showExpressList(List<AftersalesExpressList> data) {
        // The adapter is built once and later fed new data, so reloads keep the same adapter on
        // the list.
        if (adapter == null) {
            adapter = new ExpressListAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
        adapter.setCode(code);
        expandAllGroups();
    }

    /**
     * 默认展开所有分组
     */
    private void expandAllGroups() {
        if (adapter == null || adapter.getGroupCount() == 0) {
            return;
        }
        // Every group is expanded after each draw, because the list is meant to show all companies
        // at once.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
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
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Records the visit span from the base class's starttime and endtime before the page-end
        // track call.
        PageDurationStats.record(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }
}
