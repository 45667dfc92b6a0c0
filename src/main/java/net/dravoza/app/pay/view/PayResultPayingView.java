/*
 * Shows the payment-in-progress state with an info text and a refresh button. Tapping refresh
 * marks the presenter's result as "SUCCESS" and then asks it to refresh pay info.
 * `setPresenterAndInfo` must run first, since the click path uses `presenter` unchecked.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.pay.presenter.PayPresenter;

public class PayResultPayingView extends FrameLayout implements View.OnClickListener {
    private TextView payingInfoView;
    private PayPresenter presenter;

    public PayResultPayingView(Context context) {
        super(context);
        init();
    }

    public PayResultPayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultPayingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.pay_result_paying, null));
        payingInfoView = (TextView) findViewById(R.id.pay_result_paying_tvInfo);
        Button payingRefresh = (Button) findViewById(R.id.pay_result_paying_refresh);
        payingRefresh.setOnClickListener(this);
    }

    /**
     * A null or empty `payingInfo` keeps the layout's default text.
     */
    public void setPresenterAndInfo(PayPresenter presenter, String payingInfo) {
        this.presenter = presenter;
        if (!TextUtils.isEmpty(payingInfo)) {
            payingInfoView.setText(payingInfo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_result_paying_refresh) {
            // The result is set before the refresh so the presenter's refresh sees "SUCCESS".
            presenter.setPayResult("SUCCESS");
            presenter.refreshPayInfo();
        }
    }
}
