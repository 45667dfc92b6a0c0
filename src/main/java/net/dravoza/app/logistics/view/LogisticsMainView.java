package net.dravoza.app.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.gui.PackageInfoActivity;
import net.dravoza.app.logistics.presenter.MultexpressPresenter;

/**
 * One parcel of the multi-parcel page: a header (name, carrier, number, state) that opens or
 * folds the tracking steps, and a link to the goods in the parcel.
 */
public class LogisticsMainView extends LinearLayout implements View.OnClickListener {

    public interface OnOpenChangeListener {
        void onOpenChange(MultexpressBean.ExpressPackageBean bean, boolean isOpen);
    }

    private TextView titleView;
    private TextView companyView;
    private TextView statusView;
    private LinearLayout tracesLayout;
    private String title;
    private MultexpressBean.ExpressPackageBean data;
    private OnOpenChangeListener listener;
    private boolean expanded;

    public LogisticsMainView(Context context) {
        super(context);
        init();
    }

    public LogisticsMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.logistics_main_view, this);
        titleView = (TextView) findViewById(R.id.logistics_package_title);
        companyView = (TextView) findViewById(R.id.logistics_company);
        statusView = (TextView) findViewById(R.id.logistics_status);
        tracesLayout = (LinearLayout) findViewById(R.id.logistics_traces);
        findViewById(R.id.logistics_header).setOnClickListener(this);
        findViewById(R.id.logistics_goods).setOnClickListener(this);
    }

    public void setData(String title, MultexpressPresenter presenter, MultexpressBean.ExpressPackageBean data) {
        this.title = title;
        this.data = data;
        titleView.setText(title);
        companyView.setText(data.getCompany() + "  " + data.getExpressNo());
        statusView.setText(data.getStatus());
        tracesLayout.removeAllViews();
        for (MultexpressBean.TraceBean trace : data.getTraces()) {
            View row = inflate(getContext(), R.layout.logistics_trace_item, null);
            ((TextView) row.findViewById(R.id.trace_context)).setText(trace.getContext());
            ((TextView) row.findViewById(R.id.trace_time)).setText(trace.getTime());
            tracesLayout.addView(row);
        }
    }

    public void setOnOpenChangeLister(OnOpenChangeListener listener) {
        this.listener = listener;
    }

    /** Opens or folds the steps; notify false leaves the listener untold. */
    public void setExpanded(boolean notify, boolean expanded) {
        this.expanded = expanded;
        tracesLayout.setVisibility(expanded ? VISIBLE : GONE);
        if (notify && listener != null) listener.onOpenChange(data, expanded);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logistics_header) {
            expanded = !expanded;
            tracesLayout.setVisibility(expanded ? VISIBLE : GONE);
            if (listener != null) listener.onOpenChange(data, expanded);
        } else if (v.getId() == R.id.logistics_goods && data != null) {
            PackageInfoActivity.start(getContext(), title, data);
        }
    }
}
