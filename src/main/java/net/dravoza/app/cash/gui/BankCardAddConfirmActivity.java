/*
 * Edits a bank card. With a card extra it pre-fills holder, number and bank and saves as an
 * update; otherwise it starts empty and saves as an addition. The bank is chosen on
 * BankListActivtiy, whose returned BankBean replaces bankId. Submitting sends the trimmed texts
 * and bankId through CashService.saveCard, shows the server message, and closes only on success.
 */
package net.dravoza.app.cash.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.app.cash.bean.BankBean;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

/**
 * 添加、修改银行卡
 */
public class BankCardAddConfirmActivity extends RxActivity {
    /**
     * Request code that onActivityResult matches to recognise the bank picker's answer.
     */
    private static final int REQUEST_BANK = 1;

    private ContentLayout contentLayout;
    private EditText usernameEdit;
    private EditText cardNoEdit;
    private TextView bankSelect;
    /** The card being changed; null when adding. */
    private BackCardBean card;
    /**
     * Empty until a bank is picked or an existing card supplies one; saveCard sends it unchanged.
     */
    private String bankId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_add_confirm_activity);
        // A missing extra gives null, which selects add mode both for the title and for saveCard.
        card = (BackCardBean) getIntent().getSerializableExtra("card");
        getTitleBar().setTitle(card == null ? "添加银行卡" : "修改银行卡");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        usernameEdit = (EditText) findViewById(R.id.card_username_edit);
        cardNoEdit = (EditText) findViewById(R.id.card_no_edit);
        bankSelect = (TextView) findViewById(R.id.bank_select);
        bankSelect.setOnClickListener(this);
        findViewById(R.id.bank_card_submit).setOnClickListener(this);
        if (card != null) {
            usernameEdit.setText(card.getUsername());
            cardNoEdit.setText(card.getCard_no());
            bankSelect.setText(card.getBank_name());
            // Taken from the card, so an update made without picking a bank again keeps the same
            // bank.
            bankId = card.getBank_id();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_select) {
            startActivityForResult(new Intent(this, BankListActivtiy.class), REQUEST_BANK);
        } else if (v.getId() == R.id.bank_card_submit) {
            DisplayUtils.hideSoftInput(cardNoEdit);
            saveCard();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to this request with data changes the bank; leaving the list
        // without choosing keeps the previous one.
        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
            BankBean bank = (BankBean) data.getSerializableExtra("bank");
            bankId = bank.getBank_id();
            bankSelect.setText(bank.getBank_name());
        }
    }

    private void saveCard() {
        contentLayout.showProgress(0);
        // An empty id makes saveCard add a card. Both texts are trimmed, so surrounding spaces are
        // not sent.
        CashService.saveCard(card == null ? "" : card.getId(), bankId, cardNoEdit.getText().toString().trim(),
                usernameEdit.getText().toString().trim())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Progress is hidden first, so every outcome clears it.
                        contentLayout.hideProgress(0);
                        // When handleHttpError does not take the result, the server message is
                        // shown for any code. Only "1000" closes the screen; any other code leaves
                        // the form filled for another try.
                        if (!RxResultHelper.handleHttpError("保存失败，请稍后重试", mapBean.getHttpCode())) {
                            ToastUtil.showToast(mapBean.getMsg());
                            if ("1000".equals(mapBean.getCode())) {
                                finish();
                            }
                        }
                    }
                });
    }
}
