/*
 * Shows a text followed by a numbered badge span in a TextView, and logs the signing certificate
 * of the installed package whose name matches the application's package name.
 */
package net.dravoza.app.mainTab.test;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.badge.BadgeDrawable;

public class TestActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The badge uses type 1, the number 99 and five padding values, and toSpannable turns it
        // into the piece joined below.
        BadgeDrawable badgeDrawable = new BadgeDrawable.Builder()
                .type(1)
                .number(99)
                .padding(10, 10, 10, 10, 10)
                .build();

        // TextUtils.concat keeps the spans of its parts, so the badge stays attached after the
        // plain text.
        SpannableString spannableString = new SpannableString(TextUtils.concat("Hello",  badgeDrawable.toSpannable()));
        ((TextView) findViewById(R.id.textView2)).setText(spannableString);
        // Appending an empty string makes a missing signature log as the text null.
        LogUtil.d("lung", getAppSignature(this) + "");
    }


    /**
     * 获取签名信息
     */
    private String getAppSignature(Context context) {
        // Every installed package is requested with its signature data and then scanned for the
        // one package name wanted.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        String signature = null;
        for (PackageInfo packageInfo : packages) {
            // The first entry of the matching package's signatures is returned. When nothing
            // matches, the loop ends and the still-null signature is returned.
            if (packageInfo.packageName.equals(AppEngine.getApplication().getPackageName())) {
                // 签名信息
                return packageInfo.signatures[0].toCharsString();
            }
        }
        return signature;
    }


}
