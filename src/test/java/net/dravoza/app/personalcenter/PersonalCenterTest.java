package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    /** The personal centre tab of MainActivity, as the user opens it. */
    public static View openPersonalCenter(MainActivity main) {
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
}
