/*
 * Shows customer service contact details fetched from the server: a text, a code image that can be
 * saved, and an optional phone row that leads to the dialer. onCreate sets the title, finds the
 * views and starts loadContactInfo. Its callback passes the response fields to showContactInfo,
 * which stores the image URL and phone number in fields that the click handlers read later. Taps
 * on the save button and on the phone row both arrive in onClick and are told apart by view id.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodDetail.helper.ImageSaver;
import net.dravoza.app.personalcenter.model.ServiceApi;

import org.json.JSONObject;

import rx.functions.Action1;

public class ContactServiceActivity extends RxActivity {

    private ContentLayout contentLayout;
    private TextView labelText, numberLabel, numberText, saveButton;
    private ImageView codeImage;
    private LinearLayout numberLayout;
    /**
     * Set only by showContactInfo, so both are empty until a successful response arrives. The
     * click handlers do nothing while their value is empty.
     */
    private String phoneNumber, codePicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_service_activity);
        getTitleBar().setTitle("联系客服");
        initView();
        loadContactInfo();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        labelText = (TextView) findViewById(R.id.contact_service_label);
        codeImage = (ImageView) findViewById(R.id.contact_service_img);
        saveButton = (TextView) findViewById(R.id.contact_service_savebtn);
        numberLayout = (LinearLayout) findViewById(R.id.contact_service_numLy);
        numberLabel = (TextView) findViewById(R.id.contact_service_num_label);
        numberText = (TextView) findViewById(R.id.contact_service_num);
        // Both listeners are the activity itself, so onClick routes the taps by view id.
        saveButton.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
    }

    private void showContactInfo(String label, String imgUrl, String numberLabel, String numberText) {
        this.codePicUrl = imgUrl;
        this.phoneNumber = numberText;
        labelText.setText(label);
        ImageLoader.getInstance().load(this, imgUrl, 0, codeImage);
        // With no phone number the whole row is hidden, so it cannot trigger dialPhone.
        if (TextUtils.isEmpty(numberText))
            numberLayout.setVisibility(View.GONE);
        else {
            numberLayout.setVisibility(View.VISIBLE);
            this.numberLabel.setText(numberLabel);
            this.numberText.setText(numberText);
        }
    }

    private void loadContactInfo() {
        // Layer 0 is set before the request. Any response switches to layer 1, and an HTTP error
        // then switches to layer 3.
        contentLayout.setViewLayer(0);
        ServiceApi.getService()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.setViewLayer(1);
                        if (RxResultHelper.isHttpError(contentLayout, bean.getHttpCode())) {
                            contentLayout.setViewLayer(3);
                            return;
                        }
                        // Only code "1000" counts as success. The four strings are read with
                        // optString, which returns an empty string for a missing key, so a
                        // response without telephone hides the phone row.
                        if ("1000".equals(bean.getCode())) {
                            JSONObject data = bean.popJson().optJSONObject("data");
                            String tips = data.optString("tips");
                            String code_pic = data.optString("code_pic");
                            String tele_desc = data.optString("tele_desc");
                            String telephone = data.optString("telephone");
                            showContactInfo(tips, code_pic, tele_desc, telephone);
                        } else {
                            // Any other code toasts the server message and passes the bean to
                            // handleError for the content layout.
                            ToastUtil.showMessage(bean.getMsg());
                            RxResultHelper.handleError(contentLayout, bean);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_service_numLy://拨打电话
                dialPhone();
                break;

            case R.id.contact_service_savebtn:
                if (!TextUtils.isEmpty(codePicUrl))
                    ImageSaver.getInstance().saveImage(this, codePicUrl);
                break;
        }
    }

    /**
     * Returns at once without a number. Otherwise it builds a dialog with setCancelable(false) and
     * the number as its message. The cancel button only dismisses the dialog, and the positive
     * button opens the dialer.
     */
    private void dialPhone() {
        if (TextUtils.isEmpty(phoneNumber))
            return;
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setCancelable(false).setMessage(phoneNumber).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself. If no app handles the intent, the exception is swallowed and the
                // tap has no effect.
                Uri uri = Uri.parse("tel:" + phoneNumber);
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {

                }
            }
        });
        builder.create().show();
    }
}
