/*
 * Covers the feedback form reached from the personal center. One test sends feedback with a
 * screenshot, then finds it in the complaint records and their detail and also opens the example
 * picture and the service contacts. The others check that the picture deleted is the one tapped
 * and that flags marked chosen by the server decide what the form requires. Each test starts a new
 * app process and a first run, while the server is started once for the class. uploadScreenshot
 * supplies pictures by answering the album request with a JPEG it writes.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.ComplainDetailActivity;
import net.dravoza.app.personalcenter.gui.ComplainListActivity;
import net.dravoza.app.personalcenter.gui.ContactServiceActivity;
import net.dravoza.app.personalcenter.gui.FeedbackActivity;
import net.dravoza.app.personalcenter.gui.ShowBigImageActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
     * Gives each test a new app process through AppDriver before it signs in.
     */
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void feedbackSentFromPersonalCenterShowsInComplaintRecordsAndItsDetail() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        View page = PersonalCenterTest.openPersonalCenter(main);
        Screens.tapText(page, "意见反馈");
        Activity feedback = AppDriver.start(AppDriver.nextStarted());
        assertEquals(FeedbackActivity.class, feedback.getClass());
        AppDriver.settle(500);
        View screen = feedback.getWindow().getDecorView();
        View field = AppDriver.view(feedback, "feedback_edit"); // the text field spans the screen, not cut off at its side
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // The field must be shown, start inside the screen, cover more than half its width and end
        // within it.
        assertTrue(field.isShown() && at[0] >= 0 && field.getWidth() > screen.getWidth() / 2 && at[0] + field.getWidth() <= screen.getWidth());
        assertEquals("the banner spans the page", screen.getWidth(), AppDriver.view(feedback, "feedback_banner").getWidth());
        View submit = AppDriver.view(feedback, "feedback_submit");
        // Keeps the submit button's drawable from before the form is filled, so a later check can
        // show that its look changes and not only its enabled flag.
        android.graphics.drawable.Drawable disabledLook = submit.getBackground().getCurrent();

        Screens.tapText(screen, "功能建议");
        Screens.tapText(screen, "页面体验");
        AppDriver.type(feedback, "feedback_edit", "希望增加夜间模式");
        assertTrue("a described form's 提交 looks enabled", submit.isEnabled() && submit.getBackground().getCurrent() != disabledLook);
        uploadScreenshot(feedback, 0, "night"); // a screenshot picked from the album and uploaded
        AppDriver.tap(feedback, "feedback_submit");
        AppDriver.settle(600);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The server keeps each submitted feedback as a map in the list under p4's feedbacks.
        List<Map<String, Object>> sent = (List<Map<String, Object>>) server.state().area("p4").get("feedbacks");
        assertEquals("希望增加夜间模式", sent.get(0).get("msg"));

        // the complaint records, from the feedback screen's title bar
        Screens.tapText(page, "意见反馈");
        Activity again = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(300);
        Screens.tapText(again.getWindow().getDecorView(), "投诉记录");
        Activity records = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ComplainListActivity.class, records.getClass());
        AppDriver.settle(600);
        // The record's text puts the chosen group in brackets before the message.
        assertEquals("【功能建议】希望增加夜间模式", Screens.textContaining(records.getWindow().getDecorView(), "希望增加夜间模式"));

        // a record opens its detail
        Screens.tapText(records.getWindow().getDecorView(), "【功能建议】希望增加夜间模式");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ComplainDetailActivity.class, detail.getClass());
        AppDriver.settle(600);
        assertEquals("希望增加夜间模式", Screens.textContaining(detail.getWindow().getDecorView(), "希望增加夜间模式"));
        // The first child of complainImageView holds the uploaded screenshot; it must be shown and
        // have a drawable.
        ImageView shot = (ImageView) ((android.view.ViewGroup) AppDriver.view(detail, "complainImageView")).getChildAt(0);
        assertTrue(shot.isShown());
        assertNotNull("the screenshot shows", shot.getDrawable());

        // the example picture of a goods problem opens large
        View form = again.getWindow().getDecorView();
        Screens.tapText(form, "商品问题");
        Screens.tapText(form, "质量问题");
        // Both flags are looked up after the tap so their selection and backgrounds can be
        // compared.
        View chosen = Screens.withText(form, "质量问题"), other = Screens.withText(form, "发错货"); // a chosen flag looks chosen
        assertTrue(chosen.isSelected() && !other.isSelected());
        // Different constant states show that the chosen flag's background comes from another
        // drawable than the unchosen one.
        assertNotEquals(other.getBackground().getCurrent().getConstantState(), chosen.getBackground().getCurrent().getConstantState());
        AppDriver.tap(again, "photo_select_example");
        Intent big = AppDriver.nextStarted();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The example picture's URL points at the test server, so the large view loads it from
        // there.
        assertEquals(server.baseUrl() + "pic/feedback/goods.png", big.getStringExtra("imgUrl"));
        Activity image = AppDriver.start(big);
        AppDriver.tap(image, "big_image");
        assertTrue(image.isFinishing());

        // the form's banner leads to the customer service's contacts
        AppDriver.tap(again, "feedback_banner");
        Activity contact = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ContactServiceActivity.class, contact.getClass());
        AppDriver.settle(500);
        assertEquals("400-800-0000", ((TextView) AppDriver.view(contact, "contact_service_num")).getText().toString());
        assertNotNull("the service's QR code shows", ((ImageView) AppDriver.view(contact, "contact_service_img")).getDrawable());
    }

    /** A deleted picture is not sent: the one tapped, not the last. */
    @SuppressWarnings("unchecked")
    @Test
    public void aDeletedPictureIsNotSent() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        Screens.tapText(PersonalCenterTest.openPersonalCenter(main), "意见反馈");
        Activity feedback = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        Screens.tapText(feedback.getWindow().getDecorView(), "功能建议");
        Screens.tapText(feedback.getWindow().getDecorView(), "页面体验");
        AppDriver.type(feedback, "feedback_edit", "图片删掉一张");
        android.view.ViewGroup grid = (android.view.ViewGroup) AppDriver.view(feedback, "mFlexboxLayout");
        uploadScreenshot(feedback, 0, "shot0"); // two screenshots, one after the other
        uploadScreenshot(feedback, 1, "shot1");
        // The first picture is deleted while the second one's filename is kept; the sent pics must
        // hold only that name, which shows that the tapped item is removed rather than the last
        // one.
        net.dravoza.app.personalcenter.view.FeedbackImageItemView first = (net.dravoza.app.personalcenter.view.FeedbackImageItemView) grid.getChildAt(0);
        String kept = ((net.dravoza.app.personalcenter.view.FeedbackImageItemView) grid.getChildAt(1)).getImageBean().getFilename();
        first.getDelete().performClick();
        AppDriver.tap(feedback, "feedback_submit");
        AppDriver.settle(600);

        List<Map<String, Object>> sent = (List<Map<String, Object>>) server.state().area("p4").get("feedbacks");
        assertEquals("图片删掉一张", sent.get(0).get("msg"));
        assertEquals(java.util.Collections.singletonList(kept), sent.get(0).get("pics"));
    }

    /** A flag the server marks chosen counts as chosen, and each type asks for its own pictures: 售后推诿 a chat screenshot, 承诺未兑现 none. */
    @SuppressWarnings("unchecked")
    @Test
    public void chosenFlagsDecideWhatTheFormAsksFor() throws Exception {
        // Finds the flag with id 132 in the seeded feedback types, which are groups that each hold
        // a list of flags.
        Map<String, Object> promise = null;
        for (Object group : (List<Object>) ((Map<String, Object>) server.state().seedList("p4_feedback_types").get(0)).get("list"))
            for (Object flag : (List<Object>) ((Map<String, Object>) group).get("list"))
                if ("132".equals(((Map<String, Object>) flag).get("id"))) promise = (Map<String, Object>) flag;
        // Marks the flag chosen in the seed; the finally block sets it back, so later tests see
        // the seed as before.
        promise.put("select", 1);
        try {
            MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
            Screens.tapText(PersonalCenterTest.openPersonalCenter(main), "意见反馈");
            Activity feedback = AppDriver.start(AppDriver.nextStarted());
            AppDriver.settle(500);
            View form = feedback.getWindow().getDecorView();
            // Opening 服务问题 shows 承诺未兑现 already chosen because of the seed change above.
            Screens.tapText(form, "服务问题"); // 承诺未兑现 comes chosen
            Screens.tapText(form, "售后推诿");
            AppDriver.type(feedback, "order_no_edit", "20261218001");
            AppDriver.type(feedback, "feedback_edit", "说好的赠品没有");
            AppDriver.tap(feedback, "feedback_submit");
            AppDriver.settle(300);
            // With 售后推诿 chosen as well, the screenshot becomes required and the submit is refused.
            assertEquals("请上传聊天截图", ShadowToast.getTextOfLatestToast());

            // Tapping 售后推诿 again unselects it, leaving 承诺未兑现 alone, whose pictures are optional.
            Screens.tapText(form, "售后推诿"); // 承诺未兑现 alone: its pictures are optional
            AppDriver.tap(feedback, "feedback_submit");
            AppDriver.settle(600);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            Map<String, Object> sent = ((List<Map<String, Object>>) server.state().area("p4").get("feedbacks")).get(0);
            assertEquals("说好的赠品没有", sent.get("msg"));
            // The type field lists the chosen flag ids, each followed by a comma, so only 132 was
            // sent.
            assertEquals("132,", sent.get("type"));
        } finally {
            promise.put("select", 0);
        }
    }

    /** Taps the picture grid's slot, picks a small JPEG named after name from the album, and waits for its upload. */
    private static void uploadScreenshot(Activity feedback, int slot, String name) throws Exception {
        ((net.dravoza.app.personalcenter.view.FeedbackImageItemView) ((android.view.ViewGroup) AppDriver.view(feedback, "mFlexboxLayout"))
                .getChildAt(slot)).getImageView().performClick();
        Activity picker = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(picker, "photo_select_album");
        // Writes a 40 by 40 JPEG at quality 90 to a temp file whose name starts with name, so each
        // upload is its own file.
        java.io.File file = java.io.File.createTempFile(name, ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the album request the picker started with the file's Uri, as a gallery pick
        // would.
        org.robolectric.Shadows.shadowOf(picker).receiveResult(org.robolectric.Shadows.shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        // Waits a second so the picture's upload can finish before the caller goes on.
        AppDriver.settle(1000);
    }
}
