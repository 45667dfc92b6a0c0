/*
 * Lets the user pick an after-sales type for a goods line. onCreate builds a RefundTypePresenter
 * from the intent's sgid, boid and comParam and asks it to load. The presenter calls back
 * showRefundTypes, which draws one group view per group. Each group view gets the presenter and
 * its position, so taps on an option are handled by the presenter. Reloading and the contact
 * button also go through the presenter.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.aftersales.presenter.AftersalesTypeView;
import net.dravoza.app.aftersales.presenter.RefundTypePresenter;

/**
 * Choosing the after-sales type of a goods line (refund only, return, exchange): the groups of
 * refundapply/type, each drawn by an AftersalesTypeView; a choice goes on to the reasons and the
 * application page (RefundTypePresenter).
 */
public class AftersalesTypeActivity extends SwipeBackActivity implements AftersalesTypeView, ContentLayout.OnReloadListener {
    private ContentLayout contentLayout;
    private LinearLayout typesLayout;
    private RefundTypePresenter presenter;
    /**
     * Kept so every group view receives the same comParam the presenter was built with.
     */
    private String comParam;

    /** host: the calling Activity (or anything else, then a new task is used). */
    public static void start(Object host, String goodsJson, String boid, String sgid, String comParam, int from) {
        // A Context host is used as is. Anything else, including null (instanceof is false for
        // null), falls back to the application context.
        Context context = host instanceof Context ? (Context) host : com.base.ib.AppEngine.getApplication();
        Intent intent = new Intent(context, AftersalesTypeActivity.class);
        intent.putExtra("goods", goodsJson);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("comParam", comParam);
        intent.putExtra("from", from);
        // Only a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Starting from an Activity
        // keeps the new screen in the caller's task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_type_activity);
        getTitleBar().setTitle(R.string.apply_aftersales);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        typesLayout = (LinearLayout) findViewById(R.id.aftersales_types);
        comParam = getIntent().getStringExtra("comParam");
        presenter = new RefundTypePresenter(this, getIntent().getStringExtra("sgid"), getIntent().getStringExtra("boid"),
                comParam, "");
        // Loads at creation with true. onReload passes the same argument, so the first load and a
        // retry go the same way.
        presenter.loadRefundType(true);
        // The click lands in this class's onClick, which checks for the contact button's id.
        findViewById(R.id.aftersales_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // super.onClick runs first, so the base class sees every click before the contact check.
        super.onClick(v);
        // The contact button does nothing while getTypeBean() returns null.
        if (v.getId() == R.id.aftersales_contact && presenter.getTypeBean() != null) {
            presenter.contactCustomerService();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showRefundTypes(AftersalesTypeBean typeBean) {
        // Cleared first so that a reload replaces the groups instead of adding to them.
        typesLayout.removeAllViews();
        for (int i = 0; i < typeBean.getList().size(); i++) {
            AftersalesTypeBean.ListBean group = typeBean.getList().get(i);
            // The fully qualified name is needed because this class already implements the
            // presenter's AftersalesTypeView interface under the same simple name.
            net.dravoza.app.aftersales.view.AftersalesTypeView groupView = new net.dravoza.app.aftersales.view.AftersalesTypeView(this);
            // i is the group's position in typeBean.getList(), passed with the group's title and
            // options.
            groupView.bind(i, presenter, group.getTitle(), group.getRefundType(), comParam);
            typesLayout.addView(groupView);
        }
    }

    @Override
    public void onReload() {
        presenter.loadRefundType(true);
    }
}
