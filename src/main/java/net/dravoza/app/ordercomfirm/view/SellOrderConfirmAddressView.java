/*
 * Renders the receiving address from an OrderConfirmBean and keeps the shown one in selectAddress,
 * which both the tap handler and refreshAddress read to decide which page to open. setData must
 * run first, because it also stores the presenter that is used when there is no address. Both
 * pages are started from the view's context, which must therefore be an Activity.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmPresenter;

/**
 * The receiving address block of the confirm page: the chosen address, or a prompt to add one.
 */
public class SellOrderConfirmAddressView extends LinearLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView mobileView;
    private TextView detailView;
    private TextView emptyView;
    private View addressLayout;
    /**
     * Null means no address is shown, and the empty prompt is visible instead.
     */
    private AddressInfo selectAddress;
    /**
     * Stays null until setData runs, so before that a tap with no address does nothing.
     */
    private OrderConfirmPresenter presenter;

    public SellOrderConfirmAddressView(Context context) {
        super(context);
        init();
    }

    public SellOrderConfirmAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.sell_order_confirm_address_view, this);
        addressLayout = findViewById(R.id.address_layout);
        nameView = (TextView) findViewById(R.id.address_name);
        mobileView = (TextView) findViewById(R.id.address_mobile);
        detailView = (TextView) findViewById(R.id.address_detail);
        emptyView = (TextView) findViewById(R.id.address_empty);
        setOnClickListener(this);
    }

    /** Shows the address the server chose (address.selectedId), else the first one. */
    public void setData(OrderConfirmBean info, OrderConfirmPresenter presenter) {
        this.presenter = presenter;
        AddressInfo chosen = null;
        OrderConfirmBean.Address address = info.getAddress();
        if (address != null && address.getList() != null) {
            // The loop does not stop at a match, so if ids repeat, the last matching entry wins.
            for (AddressInfo a : address.getList()) {
                if (a.getId().equals(address.getSelectedId())) {
                    chosen = a;
                }
            }
            // With no id match the first entry is used; for example, selectedId "7" against ids
            // "3" and "5" shows "3". A missing or empty list leaves chosen null, which shows the
            // prompt.
            if (chosen == null && !address.getList().isEmpty()) {
                chosen = address.getList().get(0);
            }
        }
        setSelectAddress(chosen);
    }

    public AddressInfo getSelectAddress() {
        return selectAddress;
    }

    public void setSelectAddress(AddressInfo addressInfo) {
        selectAddress = addressInfo;
        // The two layers are switched as a pair, so exactly one of the address and the prompt is
        // visible.
        if (addressInfo == null) {
            addressLayout.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
            addressLayout.setVisibility(VISIBLE);
            nameView.setText(addressInfo.getUsername());
            mobileView.setText(addressInfo.getMobile());
            detailView.setText(join(addressInfo.getProvince(), addressInfo.getCity(), addressInfo.getTown(), addressInfo.getAddr()));
        }
    }

    /** Lets the user edit the chosen address (or add one when there is none). */
    public void refreshAddress() {
        if (selectAddress == null) {
            if (presenter != null) presenter.openAddressPage();
        } else {
            AddressDetailOrAddActivity.start((android.app.Activity) getContext(), 0, true, selectAddress, 9);
        }
    }

    /** A tap chooses another of the user's addresses (or adds the first one). */
    @Override
    public void onClick(View v) {
        if (selectAddress == null) {
            refreshAddress();
        } else {
            AddressSelectActivity.start((android.app.Activity) getContext(), selectAddress, 9, null);
        }
    }

    /**
     * Concatenates the non-empty parts with no separator; for example, "P", null, "C", "Road 1"
     * gives "PCRoad 1".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) sb.append(p);
        }
        return sb.toString();
    }
}
