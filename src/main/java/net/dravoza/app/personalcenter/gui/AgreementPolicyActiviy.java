/*
 * Shows a titled screen with two rows, one for the service agreement and one for the privacy
 * policy, each bound to an in-app jump link built by buildAgreementUrl. onCreate inflates the
 * layout, then initViews finds the title and both rows, hides each row's divider line and gives
 * each row a label and its link.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;

public class AgreementPolicyActiviy extends RxActivity {

    private JPBaseTitle titleBar;
    private PersonalCenterItem4View serviceAgreementItem;
    private PersonalCenterItem4View privacyPolicyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_policy_activity);
        initViews();
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("服务协议与隐私政策");

        serviceAgreementItem = (PersonalCenterItem4View) findViewById(R.id.service_agreement);
        serviceAgreementItem.getLine().setVisibility(View.GONE);
        serviceAgreementItem.setData("服务协议", buildAgreementUrl(false));

        privacyPolicyItem = (PersonalCenterItem4View) findViewById(R.id.private_policy);
        privacyPolicyItem.getLine().setVisibility(View.GONE);
        privacyPolicyItem.setData("隐私政策", buildAgreementUrl(true));
    }


    /**
     * Builds a jump link of type 1 whose content is a JSON object holding a page URL and a title.
     * false picks the service agreement page and true picks the privacy policy page. The ts
     * parameter is the current time in whole seconds: 5,432 ms becomes 5 after the integer
     * division, so links built in different seconds differ.
     */
    private String buildAgreementUrl(boolean isPolicy) {
        String url = "https://cdn.example/announcements/service_protocols.html?ts=" + System.currentTimeMillis() / 1000;
        String title = "服务协议";
        if (isPolicy) {//隐私政策
            url = "https://cdn.example/announcements/privacy_policy.html?ts=" + System.currentTimeMillis() / 1000;
            title = "隐私政策";
        }

        return "dravoza://jump?type=1&content={\"url\":\"" + url + "\",\"title\":\"" + title + "\"}";

    }
}
