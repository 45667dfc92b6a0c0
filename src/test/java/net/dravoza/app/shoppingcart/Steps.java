/*
 * Shared steps for the cart, order, address, pay and coupon tests, all acting through AppDriver
 * and pausing with settle after each action so the next lookup sees the updated screen. Cart lines
 * are added through CartManager directly, tabs are tapped by their child index in the bottom strip
 * and their page found by a fragment tag equal to that index, and taps climb from a found text to
 * the nearest clickable ancestor. The reading helpers (cartLines, text, dialogText) do not wait,
 * so callers settle first.
 */
package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.stubs.api.ApiServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/** Steps the tests of the cart, order, address, pay and coupon screens share. */
final class Steps {
    private Steps() {
    }

    /** Puts a line into the cart as the app's add-to-cart sends it (cart/add). */
    static void addToCart(String skuId, String goodsId, String num) {
        // Subscribed on the io scheduler with no observer; the settle that follows is what gives
        // the request time to reach the server before the test goes on.
        CartManager.getInstance().requestAddCart(skuId, goodsId, num, "", "").subscribeOn(Schedulers.io()).subscribe();
        AppDriver.settle(400);
    }

    /** Taps the cart tab of MainActivity and returns its page. */
    static View openCart(MainActivity main) {
        // Child 3 of the tab strip is the cart and its fragment is tagged "3", the same
        // index-as-tag pairing StartTest checks for all five tabs.
        main.getBottomTabView().getLinearLayout().getChildAt(3).performClick();
        AppDriver.settle(800);
        return main.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    /** Taps the personal-centre tab and then the entry with the given text; returns the screen it opens. */
    static Activity openFromPersonalCenter(MainActivity main, String entry) throws ClassNotFoundException {
        // Child 4 and tag "4" are the personal centre.
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        tapText(main.getSupportFragmentManager().findFragmentByTag("4").getView(), entry);
        // The entry's tap only records an intent; it is started here so the caller gets the opened
        // screen.
        return AppDriver.start(AppDriver.nextStarted());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cartLines(ApiServer server) {
        // Reaches into the cart area's "carts" map under this user's key; the result is null when
        // no cart exists for the key.
        return (List<Map<String, Object>>) ((Map<String, Object>) server.state().area("cart").get("carts")).get("10001");
    }

    static String text(Activity a, String id) {
        // The view is looked up by its id name as a string, not by an R constant.
        return ((TextView) AppDriver.view(a, id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row (the nearest ancestor with id {@code rowId}) that shows the text. */
    static View row(View root, String text, int rowId) {
        View v = AppDriver.waitText(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (v != null && v.getId() != rowId) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("no row around " + text);
        return v;
    }

    /** Taps the text (or the nearest clickable view around it). */
    static void tapText(View root, String text) {
        View v = AppDriver.waitText(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing clickable around " + text);
        v.performClick();
        AppDriver.settle(400);
    }

    /** Taps a text in the dialog on top. */
    static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog");
        tapText(d.getWindow().getDecorView(), text);
    }

    static String dialogText() {
        // Unlike tapInDialog there is no null check, so with no dialog shown this fails with a
        // NullPointerException.
        return AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

}
