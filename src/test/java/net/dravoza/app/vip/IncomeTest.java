package net.dravoza.app.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.PersonalCenterTest;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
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

    @Test
    public void vipSeesIncomeIncomeDetailAndOwnOrders() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        VipSteps.placeOrder(server, "10003", "D20261214333"); // a fan's order
        Activity income = VipSteps.openLink("dravoza://jump?type=12");
        assertEquals("IncomeActivity", income.getClass().getSimpleName());
        VipSteps.assertShows(income, "购买人:果粉小米");
        android.widget.ScrollView page = (android.widget.ScrollView) AppDriver.view(income, "mScrollView");
        page.scrollTo(0, page.getHeight()); // the user scrolls the page: the tab strip takes the title's place
        AppDriver.settle(200);
        assertTrue(AppDriver.view(income, "title_tab").isShown() && !AppDriver.view(income, "title_text").isShown());
        AppDriver.touch(AppDriver.findText(income.getWindow().getDecorView(), "其他收益"));
        assertEquals(2, ((ViewPager) AppDriver.view(income, "viewPager")).getCurrentItem());

        // income detail of the pending income only: 我的's 今日预估
        PersonalCenterTest.openPersonalCenter(main);
        VipSteps.tapRow(main, "今日预估");
        Activity detail = VipSteps.next();
        assertEquals("IncomeDetailActivity", detail.getClass().getSimpleName());
        VipSteps.assertShows(detail, "待到账明细");
        VipSteps.assertShows(detail, "3.20");
        VipSteps.assertShows(detail, "D20261214002");
        assertTrue(!VipSteps.shows(detail, "D20261201001"));
        @SuppressWarnings("unchecked") // a cashback of his own order, credited
        java.util.List<Object> records = (java.util.List<Object>) server.state().area("p4").get("income");
        records.add(net.dravoza.stubs.api.Api.map("uid", "10002", "from_uid", "10002", "amount", "1.80", "settled", "1",
                "date", "2026-12-14", "remark", "自购返现", "order_no", "D20261214901", "kind", "cashback"));
        VipSteps.tapRow(main, "累计收益"); // the credited income, by kind of order
        Activity credited = VipSteps.next();
        VipSteps.assertShows(credited, "已到账明细");
        VipSteps.assertShows(credited, "D20261201001"); // 分享订单: the fan's order
        assertTrue(!VipSteps.shows(credited, "D20261214901"));
        AppDriver.touch(AppDriver.findText(credited.getWindow().getDecorView(), "自购订单"));
        AppDriver.settle(800);
        assertEquals(0xFF333333, ((android.widget.TextView) AppDriver.view(credited, "tab2")).getCurrentTextColor());
        VipSteps.assertShows(credited, "D20261214901");
        assertTrue(!VipSteps.shows(credited, "D20261201001"));

        VipSteps.placeOrder(server, "10002", "D20261214901");
        main.getBottomTabView().getLinearLayout().getChildAt(2).performClick(); // the VIP tab's 自购返现
        AppDriver.waitText(main.getWindow().getDecorView(), "自购返现");
        VipSteps.tapRow(main, "自购返现");
        Activity own = VipSteps.next();
        assertEquals("NewVipIncomeOrderActivity", own.getClass().getSimpleName());
        VipSteps.assertShows(own, "购买人:果友阿青");          // his own order,
        assertTrue(!VipSteps.shows(own, "购买人:果粉小米"));     // not his fan's
    }
}
