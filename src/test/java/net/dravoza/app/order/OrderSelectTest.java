package net.dravoza.app.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.order.gui.OrderSelectActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the feedback form's order field opens the order picker; the order picked fills the field. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderSelectTest {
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
    public void feedbackOrderFieldIsFilledFromThePicker() throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        OrderSteps.tapText(main.getSupportFragmentManager().findFragmentByTag("4").getView(), "意见反馈");
        Activity feedback = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        View form = OrderSteps.root(feedback);
        OrderSteps.tapText(form, "商品问题");
        OrderSteps.tapText(form, "质量问题");
        AppDriver.tap(feedback, "order_no_ll");

        Intent pick = AppDriver.nextStarted();
        Activity select = AppDriver.start(pick);
        assertEquals(OrderSelectActivity.class, select.getClass());
        AppDriver.settle(800);
        AppDriver.touch(AppDriver.waitText(OrderSteps.root(select), "烟台红富士苹果")); // the order's row
        ShadowActivity picker = shadowOf(select);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        shadowOf(feedback).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
        AppDriver.settle(200);
        String orderNo = String.valueOf(OrderSteps.order(server).get("order_no"));
        assertEquals(orderNo, ((TextView) AppDriver.view(feedback, "order_no_edit")).getText().toString());
    }
}
