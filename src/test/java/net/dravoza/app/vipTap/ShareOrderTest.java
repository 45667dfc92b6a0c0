/*
 * Seeds one paid order from the plain fan 10003, then checks how the VIP 13800000002 sees it on
 * the share orders screen. The screen must show the buyer, the status count, the estimated income,
 * the item count, the sku text and a loaded picture. Tapping the row opens the fan's order detail
 * without the buyer's buttons. The reward income tab of the same screen must show other income and
 * none of the order rows. The server and the helpers vipTab, open, shows, comesUp, find and texts
 * come from VipTapTestBase.
 */
package net.dravoza.app.vipTap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.ShareOrderActivity;
import net.dravoza.app.vipTap.gui.TutorDetailActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vipTap.gui.VipTeacherActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: the share orders of the VIP tab: the fans orders, and the reward income tab beside them. */
@RunWith(RobolectricTestRunner.class)
public class ShareOrderTest extends VipTapTestBase {
    @Test
    public void shareOrdersListTheFansOrders() throws Exception {
        // The order goes into the same list the server already holds, creating that list if it is
        // absent, so it sits beside any seeded orders.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> orders = (List<Map<String, Object>>) server.state().area("orders")
                .computeIfAbsent("list", k -> new ArrayList<Map<String, Object>>());
        Map<String, Object> goods = new HashMap<>();
        goods.put("goods_id", "5001");
        goods.put("title", "红心火龙果");
        goods.put("cprice", "29.90");
        goods.put("num", "2");
        Map<?, ?> sku = (Map<?, ?>) server.state().ask("goods.sku", "50011", null); // the goods line as checkout makes it
        goods.put("images", sku.get("images"));
        // Built as av_zvalue, a space, then av_fvalue, which the screen's sku text is checked
        // against below.
        goods.put("sku_desc", sku.get("av_zvalue") + " " + sku.get("av_fvalue"));
        Map<String, Object> order = new HashMap<>();
        order.put("uid", "10003"); // the plain fan of 13800000002 ordered
        order.put("order_no", "D20261214777");
        // Status 2 is the state the screen counts under 待发货.
        order.put("status", 2);
        // Created now, so the order falls in any current-date range the screen applies.
        order.put("created", System.currentTimeMillis());
        List<Object> lines = new ArrayList<>();
        lines.add(goods);
        order.put("goods", lines);
        orders.add(order);

        Activity share = open(vipTab("13800000002"), "推广订单");
        assertTrue(share instanceof ShareOrderActivity);
        // The screen's texts are the failure message, which shows what loaded if the buyer row
        // never comes up.
        assertTrue(texts(share.getWindow().getDecorView()), comesUp(share, "购买人:果粉小米"));
        assertTrue(shows(share, "红心火龙果"));
        assertTrue(shows(share, "待发货(1)")); // paid, not yet shipped
        // The estimated income is whatever the server works out for this order. The test fixes
        // only the shown result, not how it is computed.
        assertTrue(shows(share, "预估收益¥4.80"));
        // The count of 2 comes from the num of the single goods line.
        assertTrue(shows(share, "共2件商品"));
        assertTrue(shows(share, "5斤装  80mm")); // the goods line's sku and picture
        android.widget.ImageView picture = (android.widget.ImageView) share.findViewById(net.dravoza.app.R.id.order_list_goods_img);
        // Polls up to 30 times, settling 100 each time, because the picture arrives after the row
        // is drawn.
        for (int i = 0; i < 30 && picture.getDrawable() == null; i++) AppDriver.settle(100);
        assertNotNull(picture.getDrawable());
        View row = find(share.getWindow().getDecorView(), "购买人:果粉小米");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick(); // the row opens the fan's order
        Activity fanOrder = AppDriver.start(AppDriver.nextStarted());
        // Compared by full class name because the class lives in another package and is not
        // imported.
        assertEquals("net.dravoza.app.vip_1700.gui.FansOrderDetailActivity", fanOrder.getClass().getName());
        assertTrue(texts(fanOrder.getWindow().getDecorView()), comesUp(fanOrder, "红心火龙果"));
        assertFalse(shows(fanOrder, "申请售后")); // the inviter only looks: none of the buyer's buttons
        assertFalse(shows(fanOrder, "提醒发货"));
        // The tab switches content inside the same activity, so no new screen is started.
        AppDriver.tap(share, "reward_income"); // the reward income tab: the income not from orders
        assertTrue(texts(share.getWindow().getDecorView()), comesUp(share, "分享活动奖励"));
        assertFalse(shows(share, "红心火龙果") || shows(share, "粉丝订单返佣"));
    }
}
