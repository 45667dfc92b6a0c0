package net.dravoza.app.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.ResultCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.bean.AftersalesTopNoticeBean;
import net.dravoza.app.aftersales.presenter.AftersalesApi;
import net.dravoza.app.aftersales.presenter.AftersalesNoticeListener;
import net.dravoza.app.aftersales.view.AftersalesTopNoticeView;

/**
 * The after-sales entry of a goods line (refund/info): its state and notice.
 */
public class AftersalesRefundInfoActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener, AftersalesNoticeListener {
    private ContentLayout contentLayout;
    private TextView stateView;
    private AftersalesTopNoticeView noticeView;
    private String sgid;

    public static void start(String goodsJson, String boid, String sgid, int from) {
        Context context = AppEngine.getApplication();
        Intent intent = new Intent(context, AftersalesRefundInfoActivity.class);
        intent.putExtra("goods", goodsJson);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_refund_info_activity);
        getTitleBar().setTitle(R.string.apply_aftersales);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        stateView = (TextView) findViewById(R.id.aftersales_state);
        noticeView = (AftersalesTopNoticeView) findViewById(R.id.aftersales_notice);
        sgid = getIntent().getStringExtra("sgid");
        onReload();
    }

    @Override
    public void onReload() {
        contentLayout.setViewLayer(0);
        AftersalesApi.requestRefundInfo(sgid, "", new ResultCallback<MapBean>(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean data) {
                if (handleCode()) return;
                if ("1000".equals(code)) {
                    contentLayout.setViewLayer(1);
                    AftersalesRefundInfoBean bean = (AftersalesRefundInfoBean) data.getOfType("data");
                    stateView.setText(bean.getTypeDesc());
                    noticeView.bind(bean, AftersalesRefundInfoActivity.this);
                } else {
                    showError();
                }
            }
        });
    }

    /** A tapped notice (e.g. a new message) is read again from the server. */
    @Override
    public void onNoticeClick(AftersalesTopNoticeBean notice, String boid) {
        onReload();
    }
}
