/*
 * Checks the personal centre tab of MainActivity: the header's user data, the order entry's link,
 * every section view kind with the user's own figures and links, the banner slide's link, and the
 * settings and message buttons. The static helpers ofKind and openPersonalCenter are shared with
 * the other tests of this package, which reach the tab through openPersonalCenter. Each test logs
 * in anew with firstRun after AppDriver.newProcess has run.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.bean.SlideBean;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.app.personalcenter.gui.SettingActivity;
import net.dravoza.app.personalcenter.view.PersonalCenterItem2View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem5View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem6View;
import net.dravoza.app.personalcenter.view.PersonalItemView;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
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
     * Runs before every test, so each test's firstRun starts from a fresh AppDriver process rather
     * than from the previous test's state.
     */
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    /** The first shown view of this kind under root, or null. */
    public static View ofKind(View root, Class<?> kind) {
        // The search is depth-first and pre-order, and a match is returned only when shown. A
        // hidden match's children are still searched, though isShown also fails for every view
        // under a hidden parent.
        if (kind.isInstance(root) && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = ofKind(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }

    /** The personal centre tab of MainActivity, as the user opens it. */
    public static View openPersonalCenter(MainActivity main) {
        // The fifth child of the bottom tab bar is the personal centre, and its fragment is looked
        // up by the tag "4", matching that index, after settling lets the fragment be added.
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        return ((PersonalCenterFragment) main.getSupportFragmentManager().findFragmentByTag("4")).getView();
    }

    @Test
    public void headerShowsUserAndOrderEntryOpensOrderList() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        View page = openPersonalCenter(main);
        assertEquals("果友小林", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("邀请码：10001", ((TextView) page.findViewById(R.id.invite_code)).getText().toString());

        View unpaid = page.findViewWithTag("nopay");
        assertNotNull("order count entries shown", unpaid);
        unpaid.performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.order.gui.OrderListActivity", next.getComponent().getClassName());
        Activity orders = AppDriver.start(next);
        AppDriver.settle(500);
        assertEquals(next.getComponent().getClassName(), orders.getClass().getName());
    }

    /** Every section kind of 我的 draws with the user's own figures, and a tap on each kind opens its link's screen. */
    @Test
    public void everySectionKindDrawsAndOpensItsLink() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        View page = openPersonalCenter(main);
        for (Class<?> kind : new Class<?>[]{PersonalCenterItem2View.class, PersonalCenterItem6View.class, PersonalItemView.class, PersonalCenterItem5View.class}) {
            assertNotNull(kind.getSimpleName(), ofKind(page, kind));
        }
        assertNotNull("balance of the wallet", Screens.withText(ofKind(page, PersonalCenterItem2View.class), "36.50"));
        // Each pair is a label on the page and the activity class it should start, relative to the
        // net.dravoza.app package.
        String[][] taps = {{"收藏商品", "favorites.gui.FavorActivity"}, {"每日签到", "sign.gui.SignActvity"},
                {"我的评论", "comment.gui.MyCommentActivity"}, {"会员认证", "personalcenter.gui.VIPAuthenticationActivity"}};
        for (String[] tap : taps) {
            Screens.tapText(page, tap[0]);
            // nextStarted takes each started intent off the queue, so every tap is checked against
            // its own start.
            assertEquals(tap[0], "net.dravoza.app." + tap[1], AppDriver.nextStarted().getComponent().getClassName());
        }
        ViewPager banner = (ViewPager) page.findViewById(R.id.jp_banner);
        assertTrue("banner shown", banner.isShown() && banner.getHeight() > 0);
        // A ViewPager's children are not kept in page order, so the shown slide is the child whose
        // position tag equals the current item, and the first child is only the fallback.
        View slide = banner.getChildAt(0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getTag(R.id.position_tag).equals(banner.getCurrentItem())) slide = banner.getChildAt(i);
        }
        slide.performClick();
        // The slide carries its SlideBean under R.id.image; the type query parameter of its
        // jump_url is mapped to an activity class by DravozaController.getClass, and that class
        // must be the one started.
        String link = ((SlideBean) slide.getTag(R.id.image)).jump_url;
        assertEquals(DravozaController.getClass(Uri.parse(link).getQueryParameter("type")), AppDriver.nextStarted().getComponent().getClassName());
    }

    /** 设置 and 消息 each carry their word on a colour of their own, and a touch on each opens its own screen. */
    @Test
    public void settingAndMessageButtonsShowTheirWordsAndOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        View page = openPersonalCenter(main);
        ImageView setting = (ImageView) page.findViewById(R.id.settingButton), message = (ImageView) page.findViewById(R.id.messageButton);
        for (ImageView button : new ImageView[]{setting, message}) {
            // Each button's label text equals its content description and, within the same parent,
            // must lie between the button's left and right edges.
            View word = AppDriver.findText((View) button.getParent(), button.getContentDescription().toString());
            assertTrue(button.getContentDescription() + " on its button", word != null && word.getLeft() >= button.getLeft() && word.getRight() <= button.getRight());
        }
        // Both drawables are GradientDrawables, and their default fill colours must differ.
        assertNotEquals(((GradientDrawable) setting.getDrawable()).getColor().getDefaultColor(), ((GradientDrawable) message.getDrawable()).getColor().getDefaultColor());
        AppDriver.touch(setting);
        assertEquals(SettingActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.touch(message);
        assertEquals("net.dravoza.app.message.gui.MessageActivity", AppDriver.nextStarted().getComponent().getClassName());
    }
}
