/*
 * Tests two web screens under Robolectric, where a WebView runs no page: WebViewActivity reached
 * from settings, and TransWebviewActivity opened directly. Each test reads the loaded URL from the
 * WebView's shadow. It then plays the page's script by calling the JsBridge object registered on
 * the WebView under JsBridge.NAME, and checks how the screen reacts. Each test gets a new app
 * process from AppDriver.newProcess, while one server serves the whole class.
 */
package net.dravoza.app.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.webview.bridge.JsBridge;
import net.dravoza.app.webview.gui.TransWebviewActivity;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    public void settingsOpensTheAboutPageAndItsScriptDrivesTheScreen() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // Child 4 of the bottom bar is the fifth tab, the one whose screen holds settingButton.
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(300);
        AppDriver.tap(main, "settingButton");
        Activity setting = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(setting, "row5");
        // The row tap only records the Intent; it is taken and started by hand below.
        Intent intent = AppDriver.nextStarted();
        Activity page = AppDriver.start(intent);
        assertTrue(page instanceof WebViewActivity);
        AppDriver.settle(500);
        WebView web = (WebView) AppDriver.view(page, "webview_body");
        // Only the part up to the query is fixed; the query the app appends is not checked, and
        // the actual URL is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://act.shop.example/page/about?"));

        // the page's script calls window.HGJsBridge (on the WebView's bridge thread): the share button shows, then the
        // page closes itself
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
        // Calls from another thread, as a page's script would; the settle after it runs any work
        // the screen posted to the main looper before the checks.
        onBridgeThread(() -> bridge.setJsContent("shareBtnVisible", "1"));
        AppDriver.settle(100);
        TextView right = (TextView) AppDriver.view(page, "tv_right");
        // Passing "1" for shareBtnVisible must show the title bar's right text with the share
        // label.
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("分享", right.getText().toString());
        onBridgeThread(() -> bridge.setJsContent("closePage", ""));
        AppDriver.settle(100);
        assertTrue(page.isFinishing());
    }

    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // JavaBridge is the name of the thread on which Android's WebView delivers JavaScript
        // interface calls.
        Thread bridgeThread = new Thread(call, "JavaBridge");
        bridgeThread.start();
        // join holds the test until the call returns; an exception thrown in the call stays in
        // that thread and does not by itself fail the test.
        bridgeThread.join();
    }

    @Test
    public void transparentPageClosesOnItsScriptEvent() throws Exception {
        // open is static and needs no screen or login first; the Intent it records is taken on the
        // next line.
        TransWebviewActivity.open("https://m.coupons.example/pay/coupon");
        Activity page = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        WebView web = (WebView) AppDriver.view(page, "webview_body");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.coupons.example/pay/coupon?"));
        ((JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME)).setJsContent("closePage", "");
        AppDriver.settle(100);
        assertTrue(page.isFinishing());
    }
}
