/*
 * Shows the user's default bank card and a button to add or change it, serving as the view for
 * BackCardPresenter. The presenter drives it through showLoading, showBackCard, showCardInfo and
 * showError. The stored card decides the texts shown and whether the button opens the edit screen
 * with that card or empty. A reload from the content layout asks the presenter to fetch again.
 */
package net.dravoza.app.cash.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.backcard.BackCardPresenter;
import net.dravoza.app.cash.backcard.BackCardView;
import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 银行卡信息
 */
public class BankCardActivity extends RxActivity implements BackCardView, ContentLayout.OnReloadListener {

    private ContentLayout contentLayout;
    private TextView bankName;
    private TextView cardUsername;
    private TextView cardNumber;
    private TextView cardButton;
    private BackCardPresenter presenter;
    /** The shown card; null while the user has none. */
    private BackCardBean card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_activity);
        getTitleBar().setTitle("银行卡信息");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        bankName = (TextView) findViewById(R.id.bank_name);
        cardUsername = (TextView) findViewById(R.id.card_username);
        cardNumber = (TextView) findViewById(R.id.card_number);
        cardButton = (TextView) findViewById(R.id.bank_card_button);
        contentLayout.setOnReloadListener(this);
        // The activity handles the tap itself in onClick.
        cardButton.setOnClickListener(this);
        presenter = new BackCardPresenter(this, this);
        // The presenter is created only after all views are bound, since its callbacks write to
        // them.
        presenter.start();
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showCardInfo(String name, String number) {
        cardUsername.setText("持卡人：" + name);
        cardNumber.setText("卡号：" + number);
    }

    @Override
    public void showBackCard(BackCardBean backCardBean) {
        card = backCardBean;
        // A null card switches the page to its no-card state: placeholder bank text, holder and
        // number hidden, and the button labelled for adding.
        bankName.setText(card == null ? "暂未添加银行卡" : card.getBank_name());
        cardUsername.setVisibility(card == null ? View.GONE : View.VISIBLE);
        cardNumber.setVisibility(card == null ? View.GONE : View.VISIBLE);
        cardButton.setText(card == null ? "添加银行卡" : "修改银行卡");
    }

    @Override
    public void showLoading(boolean isShow) {
        // Layer 0 while loading and 1 for content; showError passes its code straight through, so
        // the presenter's 3 selects that layer.
        contentLayout.setViewLayer(isShow ? 0 : 1);
    }

    @Override
    public void showError(int code) {
        contentLayout.setViewLayer(code);
    }

    @Override
    public void onReload() {
        presenter.loadCard();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_card_button) {
            Intent intent = new Intent(this, BankCardAddConfirmActivity.class);
            // Without a card no extra is put, which the edit screen reads as adding a new card.
            if (card != null) {
                intent.putExtra("card", card);
            }
            DravozaController.startActivity(intent);
        }
    }
}
