/*
 * Holds the UI steps shared by the order, logistics and after-sales tests, all driven through
 * AppDriver with settle pauses between them. checkout opens most tests: it logs a user in, adds
 * one cart line through CartManager and checks it out. It can also pay the wallet part with a pay
 * password, and it waits for the payment result screen. This leaves one order, which order and
 * status read back from the server's orders area. The other steps find views by text, tag or
 * position, tap them and start the activity the tap asked for, so each step needs the previous one
 * to have settled.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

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
        // An empty password skips both the wallet switch and the pay pad.
        return checkout(server, "");
    }

    /** As checkout, with the wallet paying its part when a pay password (set before) is given. */
    static MainActivity checkout(ApiServer server, String payPassword) throws ClassNotFoundException {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // The cart line is added through CartManager on an io thread rather than through the UI,
        // and the 400 ms settle gives the request time to finish before the cart tab opens.
        CartManager.getInstance().requestAddCart("50011", "5001", "2", "", "").subscribeOn(Schedulers.io()).subscribe();
        AppDriver.settle(400);
        // Child 3 is the cart tab, found under fragment tag "3"; its button label "结算(1)" expects
        // exactly the one line just added.
        main.getBottomTabView().getLinearLayout().getChildAt(3).performClick();
        AppDriver.settle(800);
        tapText(main.getSupportFragmentManager().findFragmentByTag("3").getView(), "结算(1)");
        Activity confirm = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        if (!payPassword.isEmpty()) {
            // The wallet switch must be on before gopay is tapped, so that the order is created
            // with the wallet part.
            AppDriver.tap(confirm, "wallet_switch");
            AppDriver.settle(600);
        }
        AppDriver.tap(confirm, "orderconfirm_bottom_gopay");
        AppDriver.settle(1000);
        if (!payPassword.isEmpty()) {
            // Each digit key on the pad is found by a tag equal to that digit, so the password can
            // only use characters the pad tags.
            View pad = AppDriver.view(AppDriver.start(AppDriver.nextStarted()), "keyboard_pad"); // the pay password dialog
            for (char c : payPassword.toCharArray()) pad.findViewWithTag(String.valueOf(c)).performClick();
            AppDriver.settle(1000);
        }
        // Whether or not the wallet paid, checkout always ends on PaymentResultActivity.
        AppDriver.follow(AppDriver.nextStarted(), "net.dravoza.app.pay.gui.PaymentResultActivity", 3000);
        return main;
    }

    /** The user's one order in the stand-in. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> order(ApiServer server) {
        // Always reads entry 0 of the orders list, so the helpers assume one order. An empty list
        // throws IndexOutOfBoundsException.
        return ((List<Map<String, Object>>) server.state().area("orders").get("list")).get(0);
    }

    static int status(ApiServer server) {
        // Going through Number accepts whichever numeric type the map holds for status.
        return ((Number) order(server).get("status")).intValue();
    }

    /** Taps the personal-centre tab and then the order entry with the tag given; returns the order list. */
    static Activity openOrders(MainActivity main, String tag) throws ClassNotFoundException {
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        View entry = null;
        // Polls up to 50 times at 200 ms, about 10 s, because the centre fragment and its tagged
        // entries appear only after its data loads. If no entry ever appears, entry stays null and
        // the click below throws NullPointerException.
        for (int i = 0; i < 50 && entry == null; i++) { // the centre's entries come with its data
            AppDriver.settle(200);
            android.support.v4.app.Fragment centre = main.getSupportFragmentManager().findFragmentByTag("4");
            entry = centre == null || centre.getView() == null ? null : centre.getView().findViewWithTag(tag);
        }
        entry.performClick();
        Activity list = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        return list;
    }

    /** The page the order list's ViewPager shows now. */
    static View currentPage(Activity list) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) AppDriver.view(list, "viewPager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, and the one shown is the child whose left edge equals the
            // pager's scroll offset. For example, scrollX 0 picks the page at left 0.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // Reached when no edge matches the offset, for example while the pager is between pages.
        throw new AssertionError("no current page");
    }

    /** On the order detail: the goods' after-sales button, a type and a reason; returns the application form. */
    static Activity applyForm(Activity detail, String type, int reason) throws ClassNotFoundException {
        tapText(root(detail), "申请售后");
        Activity types = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(600);
        tapText(root(types), type);
        AppDriver.settle(600);
        // The reasons open in a PopupWindow rather than a dialog, so they are fetched as the
        // application's latest popup window.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView reasons = (android.widget.ListView) popup.getContentView().findViewById(net.dravoza.app.R.id.list);
        // reason serves as both position and id, and getChildAt(reason) needs that row to be laid
        // out.
        reasons.performItemClick(reasons.getChildAt(reason), reason, reason);
        Activity form = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        return form;
    }

    /** On the application form: a photo picked from the gallery (a gallery app is there) is added and uploaded. */
    static void addPhoto(Activity form) throws Exception {
        java.io.File photo = java.io.File.createTempFile("proof", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        android.content.Intent pick = new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Registering a ResolveInfo for the ACTION_PICK images intent makes the package manager
        // report an activity that can take the gallery pick.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        android.widget.AdapterView<?> images = (android.widget.AdapterView<?>) AppDriver.view(form, "grid");
        images.performItemClick(images.getChildAt(0), 0, images.getItemIdAtPosition(0)); // the "add" tile
        Activity chooser = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(chooser, "photo_select_album");
        android.content.Intent sent = AppDriver.nextStarted();
        // The album pick is answered by hand with RESULT_OK and the temp file's Uri, and the 800
        // ms settle lets the upload run.
        org.robolectric.Shadows.shadowOf(chooser).receiveResult(sent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        AppDriver.settle(800);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the text (or the nearest clickable view around it). */
    static void tapText(View root, String text) {
        View v = AppDriver.waitText(root, text);
        if (v == null) throw new AssertionError("no text " + text + " in " + AppDriver.screenText(root));
        while (v != null && !v.hasOnClickListeners() && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing clickable around " + text);
        v.performClick();
        // Every tap is followed by a 400 ms settle, so callers can read the next started intent
        // straight away.
        AppDriver.settle(400);
    }

    static View dialogRoot() {
        // Only the most recently shown dialog is taken; an older dialog still open is never
        // chosen.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog");
        return d.getWindow().getDecorView();
    }

}
