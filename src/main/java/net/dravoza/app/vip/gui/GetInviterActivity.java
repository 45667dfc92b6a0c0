/*
 * Lets the user enter a referrer's phone number or skip that step, acting as the RxContentView for
 * GetInviterPresenter. initView wires the title bar, the skip and OK buttons, and schedules layer
 * 1 after layout. The presenter is built after initView and then started; the OK listener reads it
 * only when tapped.
 */
package net.dravoza.app.vip.gui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.event.GetInviterPresenter;
import net.dravoza.app.vip.view.RxContentView;

public class GetInviterActivity extends RxActivity implements RxContentView{

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private EditText phoneInput;
    private TextView okButton;
    /**
     * Sent as the "inviter" extra when the user skips; starts as an empty string.
     */
    private String inviter ="";


    private GetInviterPresenter presenter;

    @Override
    public Object getRxContext() {
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_get_inviter_activity);
        initView();
        presenter = new GetInviterPresenter(this,this);
        presenter.start();
    }

    private void initView(){
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        okButton = (TextView)findViewById(R.id.mOKButton);
        titleBar = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        phoneInput = (EditText)findViewById(R.id.phoneEditText);
        titleBar.setTitle("会过VIP");
        titleBar.setRightButton("跳过",16, Color.parseColor("#333333"),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping opens the goods detail screen by class name, with the "si_id" extra as
                // goods_id and payOnly true, then finishes so back does not return here.
                String si_id = getIntent().getStringExtra("si_id");
                Intent intent = DravozaController.createIntent("net.dravoza.app.goodDetail.gui.GoodsDetailActivity");
                intent.putExtra("goods_id",si_id);
                intent.putExtra("inviter",inviter);
                intent.putExtra("payOnly",true);
                startActivity(intent);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString();
                // An empty field shows a toast and sends nothing; any non-empty text goes to the
                // presenter as typed, with no format check.
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.show("请输入推荐人手机号码");
                }else{
                    presenter.submitInviter(phone);
                }
            }
        });
        // Posted to the ContentLayout's queue, so layer 1 is set after the view is attached and
        // laid out rather than during onCreate.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(1);
            }
        });
    }

    @Override
    public void setContentLayer(int layer) {
        // Layer 0 is always drawn as an overlay, leaving the form beneath it; every other layer
        // replaces the current one.
        if(layer == 0){
            contentLayout.setOverlayLayer(layer);
        }else{
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

}
