package net.dravoza.app.logistics.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.presenter.MultexpressPresenter;

/**
 * The bottom bar of the multi-parcel page: "催发货" while the seller may still be urged.
 */
public class MultdexExpressBottomView extends FrameLayout {
    private TextView urgeButton;

    public MultdexExpressBottomView(Context context) {
        super(context);
        init();
    }

    public MultdexExpressBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.multdex_express_bottom_view, this);
        urgeButton = (TextView) findViewById(R.id.urge_deliver);
    }

    public void setData(MultexpressBean data, final MultexpressPresenter presenter) {
        urgeButton.setText(TextUtils.isEmpty(data.getUrgeText()) ? "催发货" : data.getUrgeText());
        urgeButton.setEnabled(data.getCanUrge() == 1);
        urgeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.urgeDeliver();
            }
        });
    }
}
