/*
 * Shows one pending-income entry passed in the start intent: a title line, a three-step progress
 * track, and a line with the remark, amount and time. start() puts a CreditedBean.ListBean into
 * the "creditBean" extra. onCreate finds all views in initView, reads the extra back, and either
 * binds it or closes the screen when it is absent. bindData fills the track from the entry's
 * status_map, colouring icons, labels and the connecting lines by each step's status, and can
 * attach a help dialog to the title line.
 */
package net.dravoza.app.vipTap.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.DialogHelper;
import com.base.ib.view.JPBaseTitle;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

/**
 * 待入账收益详情
 */

public class CreditedDetailActivity extends RxActivity {

    private JPBaseTitle titleBar;

    private TextView createdTimeText;

    private ImageView stepIcon1, stepIcon2, stepIcon3;
    private View stepLine1, stepLine2, stepLine3;
    private TextView stepDesc1, stepDesc2;
    private TextView stepLabel1, stepLabel2, stepLabel3;
    private TextView stepLabelDesc1, stepLabelDesc2;

    private TextView orderDesc;
    private TextView orderTime;

    /**
     * Set from the intent in onCreate. bindData needs it to be non-null.
     */
    private CreditedBean.ListBean creditBean;

    public static void start(CreditedBean.ListBean creditBean) {
        // The bean is stored under "creditBean", the key onCreate reads back with
        // getSerializableExtra.
        Intent intent = DravozaController.createIntent(CreditedDetailActivity.class.getName());
        intent.putExtra("creditBean", creditBean);
        DravozaController.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credited_detail_activity);
        // Views are found before binding because bindData writes to every field that initView
        // fills.
        initView();
        creditBean = (CreditedBean.ListBean) getIntent().getSerializableExtra("creditBean");
        if (creditBean != null) {
            bindData();
        } else {
            // With no entry there is nothing to show, so the screen closes instead of binding.
            finish();
        }
    }

    private void initView() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("待入账收益详情");
        titleBar.setRightText("说明", 14, getResources().getColor(R.color.common_grey_33), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://m.mall.example/rule/account\"}");
            }
        });

        createdTimeText = (TextView) findViewById(R.id.created_detail_time);

        stepIcon1 = (ImageView) findViewById(R.id.credited_step_img1);
        stepIcon2 = (ImageView) findViewById(R.id.credited_step_img2);
        stepIcon3 = (ImageView) findViewById(R.id.credited_step_img3);
        stepDesc1 = (TextView) findViewById(R.id.step_desc1);
        stepDesc2 = (TextView) findViewById(R.id.step_desc2);
        stepLine1 = findViewById(R.id.step_line1);
        stepLine2 = findViewById(R.id.step_line2);
        stepLine3 = findViewById(R.id.step_line3);
        stepLabel1 = (TextView) findViewById(R.id.credited_step_label1);
        stepLabelDesc1 = (TextView) findViewById(R.id.credited_step_label1_desc);
        stepLabel2 = (TextView) findViewById(R.id.credited_step_label2);
        stepLabelDesc2 = (TextView) findViewById(R.id.credited_step_label2_desc);
        stepLabel3 = (TextView) findViewById(R.id.credited_step_label3);

        orderDesc = (TextView) findViewById(R.id.credited_order_desc);
        orderTime = (TextView) findViewById(R.id.credited_order_time);
    }

    private void bindData() {
        CreditedBean.IncomeInfoBean incomeBean = creditBean.getIncome_info();

        // The title is parsed as HTML, so markup in the server text styles it.
        createdTimeText.setText(Html.fromHtml(incomeBean.getTitle()));

        // A haspop of 1 adds a question icon at the end of the line and makes it open the help
        // dialog. Any other value clears the icon.
        if (incomeBean.getHaspop() == 1) {
            createdTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.credited_detail_question_icon), null);
            createdTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHelpDialog();
                }
            });
        } else {
            createdTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        List<CreditedBean.IncomeInfoBean.StatusMapBean> statusMaps = incomeBean.getStatus_map();

        // The track is filled only when there are exactly three statuses. A null list or any other
        // count leaves the layout's defaults.
        if (statusMaps != null && statusMaps.size() == 3) {
            stepDesc1.setText(statusMaps.get(0).getTips());
            stepLabel1.setText(statusMaps.get(0).getTitle());
            if (TextUtils.isEmpty(statusMaps.get(0).getTime())) {
                stepLabelDesc1.setVisibility(View.GONE);
            } else {
                stepLabelDesc1.setVisibility(View.VISIBLE);
                stepLabelDesc1.setText(statusMaps.get(0).getTime());
            }

            // Status 1 marks a reached step, which gets the arrived icon and a dark label. Any
            // other status gets the unarrived icon and a grey label.
            if (statusMaps.get(0).getStatus() == 1) {
                stepIcon1.setBackground(getResources().getDrawable(R.mipmap.credited_step_arrived));
                // The line after the last reached step uses the credited_step_line drawable, and
                // each later reached step repaints earlier lines solid. Example: statuses 1,1,0
                // give line1 solid, line2 the drawable and line3 transparent.
                stepLine1.setBackground(getResources().getDrawable(R.drawable.credited_step_line));
                stepLabel1.setTextColor(getResources().getColor(R.color.common_app_text));
            } else {
                stepIcon1.setBackground(getResources().getDrawable(R.mipmap.credited_step_unarrived));
                stepLabel1.setTextColor(getResources().getColor(R.color.common_grey));
            }

            stepDesc2.setText(statusMaps.get(1).getTips());
            stepLabel2.setText(statusMaps.get(1).getTitle());
            if (TextUtils.isEmpty(statusMaps.get(1).getTime())) {
                stepLabelDesc2.setVisibility(View.GONE);
            } else {
                stepLabelDesc2.setVisibility(View.VISIBLE);
                stepLabelDesc2.setText(statusMaps.get(1).getTime());
            }

            if (statusMaps.get(1).getStatus() == 1) {
                stepIcon2.setBackground(getResources().getDrawable(R.mipmap.credited_step_arrived));
                // Once step 2 is reached, step 1's line is fully passed, so it is overwritten with
                // the solid text colour.
                stepLine1.setBackground(getResources().getDrawable(R.color.common_app_text));
                stepLine2.setBackground(getResources().getDrawable(R.drawable.credited_step_line));
                stepLabel2.setTextColor(getResources().getColor(R.color.common_app_text));
            } else {
                stepIcon2.setBackground(getResources().getDrawable(R.mipmap.credited_step_unarrived));
                // An unreached step 2 clears line2 but leaves line1 as step 1 set it.
                stepLine2.setBackground(getResources().getDrawable(R.color.transparent_bg));
                stepLabel2.setTextColor(getResources().getColor(R.color.common_grey));
            }

            // The third step has no tips text or time row, only a title and a status.
            stepLabel3.setText(statusMaps.get(2).getTitle());
            if (statusMaps.get(2).getStatus() == 1) {
                stepIcon3.setBackground(getResources().getDrawable(R.mipmap.credited_step_arrived));
                // Reaching step 3 makes both earlier lines solid, whatever the earlier steps set.
                stepLine1.setBackground(getResources().getDrawable(R.color.common_app_text));
                stepLine2.setBackground(getResources().getDrawable(R.color.common_app_text));
                stepLine3.setBackground(getResources().getDrawable(R.drawable.credited_step_line));
                stepLabel3.setTextColor(getResources().getColor(R.color.common_app_text));
            } else {
                stepIcon3.setBackground(getResources().getDrawable(R.mipmap.credited_step_unarrived));
                stepLine3.setBackground(getResources().getDrawable(R.color.transparent_bg));
                stepLabel3.setTextColor(getResources().getColor(R.color.common_grey));
            }
        }

        // Joins the remark and the amount with a yuan sign. getRemark() must not be null, because
        // its length is read next.
        String orderDescStr = creditBean.getRemark() + "¥" + creditBean.getMoney();

        SpannableStringBuilder builder = new SpannableStringBuilder(orderDescStr);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_app_text));
        // The colour span covers only the "¥amount" part. Example: remark "Order" and money
        // "12.50" give "Order¥12.50" with the span from 5 to 11. SPAN_EXCLUSIVE_INCLUSIVE lets
        // text added at the end take the same colour.
        builder.setSpan(blackSpan, creditBean.getRemark().length(), orderDescStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        orderDesc.setText(builder);

        orderTime.setText(creditBean.getAdd_time());
    }

    /**
     * Explains that the arrival time is pending while an after-sale request is open. It is reached
     * only when haspop is 1.
     */
    private void showHelpDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle("到账时间待定")
                .setMessage("买家已提交售后申请，收益到账时间为待定状态；\n当买家完成售后审核，到账时间将解锁并根据实际情况重新计算收益金额；")
                .setGravity(3).setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        DialogHelper dialogHelper = builder.create();
        // A tap outside the dialog closes it, as the button does.
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }
}
