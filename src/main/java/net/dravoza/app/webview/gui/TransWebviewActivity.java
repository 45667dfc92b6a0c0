/*
 * Shows a web page from any context. open launches from the application context, which is why it
 * adds FLAG_ACTIVITY_NEW_TASK. The activity hosts a WebViewFragment in its container. Back is
 * offered to the fragment first and closes the activity only when the fragment returns false.
 */
package net.dravoza.app.webview.gui;

import android.content.Intent;
import android.os.Bundle;

import com.base.ib.AppEngine;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

/**
 * A web page over the current screen on a transparent window (e.g. the coupon popup after a
 * payment); the page closes it with its "closePage" event or back.
 */
public class TransWebviewActivity extends RxActivity {
    private WebViewFragment fragment;

    public static void open(String url) {
        Intent intent = new Intent(AppEngine.getApplication(), TransWebviewActivity.class);
        intent.putExtra("url", url);
        // "66" is the "type" value that WebViewActivity checks to make its container transparent.
        intent.putExtra("type", "66");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_webview_activity);
        setSwipeBackEnable(false);
        // WebViewActivity passes its pull-to-refresh flag as the fifth argument and true as the
        // fourth; here both are false.
        BaseFragment webFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"), 0, false, false, false, "");
        fragment = (WebViewFragment) webFragment;
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the
        // price of its not being restored with that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.webview_container, webFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
