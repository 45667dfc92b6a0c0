/*
 * Displays a fan's mobile number, inviter, watch time and income tips, each in its own row that is
 * hidden when the value is empty. Nothing is loaded here: a caller passes a FanDetailListBean to
 * bindData. A tap on the copy control puts the displayed phone number on the clipboard. isInit
 * tells callers whether onCreateView has run, because bindData writes into the views that
 * initViews looks up.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public class FanDetailsUseInfoFragment extends RxFragment implements View.OnClickListener {
    private TextView telView;
    private TextView inviterView;
    private TextView watchTimeView;
    private TextView incomeTipsView;
    private View telLayout;
    private View inviterLayout;
    private View watchTimeLayout;
    private View incomeTipsLayout;

    /**
     * Takes no arguments; all content arrives later through bindData.
     */
    public static FanDetailsUseInfoFragment newInstance() {
        FanDetailsUseInfoFragment fanDetailsUseInfoFragment = new FanDetailsUseInfoFragment();
        return fanDetailsUseInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before inflating, so isInit reports true once the view exists; nothing here resets
        // it.
        isInit = true;
        View view = View.inflate(getContext(), R.layout.fan_details_useinfo_fragment, null);
        initViews(view);
        return view;
    }

    private boolean isInit;

    private void initViews(View view) {
        telView = view.findViewById(R.id.tel);
        inviterView = view.findViewById(R.id.inviter);
        watchTimeView = view.findViewById(R.id.watch_time);
        incomeTipsView = view.findViewById(R.id.income_tips);
        telLayout = view.findViewById(R.id.telLayout);
        inviterLayout = view.findViewById(R.id.inviterLyaout);
        watchTimeLayout = view.findViewById(R.id.watch_timeLayout);
        incomeTipsLayout = view.findViewById(R.id.income_tipsLayout);
        // Only the copy control has this fragment as its click listener, so onClick needs no
        // view-id check.
        view.findViewById(R.id.copyTelTv).setOnClickListener(this);
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Must run after onCreateView because it writes to views found in initViews. TextUtils.isEmpty
     * treats null and "" alike, so either one hides the matching row with GONE and leaves that
     * row's earlier text in place.
     */
    public void bindData(FanDetailListBean fanDetailListBean) {
        if (TextUtils.isEmpty(fanDetailListBean.getMobile())) {
            telLayout.setVisibility(View.GONE);
        } else {
            telLayout.setVisibility(View.VISIBLE);
            telView.setText(fanDetailListBean.getMobile());
        }
        if (TextUtils.isEmpty(fanDetailListBean.getInviter())) {
            inviterLayout.setVisibility(View.GONE);
        } else {
            inviterLayout.setVisibility(View.VISIBLE);
            inviterView.setText(fanDetailListBean.getInviter());
        }
        if (TextUtils.isEmpty(fanDetailListBean.watch_time)) {
            watchTimeLayout.setVisibility(View.GONE);
        } else {
            watchTimeLayout.setVisibility(View.VISIBLE);
            watchTimeView.setText(fanDetailListBean.watch_time);
        }
        if (TextUtils.isEmpty(fanDetailListBean.income_tips)) {
            incomeTipsLayout.setVisibility(View.GONE);
        } else {
            incomeTipsLayout.setVisibility(View.VISIBLE);
            incomeTipsView.setText(fanDetailListBean.income_tips);
        }


    }

    @Override
    public void onClick(View view) {
        // Copies whatever the phone row currently shows, trimmed; if bindData never set a number,
        // this is the layout's own text.
        DisplayUtils.copyToClipboard(telView.getText().toString().trim(), true);
    }
}
