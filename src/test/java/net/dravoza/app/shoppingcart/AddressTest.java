package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.content.Intent;

import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.address.gui.AddressListActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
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
    public void personalCentreAddressListAddsOneAndRefusesAnEmptyNameOrPhone() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        Activity list = Steps.openFromPersonalCenter(main, "收货地址");
        assertTrue(list.getClass().getName(), list instanceof AddressListActivity);
        AppDriver.settle(800);
        android.widget.ListView rows = (android.widget.ListView) AppDriver.view(list, "address_list");
        assertEquals(1, rows.getAdapter().getCount()); // address/selectlist: the seeded address
        assertEquals("林小果", Steps.text(rows.getAdapter().getView(0, null, rows), net.dravoza.app.R.id.address_name));

        AppDriver.tap(list, "jp_title_right_text");
        Intent addIntent = AppDriver.nextStarted();
        Activity add = AppDriver.start(addIntent);
        assertTrue(add instanceof AddressDetailOrAddActivity);
        AppDriver.tap(add, "address_edit_save");
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.type(add, "address_edit_name", "王小梨");
        AppDriver.type(add, "address_edit_mobile", "1390000");
        AppDriver.tap(add, "address_edit_save");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        AppDriver.type(add, "address_edit_mobile", "13900000009");
        AppDriver.type(add, "address_edit_province", "江苏省");
        AppDriver.type(add, "address_edit_city", "南京市");
        AppDriver.type(add, "address_edit_town", "鼓楼区");
        AppDriver.type(add, "address_edit_addr", "中山路 8 号");
        AppDriver.tap(add, "address_edit_save");
        AppDriver.settle(600);
        assertTrue(add.isFinishing());
        java.util.List<?> saved = (java.util.List<?>) server.state().area("addresses").get("10001");
        assertEquals(2, saved.size());
        assertTrue(String.valueOf(saved).contains("王小梨"));
        AppDriver.settle(800);
    }
}
