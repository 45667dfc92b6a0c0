/*
 * Follows a return-and-refund application through the after-sales info screen, then checks that
 * screen when there is no application. The first test builds a shipped order through OrderSteps
 * and applies with a photo. It then alternates between UI steps and checks on the first map of the
 * server's refunds area. A seller-side change, the refusal, is made by editing that map and
 * restarting the screen from a copy of its own intent. The second test starts the screen for a
 * goods line with no application and expects the not-found toast.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: a return applied for from the order detail is followed there (售后详情): its steps and negotiation record,
 * reminding the seller, sending the goods back with a company from the express list, consulting again after a
 * refusal, and withdrawing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AftersalesProgressTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Reads the server's live refunds list on every call, so changes the app makes show up at
     * once. It returns null once the list is empty, which is how the withdrawal is checked.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> refund() {
        List<Map<String, Object>> l = (List<Map<String, Object>>) server.state().area("refunds").get("list");
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void returnIsFollowedSentBackConsultedAgainAndWithdrawn() throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        // Status 3 puts the order under the "transport" entry, whose row opens the detail that
        // carries the after-sales button.
        OrderSteps.order(server).put("status", 3); // shipped
        Activity list = OrderSteps.openOrders(main, "transport");
        OrderSteps.tapText(OrderSteps.currentPage(list), "烟台红富士苹果");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        Activity form = OrderSteps.applyForm(detail, "退货退款", 0); // 不想要了
        OrderSteps.addPhoto(form);
        AppDriver.tap(form, "apply_text");
        AppDriver.settle(600);

        OrderSteps.tapText(OrderSteps.root(detail), "售后详情");
        Activity info = AppDriver.start(AppDriver.nextStarted());
        assertEquals(AftersalesRefundInfoActivity.class, info.getClass());
        AppDriver.settle(800);
        View screen = OrderSteps.root(info);
        assertNotNull(AppDriver.screenText(screen), AppDriver.waitText(screen, "退货退款：等待商家处理，请寄回商品"));
        assertEquals("售后详情", ((android.widget.TextView) AppDriver.view(info, "jp_title_text")).getText().toString()); // the info's page title
        assertNotNull(AppDriver.waitText(screen, "商家处理")); // a step
        View record = AppDriver.waitText(screen, "发起了退货退款申请"); // the negotiation record, with the proof sent
        assertNotNull(record);
        // The proof image is reached by layout position: the record text's parent, then that
        // parent's fourth child, then that child's first child. Any change to the record item's
        // layout breaks this cast chain.
        android.widget.ImageView proof = (android.widget.ImageView) ((android.view.ViewGroup) ((android.view.ViewGroup) record.getParent()).getChildAt(3)).getChildAt(0);
        // The image loads asynchronously, so this polls up to 30 times at 100 ms each, about 3 s,
        // before asserting.
        for (int i = 0; i < 30 && proof.getDrawable() == null; i++) AppDriver.settle(100);
        assertNotNull("the proof shows in the record", proof.getDrawable());

        OrderSteps.tapText(screen, "提醒商家处理");
        assertEquals("已提醒商家尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, refund().get("urged"));
        assertNotNull(AppDriver.waitText(screen, "提醒商家处理")); // now in the record
        // Opens the app's own aftersales.db and reads consult_max_id for the refund's boid. This
        // shows that the screen stored how far the negotiation record has been read.
        android.database.Cursor read = info.openOrCreateDatabase("aftersales.db", 0, null).rawQuery(
                "SELECT consult_max_id FROM hg_xieshang WHERE boid=?", new String[]{String.valueOf(refund().get("boid"))});
        assertTrue(read.moveToFirst());
        assertEquals(2, read.getInt(0)); // the record's two entries are kept as read
        read.close();

        // send the goods back: the company from the express list, then the number
        OrderSteps.tapText(screen, "填写退货物流");
        Activity write = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(write, "delivery_company");
        android.content.Intent pick = AppDriver.nextStarted();
        Activity companies = AppDriver.start(pick);
        AppDriver.settle(600);
        ExpandableListView expressList = (ExpandableListView) AppDriver.view(companies, "jp_list");
        // Clicks position 2 and passes child 2 as the item view, which assumes the first rows of
        // the express list are laid out.
        expressList.performItemClick(expressList.getChildAt(2), 2, expressList.getItemIdAtPosition(2)); // 中通快递
        // Robolectric does not deliver the picker's result on its own. It is handed to the write
        // screen by hand, with the picker's result code and intent and the original request
        // intent.
        shadowOf(write).receiveResult(pick, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        AppDriver.type(write, "delivery_number", "ZT123456");
        AppDriver.tap(write, "delivery_submit");
        AppDriver.settle(600);
        assertEquals("ZT123456", refund().get("express_no"));
        // The write screen finishing after the submit is the sign that the number was accepted.
        assertTrue(write.isFinishing());

        refund().put("refused", true); // the seller refuses
        // A fresh instance built from a copy of the old intent reloads the detail, so it reads the
        // refused flag just set on the server.
        info = AppDriver.start(new android.content.Intent(info.getIntent()));
        AppDriver.settle(800);
        screen = OrderSteps.root(info);
        assertNotNull(AppDriver.waitText(screen, "商家已拒绝申请"));
        OrderSteps.tapText(screen, "再次协商");
        // Tapping "再次协商" must clear the refused flag on the server, not just change the screen.
        assertEquals(Boolean.FALSE, refund().get("refused"));
        assertNotNull(AppDriver.waitText(screen, "再次发起协商"));

        OrderSteps.tapText(screen, "撤销申请");
        // Withdrawal asks for confirmation, and the positive button of the latest dialog gives it.
        OrderSteps.dialogRoot().findViewById(R.id.base_dialog_positive).performClick();
        AppDriver.settle(600);
        assertNull(refund());
        assertTrue(info.isFinishing());
    }

    @Test
    public void detailOfAGoodsLineWithoutAnApplicationSaysSo() throws Exception {
        // newProcess runs before firstRun, so this test logs a different user into its own app run
        // instead of reusing the first test's session.
        AppDriver.newProcess();
        AppDriver.firstRun(server, "13800000002");
        AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                AftersalesRefundInfoActivity.class).putExtra("sgid", "0-0")); // no application on it
        AppDriver.settle(800);
        assertEquals("售后记录不存在", ShadowToast.getTextOfLatestToast());
    }
}
