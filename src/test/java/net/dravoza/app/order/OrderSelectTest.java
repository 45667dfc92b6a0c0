/*
 * Checks that the feedback form's order field is filled from the order picker. It first checks out
 * an order through OrderSteps. It then opens feedback from the fifth bottom tab and passes the
 * picker's result back to the form through Robolectric shadows. Finally it shows that a kind
 * asking for a chat screenshot is refused until a generated JPEG is uploaded, reading the sent
 * feedback from the server's p4 area.
 */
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

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the feedback form's order field opens the order picker; the order picked fills the field. A kind that asks an
 * order number and chat screenshots is refused without a picture and reaches the stand-in with both.
 */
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
        // Child 4 of the bottom tab bar is the fifth tab, the one whose fragment the next line
        // finds under tag "4".
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        OrderSteps.tapText(main.getSupportFragmentManager().findFragmentByTag("4").getView(), "意见反馈");
        Activity feedback = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        View form = OrderSteps.root(feedback);
        OrderSteps.tapText(form, "服务问题");
        // Choosing 售后推诿 after opening 服务问题 makes the form ask for an order number and a chat
        // screenshot.
        OrderSteps.tapText(form, "售后推诿"); // order number, description, chat screenshot
        AppDriver.tap(feedback, "order_no_ll");

        Intent pick = AppDriver.nextStarted();
        Activity select = AppDriver.start(pick);
        assertEquals(OrderSelectActivity.class, select.getClass());
        AppDriver.settle(800);
        AppDriver.touch(AppDriver.waitText(OrderSteps.root(select), "烟台红富士苹果")); // the order's row
        ShadowActivity picker = shadowOf(select);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        // The picker's result code and intent are handed to the form's shadow, so the form runs
        // its result handling with the order picked.
        shadowOf(feedback).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
        AppDriver.settle(200);
        // The checked-out order's number as the server stored it; the form's field must show the
        // same text.
        String orderNo = String.valueOf(OrderSteps.order(server).get("order_no"));
        assertEquals(orderNo, ((TextView) AppDriver.view(feedback, "order_no_edit")).getText().toString());

        AppDriver.type(feedback, "feedback_edit", "说好的赠品没有给");
        AppDriver.tap(feedback, "feedback_submit");
        // The first submit has no picture, so the form stops at the screenshot prompt and sends
        // nothing.
        assertEquals("请上传聊天截图", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((net.dravoza.app.personalcenter.view.FeedbackImageItemView) ((android.view.ViewGroup) AppDriver.view(feedback, "mFlexboxLayout"))
                .getChildAt(0)).getImageView().performClick();
        Activity photos = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(photos, "photo_select_album");
        java.io.File shot = java.io.File.createTempFile("chat", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The photo screen opens the album for a result; answering that intent with the file's Uri
        // returns the picture as if it had been picked from the album.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(shot)));
        AppDriver.settle(1000);
        AppDriver.tap(feedback, "feedback_submit");
        AppDriver.settle(600);
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = ((List<Map<String, Object>>) server.state().area("p4").get("feedbacks")).get(0);
        assertEquals(orderNo, sent.get("order_no"));
        assertEquals("133,", sent.get("type")); // the kind chosen
        // Exactly one picture was uploaded and sent with the feedback.
        assertEquals(1, ((List<?>) sent.get("pics")).size());
        assertTrue(feedback.isFinishing());
    }
}
