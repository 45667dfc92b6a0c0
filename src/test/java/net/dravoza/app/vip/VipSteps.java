/*
 * Holds the helpers the VIP tests share for moving between screens and reading them. Navigation
 * runs on AppDriver's queue of started Intents. An action in the app records an Intent, and next
 * or openLink starts it by hand and settles. The text helpers walk a window's view tree
 * depth-first. placeOrder writes an order straight into the orders area of the server state, so
 * screens that list orders have data without going through checkout.
 */
package net.dravoza.app.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.launch.AppDriver;

import org.robolectric.shadows.ShadowToast;

/** Steps the VIP tests share: the Intent a jump link sends, rows of a list, text on screen. */
final class VipSteps {
    /**
     * Static helpers only; no instances.
     */
    private VipSteps() {
    }

    /** Follows a jump link of the app ("dravoza://jump?type=N") and starts the screen it opens. */
    static Activity openLink(String link) throws ClassNotFoundException {
        // The controller's Intent is not started by itself. It is taken from the started queue and
        // started by hand on the next line.
        DravozaController.startActivityForUri(link);
        Activity a = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        return a;
    }

    /** Starts the next screen the app opened. */
    static Activity next() throws ClassNotFoundException {
        Intent intent = AppDriver.nextStarted();
        Activity a = AppDriver.start(intent);
        // The 800 settle gives the new screen time to load its data before callers read it.
        AppDriver.settle(800);
        return a;
    }

    /** Every text on the screen, for failure messages. */
    static String screen(Activity a) {
        // Output looks like "MainActivity: | 果友阿青 | 超级VIP", listing the texts in the order they
        // are found.
        StringBuilder b = new StringBuilder(a.getClass().getSimpleName()).append(":");
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Only non-empty texts are added, each after " | ". Buttons and EditTexts are TextViews,
        // so their labels and typed text appear too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" | ").append(((TextView) v).getText());
        // Children are visited in index order, depth-first, so the texts follow the layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Fails, with the screen's texts, unless the screen shows the text. */
    static void assertShows(Activity a, String text) {
        // The message carries every text on the screen, so a failure shows what was there instead.
        if (!shows(a, text)) throw new AssertionError("no \"" + text + "\" on " + screen(a));
    }

    /** Whether the screen shows the text. */
    static boolean shows(Activity a, String text) {
        // A null from findText means no view in the window shows the text.
        return AppDriver.findText(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the row of a list that shows the text (the row is the list's direct child). */
    static void tapRow(Activity a, String text) {
        View v = AppDriver.findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no row showing " + text + " on " + a.getClass().getSimpleName());
        while (!(v.getParent() instanceof RecyclerView) && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Lets whatever the click started come up before the caller continues.
        AppDriver.settle(300);
    }

    /** An order of a user as checkout leaves it in the stand-in's state (paid: status 2). */
    static void placeOrder(net.dravoza.stubs.api.ApiServer server, String uid, String orderNo) {
        java.util.Map<String, Object> line = new java.util.LinkedHashMap<>();
        line.put("goods_id", "5001");
        line.put("title", "烟台红富士苹果");
        line.put("images", ((java.util.Map<?, ?>) server.state().ask("goods.sku", "50011", null)).get("images")); // checkout's goods line
        line.put("cprice", "29.90");
        line.put("num", "1");
        java.util.Map<String, Object> order = new java.util.LinkedHashMap<>();
        order.put("uid", uid);
        order.put("order_no", orderNo);
        order.put("status", 2);
        order.put("created", System.currentTimeMillis());
        // singletonList cannot be changed, so the line is wrapped in an ArrayList that can.
        order.put("goods", new java.util.ArrayList<>(java.util.Collections.singletonList(line)));
        // The cast is unchecked because area returns an untyped map. computeIfAbsent creates the
        // list on first use, so repeated calls append to the same list.
        @SuppressWarnings("unchecked")
        java.util.List<Object> list = (java.util.List<Object>) server.state().area("orders")
                .computeIfAbsent("list", k -> new java.util.ArrayList<>());
        list.add(order);
    }

    /**
     * Returns the latest toast shown so far, so if the step under test shows none, an older
     * toast's text comes back.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
