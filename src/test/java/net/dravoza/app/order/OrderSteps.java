package net.dravoza.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.stubs.api.ApiServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/** Steps the order, logistics and after-sales tests share. */
final class OrderSteps {
    private OrderSteps() {
    }

    /** A new user logs in, puts one line into the cart, checks it out and leaves the order unpaid; returns MainActivity. */
    static MainActivity checkout(ApiServer server) throws ClassNotFoundException {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        CartManager.getInstance().requestAddCart("50011", "5001", "2", "", "").subscribeOn(Schedulers.io()).subscribe();
        AppDriver.settle(400);
        main.getBottomTabView().getLinearLayout().getChildAt(3).performClick();
        AppDriver.settle(800);
        tapText(main.getSupportFragmentManager().findFragmentByTag("3").getView(), "结算(1)");
        Activity confirm = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        AppDriver.tap(confirm, "orderconfirm_bottom_gopay");
        AppDriver.settle(1000);
        AppDriver.follow(AppDriver.nextStarted(), "net.dravoza.app.pay.gui.PaymentResultActivity", 3000);
        return main;
    }

    /** The user's one order in the stand-in. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> order(ApiServer server) {
        return ((List<Map<String, Object>>) server.state().area("orders").get("list")).get(0);
    }

    static int status(ApiServer server) {
        return ((Number) order(server).get("status")).intValue();
    }

    /** Taps the personal-centre tab and then the order entry with the tag given; returns the order list. */
    static Activity openOrders(MainActivity main, String tag) throws ClassNotFoundException {
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewWithTag(tag).performClick();
        Activity list = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        return list;
    }

    /** The page the order list's ViewPager shows now. */
    static View currentPage(Activity list) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) AppDriver.view(list, "viewPager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no current page");
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits (up to about 5 s) for a shown text under root. */
    static View waitText(View root, String text) {
        for (int i = 0; i < 25; i++) {
            View v = findText(root, text);
            if (v != null) return v;
            AppDriver.settle(200);
        }
        return null;
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the text (or the nearest clickable view around it). */
    static void tapText(View root, String text) {
        View v = waitText(root, text);
        if (v == null) throw new AssertionError("no text " + text + " in " + screenText(root));
        while (v != null && !v.hasOnClickListeners() && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing clickable around " + text);
        v.performClick();
        AppDriver.settle(400);
    }

    static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog");
        return d.getWindow().getDecorView();
    }

    static String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
