/*
 * Exercises a VIP's income screens against a stub server started once for the class. Before each
 * test the app gets a fresh process while the server and its state stay, so orders placed by one
 * test remain for the others. Orders are placed per user id through VipSteps and then moved
 * between states by editing the stored order map in place. A paid order lists as pending, status 4
 * moves it to credited, and status 0 or a refund leaves it out. The screens are reached by deep
 * links and from entries on 我的 and the VIP tab; order finds a stored order by its number.
 */
package net.dravoza.app.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.PersonalCenterTest;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the income pages a VIP opens from the links of 我的 and the VIP tab. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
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
        // Resets the app only; the server's orders and refunds from earlier tests are still there.
        AppDriver.newProcess();
    }

    @Test
    public void vipSeesIncomeIncomeDetailAndOwnOrders() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        VipSteps.placeOrder(server, "10003", "D20261214333"); // a fan's order
        Activity income = VipSteps.openLink("dravoza://jump?type=12");
        assertEquals("IncomeActivity", income.getClass().getSimpleName());
        VipSteps.assertShows(income, "购买人:果粉小米");
        android.widget.ScrollView page = (android.widget.ScrollView) AppDriver.view(income, "mScrollView");
        // Scrolling by the page's height brings the sticky tab strip up in place of the title
        // text.
        page.scrollTo(0, page.getHeight()); // the user scrolls the page: the tab strip takes the title's place
        AppDriver.settle(200);
        assertTrue(AppDriver.view(income, "title_tab").isShown() && !AppDriver.view(income, "title_text").isShown());
        AppDriver.touch(AppDriver.findText(income.getWindow().getDecorView(), "其他收益"));
        // Touching the third tab's label must move the pager to item 2.
        assertEquals(2, ((ViewPager) AppDriver.view(income, "viewPager")).getCurrentItem());
        VipSteps.assertShows(income, "分享活动奖励"); // 其他收益: the income not from orders

        VipSteps.placeOrder(server, "10002", "D20261214901"); // his own order, received: a credited cashback
        // Editing the stored map takes effect on the screens' next request, and status 4 marks the
        // order received, which credits the cashback.
        order("D20261214901").put("status", 4);

        // income detail of the pending income only: 我的's 今日预估
        PersonalCenterTest.openPersonalCenter(main);
        VipSteps.tapRow(main, "今日预估");
        Activity detail = VipSteps.next();
        assertEquals("IncomeDetailActivity", detail.getClass().getSimpleName());
        VipSteps.assertShows(detail, "待到账明细");
        VipSteps.assertShows(detail, "3.20");
        // D20261214002 and D20261201001 are placed by no test, so they come with the server's
        // starting state: the first pending, the second already credited.
        VipSteps.assertShows(detail, "D20261214002");
        assertTrue(!VipSteps.shows(detail, "D20261201001"));
        // The figure beside the label is read first so the credited screen's total_money can be
        // compared with it.
        android.view.View figure = (android.view.View) AppDriver.findText(main.getWindow().getDecorView(), "累计收益").getParent();
        String total = ((android.widget.TextView) figure.findViewById(net.dravoza.app.R.id.content)).getText().toString();
        VipSteps.tapRow(main, "累计收益"); // the credited income, by kind of order
        Activity credited = VipSteps.next();
        VipSteps.assertShows(credited, "已到账明细");
        assertEquals(total, ((android.widget.TextView) AppDriver.view(credited, "total_money")).getText().toString());
        VipSteps.assertShows(credited, "D20261201001"); // 分享订单: the fan's order
        // The own order is credited but belongs to the other tab, so the first tab, the fans'
        // orders, must not list it.
        assertTrue(!VipSteps.shows(credited, "D20261214901"));
        AppDriver.touch(AppDriver.findText(credited.getWindow().getDecorView(), "自购订单"));
        AppDriver.settle(800);
        // After the touch the second tab's label takes the selected colour 0xFF333333.
        assertEquals(0xFF333333, ((android.widget.TextView) AppDriver.view(credited, "tab2")).getCurrentTextColor());
        VipSteps.assertShows(credited, "D20261214901");
        VipSteps.assertShows(credited, "自购返现");
        assertTrue(!VipSteps.shows(credited, "D20261201001"));

        // Child 2 of the strip is the VIP tab, whose entry is waited for before its row is tapped.
        main.getBottomTabView().getLinearLayout().getChildAt(2).performClick(); // the VIP tab's 自购返现
        AppDriver.waitText(main.getWindow().getDecorView(), "自购返现");
        VipSteps.tapRow(main, "自购返现");
        Activity own = VipSteps.next();
        assertEquals("NewVipIncomeOrderActivity", own.getClass().getSimpleName());
        VipSteps.assertShows(own, "购买人:果友阿青");          // his own order,
        assertTrue(!VipSteps.shows(own, "购买人:果粉小米"));     // not his fan's
    }

    /** The income page's 自购订单 tab lists the VIP's own orders. */
    @Test
    public void incomeOwnOrdersTabShowsOwnOrders() throws Exception {
        AppDriver.firstRun(server, "13800000002");
        VipSteps.placeOrder(server, "10002", "D20261214902"); // his own order
        Activity income = VipSteps.openLink("dravoza://jump?type=12");
        ((ViewPager) AppDriver.view(income, "viewPager")).setCurrentItem(1);
        AppDriver.settle(800);
        VipSteps.assertShows(income, "购买人:果友阿青");
    }

    /** A fan's paid order is pending income, received it is credited; a closed order and refunded goods earn none. */
    @Test
    public void fansOrderIncomeFollowsTheOrder() throws Exception {
        AppDriver.firstRun(server, "13800000002");
        VipSteps.placeOrder(server, "10003", "D20261214601"); // paid
        VipSteps.placeOrder(server, "10004", "D20261214602");
        // Closed before the pending list is first loaded, so it never appears there.
        order("D20261214602").put("status", 0); // closed
        Activity pending = VipSteps.openLink("dravoza://jump?type=13&content={\"status\":\"1\"}");
        VipSteps.assertShows(pending, "D20261214601");
        assertTrue(!VipSteps.shows(pending, "D20261214602"));
        order("D20261214601").put("status", 4); // the fan received it
        // Opened again so the list is fetched with the changed status.
        pending = VipSteps.openLink("dravoza://jump?type=13&content={\"status\":\"1\"}");
        assertTrue(VipSteps.shows(pending, "D20261214002") && !VipSteps.shows(pending, "D20261214601"));
        String credited = "dravoza://jump?type=13&content={\"status\":\"2\"}";
        VipSteps.assertShows(VipSteps.openLink(credited), "D20261214601");
        // One refund record for the order's first goods line, stored under the refunds area's
        // "list" key.
        server.state().area("refunds").put("list", new java.util.ArrayList<>(java.util.Collections.singletonList( // the fan's 退货退款
                net.dravoza.stubs.api.Api.map("uid", "10003", "sgid", "D20261214601_0", "order_no", "D20261214601", "type", "2", "num", 1))));
        Activity refunded = VipSteps.openLink(credited);
        // The refund drops the order from credited income, while the older credited order stays.
        assertTrue(VipSteps.shows(refunded, "D20261201001") && !VipSteps.shows(refunded, "D20261214601"));
        AppDriver.touch(AppDriver.findText(refunded.getWindow().getDecorView(), "自购订单")); // none credited: empty, tabs stay
        AppDriver.settle(800);
        // An empty tab shows the empty message yet keeps its tab bar on screen.
        assertTrue(VipSteps.shows(refunded, "暂无收益明细") && AppDriver.view(refunded, "selectLayout").isShown());
    }

    /** A link with the word content in an earlier parameter still opens the income its content asks for. */
    @Test
    public void linkWithContentInItsSourceOpensTheCreditedIncome() throws Exception {
        AppDriver.firstRun(server, "13800000002");
        // The source value contains the word content before the real content parameter, and the
        // link must still open the credited list its status asks for.
        VipSteps.assertShows(VipSteps.openLink("dravoza://jump?source=push_content&type=13&content={\"status\":\"2\"}"), "已到账明细");
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> order(String orderNo) {
        // A linear scan of the stored orders: a missing list fails with a NullPointerException,
        // and an unknown number falls through to the AssertionError.
        for (Object o : (java.util.List<Object>) server.state().area("orders").get("list")) {
            if (orderNo.equals(((java.util.Map<String, Object>) o).get("order_no"))) return (java.util.Map<String, Object>) o;
        }
        throw new AssertionError("no order " + orderNo);
    }
}
