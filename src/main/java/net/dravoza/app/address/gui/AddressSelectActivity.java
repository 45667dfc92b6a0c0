/*
 * Lists the user's addresses and returns the one picked. onResume reloads the list each time the
 * screen returns, so an address added meanwhile appears. A "1000" reply builds the adapter; "3001"
 * opens the add screen once and shows the empty state; anything else shows the error state. A row
 * tap and the adapter's select callback both go through choose, which sets the result and
 * finishes.
 */
package net.dravoza.app.address.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.ib.MapBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.request.RequestCallback;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.address.adapter.AddressListAdapter;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.model.AddressListModel;

import java.util.List;

/**
 * Picks one of the user's addresses for an order (e.g. where to ship when reminding delivery): a
 * tap on a row's select box returns RESULT_OK with the "AddressInfo" and the "order_no" it was asked
 * for; asked with no order number (the order confirm page) it answers as the address screens do
 * there, with result code 9.
 */
public class AddressSelectActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    private ContentLayout contentLayout;
    private ListView listView;
    /**
     * Filled by the latest successful load. onItemClick indexes into it, so row taps work only
     * after one.
     */
    private List<AddressInfo> list;
    /**
     * The address passed in as the current choice, handed to the adapter with the list.
     */
    private AddressInfo selected;
    private String orderNo;
    /**
     * Stops the add screen from reopening on every resume while the list stays empty.
     */
    private boolean addLaunched;

    public static void start(Activity activity, AddressInfo selected, int requestCode, String orderNo) {
        Intent intent = new Intent(activity, AddressSelectActivity.class);
        intent.putExtra("info", selected);
        intent.putExtra("order_no", orderNo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_activity);
        getTitleBar().setTitle(R.string.select_my_address);
        selected = (AddressInfo) getIntent().getSerializableExtra("info");
        orderNo = getIntent().getStringExtra("order_no");
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        listView = (ListView) findViewById(R.id.address_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switches to layer 0 before each load; a successful reply switches to layer 1.
        contentLayout.setViewLayer(0);
        AddressListModel.loadAddressList(new RequestCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean data) {
                // When handleCode() reports true, the callback stops here.
                if (handleCode()) return;
                if ("1000".equals(code)) {
                    contentLayout.setViewLayer(1);
                    list = (List<AddressInfo>) data.getOfType("data");
                    AddressListAdapter adapter = new AddressListAdapter(AddressSelectActivity.this, list, selected, true);
                    adapter.setSelectListener(new AddressListAdapter.OnAddressSelectListener() {
                        @Override
                        public void onAddressSelected(AddressInfo selectedAddress) {
                            choose(selectedAddress);
                        }
                    });
                    listView.setAdapter(adapter);
                } else if ("3001".equals(code)) {
                    if (!addLaunched) {
                        addLaunched = true;
                        // Opens the add form as a first address with request code 1. This class
                        // does not override onActivityResult, and the list reloads in onResume
                        // once the form closes.
                        AddressDetailOrAddActivity.launch(AddressSelectActivity.this, 1, false, null, 1, -1);
                    }
                    showEmpty();
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        choose(list.get(position));
    }

    private void choose(AddressInfo info) {
        Intent data = new Intent();
        data.putExtra("AddressInfo", info);
        data.putExtra("order_no", orderNo);
        // With no order number the result code is 9; otherwise it is RESULT_OK. The order number
        // goes back either way and is null when none was given.
        setResult(orderNo == null ? AddressDetailOrAddActivity.RESULT_SAVED : RESULT_OK, data);
        finish();
    }
}
