/*
 * Shows the user's saved addresses in a list, loaded through AddressListModel on every resume, and
 * lets the user pick one, add one, or open one for editing. launch packs the current address,
 * manager flag, draw mode and source into the intent, and onCreate reads them back before building
 * the views and the response callback. The callback fills count, limits and the shared list.
 * onItemClick, onBackPressed and openAddAddress all read these to decide what to launch or return.
 * In manager mode clicks open the edit screen. Otherwise they return an address to the caller,
 * either at once or, in draw mode 3, through a separate confirm button.
 */
package net.dravoza.app.address.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.request.RequestCallback;
import com.base.ib.statist.StatisticsHelper;
import com.base.ib.utils.EmptyUtils;
import com.base.ib.utils.PageTracker;
import com.base.ib.view.CommonDialog;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.adapter.AddressListAdapter;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.model.AddressListModel;

public class AddressListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, TitleBar.OnTitleBarClickListener {

    private ListView mListView;
    private AddressListAdapter adapter;
    /**
     * Handle of the current list request; loadData checks its status so that only one request runs
     * at a time.
     */
    private MyAsyncTask<Void, Void, MapBean> loadTask;
    private Context mContext;
    /**
     * Address passed in by the caller as the current choice; it is compared by id in onBackPressed
     * and handed to the adapter and to the add screen.
     */
    private AddressInfo selectedInfo;
    private String pageName = "";
    private boolean manager = false;//是否为管理模式
    private boolean emptyResultAllowed = false;
    /**
     * Taken from the "flag" extra; 3 adds a list header and switches to select-then-confirm, while
     * any other value returns the clicked address at once.
     */
    private int drawMode = -1;

    private TextView confirmButton;
    /**
     * count, limitNum and limitTips come from a successful response and gate openAddAddress; a
     * limitNum of 0 means no limit is applied.
     */
    private int count;
    private int limitNum;
    private String limitTips;
    private RequestCallback responseHandler;
    /**
     * Holds the last loaded addresses; the adapter is built on this same list, and a 3001 response
     * clears it in place.
     */
    List<AddressInfo> list;
    private ContentLayout contentLayout;

    private int source;//来源

    /**
     * 打开地址列表
     *
     * @param context         上下文
     * @param info            当前地址
     * @param manager         是否为管理模式
     * @param requestCode     请求码，为 -1 时不等待返回结果
     * @param drawMode        模式
     * @param source          来源
     */
    public static void launch(Activity context, AddressInfo info, boolean manager, int requestCode, int drawMode, int source) {
        // Extra keys must match those read in onCreate; the draw mode travels under "flag".
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("manager", manager);
        intent.putExtra("flag", drawMode);
        intent.putExtra("source", source);
        if (requestCode == -1) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_activity);
        mContext = AddressListActivity.this;
        Intent intent = getIntent();

        selectedInfo = (AddressInfo) intent.getSerializableExtra("info");
        manager = intent.getBooleanExtra("manager", false);
        source = intent.getIntExtra("source", 0);
        drawMode = intent.getIntExtra("flag", -1);

        pageName = "page_raffle_choaddress";
        getTitleBar().setTitle(R.string.select_my_address);
        getTitleBar().setRightText(mContext.getResources().getString(R.string.add), null, getResources().getColor(R.color.common_grey_33));

        initView();

        // Built after initView because RequestCallback takes contentLayout, which is null until
        // initView looks it up.
        createResponseHandler();
    }

    public void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Reload from the content layout repeats the request and shows layer 0, the same as
        // loadData(true) on resume.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });

        confirmButton = (TextView) findViewById(R.id.draw_confirm);
        mListView = (ListView) findViewById(R.id.address_list);

        // 模式 3 时列表带头部，选中地址后需点确认按钮
        if (drawMode == 3) {
            View headerView = View.inflate(this, R.layout.exchange_draw_header, null);
            mListView.addHeaderView(headerView);
        }

        mListView.setOnItemClickListener(this);
        // Clicks on the confirm button go to this activity's onClick, which reads the address
        // stored in the button's tag.
        confirmButton.setOnClickListener(this);

        setupEmptyView();
    }

    private void setupEmptyView() {
        Drawable drawable = getResources().getDrawable(R.drawable.address_tip);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.getEmptyMainView().setText("还没有收货地址哦~");
        contentLayout.getEmptyTipsView().setText("填一个地址吧，以便我们将宝贝送到您手中");
        // The empty view's retry button is relabelled and opens the add screen instead of
        // reloading.
        TextView reloadView = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        reloadView.setText("添加地址");
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAddress();
            }
        });
    }

    public void loadData(boolean loading) {
        // Starts a request only when none exists or the previous one has finished, so repeated
        // resumes or reloads never overlap; a call made while a request is running is ignored.
        if (loadTask == null || MyAsyncTask.Status.FINISHED.equals(loadTask.getStatus())) {
            // With loading true the content layout switches to layer 0 before the request; the
            // callback switches to layer 1 on success.
            if (loading) contentLayout.setViewLayer(0);
            loadTask = AddressListModel.loadAddressList(responseHandler);
        }
    }

    public void createResponseHandler() {
        responseHandler = new RequestCallback(contentLayout) {
            @Override
            public void handleResponse(String responseCode, MapBean responseData) {
                // If handleCode() returns true, handling ends here before any response code is
                // checked.
                if (handleCode()) return;
                if ("1000".equals(responseCode)) {//成功
                    contentLayout.setViewLayer(1);
                    count = (int) responseData.getOfType("count");
                    limitNum = (int) responseData.getOfType("limitNum");
                    limitTips = (String) responseData.getOfType("limitTips");
                    // The list is replaced by the response data but bound only when non-empty, so
                    // an empty data array leaves the previous adapter in place.
                    list = (List<AddressInfo>) responseData.getOfType("data");
                    if (!EmptyUtils.isEmptyList(list)) bindAddressList(list);
                    getTitleBar().setRightTextVisible(true);
                } else if ("3001".equals(responseCode)) {//无数据
                    // Hides the add text and clears the list in place, so openAddAddress then
                    // launches with 1 as its second argument and onBackPressed sets no result.
                    getTitleBar().setRightTextVisible(false);
                    showEmpty();
                    if (list != null) list.clear();
                } else {
                    showError();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the add or edit screen shows the updated
        // list.
        loadData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTracker.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Records the page time span held in the inherited starttime and endtime fields before the
        // leave event is tracked.
        StatisticsHelper.recordPageDuration(starttime, endtime);
        PageTracker.getInstance().trackPage(false, pageName, "");
    }

    /**
     * 绑定地址list数据到用户界面
     */
    private void bindAddressList(List<AddressInfo> list) {
        // A new adapter is built on each load; in mode 3 the confirm button is disabled again
        // until an item is clicked.
        adapter = new AddressListAdapter(this, list, selectedInfo, manager);
        if (drawMode == 3) {
            adapter.setSelectMode(true);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
        }
        mListView.setAdapter(adapter);
        if (list.size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // In manager mode back only closes; otherwise the result depends on whether selectedInfo
        // is still in the list.
        if (!manager) {
            if (this.emptyResultAllowed && (list == null || list.size() == 0)) {
                setResult(1);
            } else if (list != null && list.size() > 0) {
                // Each entry is checked against selectedInfo's id; no check is made while
                // selectedInfo, the entry or the selected id is missing.
                for (AddressInfo info : list) {
                    if (selectedInfo != null && info != null && !TextUtils.isEmpty(selectedInfo.getId())) {
                        // Same id: an equal object closes the screen with no result, while a
                        // differing object is returned with result 2.
                        if (selectedInfo.getId().equals(info.getId())) {
                            if (selectedInfo.equals(info)) {
                                finish();
                            } else {
                                Intent data = new Intent();
                                data.putExtra("AddressInfo", info);
                                setResult(2, data);
                                finish();
                            }
                        } else {
                            // 当前地址已不在列表中时，返回标记为选中的地址
                            boolean flag = false;
                            // The inner scan tells whether selectedInfo's id appears anywhere in
                            // the list; for example, selected id 7 against ids 3 and 5 leaves flag
                            // false.
                            for (AddressInfo tempInfo : list) {
                                if (selectedInfo.getId().equals(tempInfo.getId())) {
                                    flag = true;
                                }
                            }
                            // Only in that case is an entry whose select field is "1" returned
                            // with result 2; otherwise no result is set here.
                            if (!flag && !list.contains(selectedInfo) && "1".equals(info.getSelect())) {
                                Intent data = new Intent();
                                data.putExtra("AddressInfo", info);
                                setResult(2, data);
                            }
                        }
                    }
                }
            }
        }
        // Runs in every case after any setResult above, so the chosen result goes back when the
        // activity closes.
        super.onBackPressed();
    }

    @Override
    public void onTitleBarClick(int id) {
        // The title bar's right text opens the add screen in both modes.
        if (R.id.jp_title_right_text == id) {
            if (manager) {
                // 添加地址
                openAddAddress();
            } else {
                openAddAddress();
            }
        }
    }

    public void openAddAddress() {
        // With limitNum 5 and count 5, the limit dialog is shown instead of the add screen; a
        // limitNum of 0 skips the check.
        if (limitNum != 0 && count >= limitNum) {
            // A blank server tip is replaced by a fixed message, which is also kept for later
            // calls.
            if (TextUtils.isEmpty(limitTips)) limitTips = "地址数量已达到上限,请先删除部分地址再添加";
            CommonDialog.Builder ab = new CommonDialog.Builder(mContext);
            ab.setCancelable(false)
                    .setMessage(limitTips)
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CommonDialog al = ab.create();
            // Touching outside the dialog closes it, as well as the button.
            al.setCanceledOnTouchOutside(true);
            al.show();
        } else if (list == null || list.size() == 0) {
            AddressDetailOrAddActivity.launch(AddressListActivity.this, 1, false, selectedInfo, 1, drawMode);
        } else {
            AddressDetailOrAddActivity.launch(AddressListActivity.this, 0, false, selectedInfo, 1, drawMode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!manager) {
            if (drawMode == 3) {
                // 列表带头部，位置需减一
                if (position != 0) {
                    AddressInfo addressInfo = list.get(position - 1);
                    if (addressInfo != null) {
                        // Marks the address in the adapter and stores it in the confirm button's
                        // tag, which onClick reads.
                        adapter.setSelectedInfo(addressInfo);
                        adapter.notifyDataSetChanged();
                        confirmButton.setEnabled(true);
                        confirmButton.setTag(addressInfo);
                    }
                }
            } else {
                // Without a header, position indexes the list directly; the address is returned
                // with result 8 and the screen closes.
                Intent data = new Intent();
                data.putExtra("AddressInfo", list.get(position));
                setResult(8, data);
                finish();
            }
        } else {
            // Subtracting the header count keeps the index right in either draw mode; a click on
            // the header gives -1 and is ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (!EmptyUtils.isEmptyList(list) && index >= 0)
                AddressDetailOrAddActivity.launch(AddressListActivity.this, 0, true, list.get(index), 0, drawMode);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.draw_confirm:
                // The tag is null until an item has been chosen, and then the click does nothing;
                // otherwise only the address id is returned with RESULT_OK.
                AddressInfo addressInfo = (AddressInfo) v.getTag();
                if (addressInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("addId", addressInfo.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
