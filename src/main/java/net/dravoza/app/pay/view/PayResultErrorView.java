/*
 * Shows the order-timeout error state of the pay result page, with a tip text and two links. One
 * link opens a contact dialog, the other asks the presenter to open the current order. The dialog
 * offers a phone call, an online-service web page, or cancel, and each choice closes it first.
 * `setPresenterAndTips` must run before the order link is tapped, because `onClick` dereferences
 * `presenter` without a check.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ConfigPrefs;
import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.helper.PayMethodHelper;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.webview.gui.WebViewActivity;

public class PayResultErrorView extends FrameLayout implements View.OnClickListener {
    private TextView orderTimeoutTips;
    private PayPresenter presenter;

    public PayResultErrorView(Context context) {
        super(context);
        init();
    }

    public PayResultErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates `pay_result_error` into this frame and wires both link views to this view's own
     * `onClick`. All three constructors funnel through here.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.pay_result_error, null));
        orderTimeoutTips = (TextView) findViewById(R.id.pay_result_order_timeout_order_tips);
        TextView tvContactCustomService = (TextView) findViewById(R.id.contact_customer_service);
        TextView tvContactOrder = (TextView) findViewById(R.id.contact_order);
        tvContactCustomService.setOnClickListener(this);
        tvContactOrder.setOnClickListener(this);
    }

    /**
     * Replaces the tip only when `tips` is non-empty, so null or "" keeps whatever text the layout
     * already shows.
     */
    public void setPresenterAndTips(PayPresenter presenter, String tips) {
        this.presenter = presenter;
        if (!TextUtils.isEmpty(tips)) {
            orderTimeoutTips.setText(tips);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_customer_service) {
            showContactDialog(getContext());
        } else if (v.getId() == R.id.contact_order) {
            // Passes the presenter's own order number back to it together with the fixed argument
            // 2.
            presenter.openOrder(presenter.getOrder_no(), 2);
        }
    }

    /**
     * Inflates `sell_contact_dailog` into a dialog and shows it, then attaches listeners to its
     * three buttons. The final `dialog` local is captured by each listener so any button can
     * dismiss it.
     */
    public void showContactDialog(final Context mContext) {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.sell_contact_dailog, null);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setContentView(dialogView);
        dialogBuilder.setCanceledOnTouchOutside(true);
        final DialogHelper dialog = dialogBuilder.create();
        dialog.show();
        dialogView.findViewById(R.id.tel_customer).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                PageDurationStats.onEvent("click_claimdetails_popup-servicephone", "");
                // The after-sale phone number is read from the app's start-up init config at tap
                // time, not when the dialog is built.
                String aftersale_tel = StartManager.getInstance().getInitBean().getConfig().getAftersale_tel();
                PayMethodHelper.getInstance().callPhone(mContext, aftersale_tel);
            }
        });
        dialogView.findViewById(R.id.online_customer).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The online-service URL comes from `ConfigPrefs` for the dialog's context and is
                // opened in the in-app web view.
                String serviceUrl = ConfigPrefs.getInstance(mContext).getServiceOnlineUrl();
                WebViewActivity.open(mContext, serviceUrl);
                PageDurationStats.onEvent("click_claimdetails_popup-serviceonline", "");
            }
        });
        // Cancel only closes the dialog and logs no event.
        dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }
}
