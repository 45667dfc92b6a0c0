/*
 * Exercises the user's coupon list and coupon sharing under Robolectric against a stub API server
 * started once for the class, on a tall screen. The test seeds received coupons directly into the
 * server state, then shares a held coupon, a whole coupon and a coupon split into parts, checking
 * each share as it lands in the server's share list. It then adds friends' receipts by editing
 * that same stored list in place and checks the records, the share detail, the expired tab and
 * finally which coupon checkout still offers. The steps depend on each other in order, since each
 * reads the shares left by the one before.
 */
package net.dravoza.app.shoppingcart;

import android.app.Activity;

import android.content.Intent;

import net.dravoza.app.coupon.gui.CouponActivity;
import net.dravoza.app.coupon.gui.CouponShareDialogActivity;
import net.dravoza.app.coupon.gui.CouponShareInfoActivity;
import net.dravoza.app.coupon.gui.CouponShareRecordActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.Api;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CouponTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myCouponsListTheReceivedCouponWhichIsSharedAndShowsInTheRecords() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // The received list is written straight into the server state, so the coupon list shows
        // them without going through the cart's coupon sheet.
        server.state().area("coupon_received").put("10001", Api.list("c101", "c102")); // received before in the cart's coupon sheet
        Activity coupons = Steps.openFromPersonalCenter(main, "我的优惠券");
        assertTrue(coupons.getClass().getName(), coupons instanceof CouponActivity);
        AppDriver.settle(800);
        assertNotNull(AppDriver.waitText(coupons.getWindow().getDecorView(), "水果满减券"));
        // The conditions text must sit directly inside leftLayout, the part coloured by the
        // coupon's state.
        assertEquals("the state-coloured left part holds the conditions", net.dravoza.app.R.id.leftLayout,
                ((android.view.View) AppDriver.findText(coupons.getWindow().getDecorView(), "满99可用").getParent()).getId());
        assertNotNull("a coupon given before and not yet effective shows when it starts",
                AppDriver.waitText(coupons.getWindow().getDecorView(), "2026.12.20起可用"));

        // one held before and usable today is the user's own: 分享给好友 passes mycoupon/sharecheck
        android.view.View held = AppDriver.waitText(coupons.getWindow().getDecorView(), "冬日暖橙券");
        while (held.findViewById(net.dravoza.app.R.id.coupon_share_btn) == null) held = (android.view.View) held.getParent();
        // The loop before this climbs from the coupon's title until it reaches the row that holds
        // the share button.
        AppDriver.touch(held.findViewById(net.dravoza.app.R.id.coupon_share_btn));
        AppDriver.tap(AppDriver.start(AppDriver.nextStarted()), "coupon_share_wx");
        AppDriver.settle(600);
        // New shares go to the front of the user's share list: here the held coupon's share is
        // first, and later asserts read index 0 for the newest.
        assertEquals("c106", ((Map<?, ?>) ((List<?>) server.state().area("coupon_shares").get("10001")).get(0)).get("coupon_code"));

        // the whole coupon (type 1) is shared as it is, with no parts to choose
        android.view.View whole = AppDriver.waitText(coupons.getWindow().getDecorView(), "新人专享券");
        while (whole.findViewById(net.dravoza.app.R.id.coupon_share_btn) == null) whole = (android.view.View) whole.getParent();
        AppDriver.touch(whole.findViewById(net.dravoza.app.R.id.coupon_share_btn));
        Activity shareWhole = AppDriver.start(AppDriver.nextStarted());
        // A whole coupon hides the count label, so no number of parts is asked for and the share
        // is stored with num 1.
        assertEquals(android.view.View.GONE, AppDriver.view(shareWhole, "coupon_count_label").getVisibility());
        AppDriver.tap(shareWhole, "coupon_share_wx");
        AppDriver.settle(600);
        assertEquals(1, ((Map<?, ?>) ((List<?>) server.state().area("coupon_shares").get("10001")).get(0)).get("num"));

        // share it in 3 parts with friends on WeChat: mycoupon/sharecheck
        AppDriver.touch(AppDriver.waitText(coupons.getWindow().getDecorView(), "分享给好友"));
        Activity share = AppDriver.start(AppDriver.nextStarted());
        assertTrue(share instanceof CouponShareDialogActivity);
        assertEquals("好友领取后券从你的账户扣除", Steps.text(share, "coupon_share_dialog_desc"));
        AppDriver.type(share, "coupon_count_edit", "3");
        AppDriver.tap(share, "coupon_share_wx");
        AppDriver.settle(600);
        List<?> shares = (List<?>) server.state().area("coupon_shares").get("10001");
        // Three shares now exist, newest first: the split one, the whole one and the held one.
        assertEquals(3, shares.size());
        assertEquals("c101", ((Map<?, ?>) shares.get(0)).get("coupon_code"));
        assertEquals(3, ((Map<?, ?>) shares.get(0)).get("num"));
        AppDriver.touch(AppDriver.findText(AppDriver.view(coupons, "mTabLayout"), "已使用"));
        // Tapping the 已使用 tab moves the pager to page 1, the tab's position.
        assertEquals(1, ((android.support.v4.view.ViewPager) AppDriver.view(coupons, "viewPager")).getCurrentItem());

        // the share records offer the coupon shared in parts to be shared again in parts
        Steps.tapText(coupons.getWindow().getDecorView(), "分享记录");
        android.view.View parts = AppDriver.waitText(AppDriver.start(AppDriver.nextStarted()).getWindow().getDecorView(), "水果满减券");
        while (parts.findViewById(net.dravoza.app.R.id.coupon_share_btn) == null) parts = (android.view.View) parts.getParent();
        AppDriver.touch(parts.findViewById(net.dravoza.app.R.id.coupon_share_btn));
        // Sharing again from the records shows the count label, so a coupon shared in parts can be
        // split again.
        assertEquals(android.view.View.VISIBLE, AppDriver.view(AppDriver.start(AppDriver.nextStarted()), "coupon_count_label").getVisibility());

        // a friend takes it; the share records (mycoupon/share_list) and the share detail (sharecoupon/detail)
        ((List<Object>) ((Map<String, Object>) shares.get(0)).get("received")).add(Api.map("nick_name", "小橙子", "avatar", "",
                "receive_time", "2026-12-14 20:00", "receive_money", "\u00a510", "receive_status", "已领取"));
        Steps.tapText(coupons.getWindow().getDecorView(), "分享记录");
        Activity records = AppDriver.start(AppDriver.nextStarted());
        assertTrue(records instanceof CouponShareRecordActivity);
        assertNotNull(AppDriver.waitText(records.getWindow().getDecorView(), "已被领取"));
        assertNotNull(AppDriver.waitText(records.getWindow().getDecorView(), "小橙子"));
        Activity detail = AppDriver.start(new Intent(coupons, CouponShareInfoActivity.class).putExtra("coupon_code", "c101"));
        AppDriver.settle(600);
        // The detail reads 3 parts in all and 1 received, the one added just above.
        assertEquals("共3份，已领取1份", Steps.text(detail, "share_info_count"));
        assertNotNull(AppDriver.waitText(detail.getWindow().getDecorView(), "小橙子"));

        // the one past its dates is listed under 已过期 with the expired flag
        AppDriver.touch(AppDriver.findText(AppDriver.view(coupons, "mTabLayout"), "已过期"));
        android.view.View expired = AppDriver.waitText(coupons.getWindow().getDecorView(), "秋季尝鲜券");
        while (expired.findViewById(net.dravoza.app.R.id.coupon_used_flag) == null) expired = (android.view.View) expired.getParent();
        android.widget.ImageView flag = (android.widget.ImageView) expired.findViewById(net.dravoza.app.R.id.coupon_used_flag);
        // The flag's drawable is checked by the resource it was created from, which Robolectric's
        // shadow records.
        assertEquals(net.dravoza.app.R.mipmap.coupon_expired_icon, org.robolectric.Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId());

        // friends take the whole coupon and the other parts of the one in 3: checkout (settle/info) offers neither, only the held one
        Object friend = ((List<?>) ((Map<?, ?>) shares.get(0)).get("received")).get(0);
        ((List<Object>) ((Map<String, Object>) shares.get(1)).get("received")).add(friend);
        ((List<Object>) ((Map<String, Object>) shares.get(0)).get("received")).addAll(Api.list(friend, friend));
        Steps.addToCart("50011", "5001", "4");
        Steps.tapText(Steps.openCart(main), "结算(1)");
        Activity confirm = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        // Only the held coupon remains usable, taking ¥8.00 off and leaving ¥111.60 to pay.
        assertEquals("-\u00a58.00", Steps.text(confirm, "coupon_desc"));
        assertEquals("\u00a5111.60", Steps.text(confirm, "pay_amount"));
    }
}
