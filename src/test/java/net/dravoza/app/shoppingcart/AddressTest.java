/*
 * Exercises the shipping-address screens of the app under Robolectric against a stub API server
 * started once per class, with a fresh app process per test. The first test walks the address list
 * from the personal centre through add, validation refusals, edit-to-default and delete, reading
 * the server's stored addresses after each save to confirm which request changed what, then checks
 * that two settings routes reach the same list. The second test checks that the select screen, for
 * a user with no address, opens the add screen on first display but not again when the user comes
 * back without saving. openRow and summary are shared helpers for reopening a row and rendering
 * the stored list compactly.
 */
package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.content.Intent;

import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.address.gui.AddressListActivity;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    public void personalCentreAddressListAddsEditsSetsDefaultDeletesAndRefusesAnEmptyNameOrPhone() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        Activity list = Steps.openFromPersonalCenter(main, "收货地址");
        assertTrue(list.getClass().getName(), list instanceof AddressListActivity);
        AppDriver.settle(800);
        android.widget.ListView rows = (android.widget.ListView) AppDriver.view(list, "address_list");
        // The list starts with the single address seeded on the server for this user, marked as
        // default.
        assertEquals(1, rows.getChildCount()); // address/selectlist: the seeded address
        assertEquals("林小果", Steps.text(rows.getChildAt(0), net.dravoza.app.R.id.address_name));
        assertNotNull(AppDriver.findText(rows.getChildAt(0), "默认")); // the seeded address is the default
        // The title bar's right text opens the add screen, which is the same activity class as the
        // detail/edit screen.
        AppDriver.tap(list, "jp_title_right_text");
        Intent addIntent = AppDriver.nextStarted();
        Activity add = AppDriver.start(addIntent);
        assertTrue(add instanceof AddressDetailOrAddActivity);
        AppDriver.tap(add, "address_edit_save");
        // Saving an empty form is refused on the name first, before any other field is checked.
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.type(add, "address_edit_name", "王小梨");
        // A seven-digit mobile is refused as an invalid phone; the eleven-digit one typed next
        // passes.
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
        // A successful save closes the add screen, and the server list for key 10001 grows from 1
        // to 2 entries.
        assertTrue(add.isFinishing());
        java.util.List<?> saved = (java.util.List<?>) server.state().area("addresses").get("10001");
        assertEquals(2, saved.size());
        assertTrue(String.valueOf(saved).contains("王小梨"));

        // edit the new one into the default (address/update), then delete the old one (address/delete)
        Activity edit = openRow(main, "王小梨");
        AppDriver.type(edit, "address_edit_addr", "中山路 9 号");
        AppDriver.tap(edit, "address_edit_default");
        AppDriver.tap(edit, "address_edit_save");
        AppDriver.settle(600);
        assertTrue(edit.isFinishing());
        // Making the new address default flips the seeded one's is_default to 0, so exactly one
        // entry is default at any time.
        assertEquals("[林小果 0, 王小梨 中山路 9 号 1]", summary());
        Activity old = openRow(main, "林小果");
        AppDriver.tap(old, "address_edit_delete");
        AppDriver.settle(600);
        assertTrue(old.isFinishing());
        // After deleting the old entry only the edited address remains, still default.
        assertEquals("[王小梨 中山路 9 号 1]", summary());

        // 设置 → 收货地址 and 设置 → 个人资料 → 收货地址 open the same list
        AppDriver.tap(main, "settingButton");
        Activity setting = AppDriver.start(AppDriver.nextStarted());
        Steps.tapText(setting.getWindow().getDecorView(), "收货地址");
        // Each route is checked by the activity class it starts, not by content; the settings
        // screen stays open so both taps are made on it.
        assertTrue(AppDriver.start(AppDriver.nextStarted()) instanceof AddressListActivity);
        Steps.tapText(setting.getWindow().getDecorView(), "个人资料");
        Activity profile = AppDriver.start(AppDriver.nextStarted());
        Steps.tapText(profile.getWindow().getDecorView(), "收货地址");
        assertTrue(AppDriver.start(AppDriver.nextStarted()) instanceof AddressListActivity);
    }

    @Test
    public void selectWithNoAddressOpensTheAddScreenOnlyOnceWhenTheUserLeavesItUnsaved() throws Exception {
        // This user starts with no saved address, so the select screen has nothing to offer and
        // opens the add screen itself.
        AppDriver.firstRun(server, "13800000002"); // a user with no address yet
        AppDriver.settle(800);
        ActivityController<AddressSelectActivity> select = Robolectric.buildActivity(AddressSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressSelectActivity.class)).setup();
        AppDriver.settle(600);
        // The first display of the select screen starts the add screen exactly once.
        assertEquals(AddressDetailOrAddActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // Pause and stop, then restart and resume, replay the select screen becoming visible again
        // after the user backs out of the add screen unsaved.
        select.pause().stop(); // the add screen covers the list; the user backs out of it without saving
        select.restart().resume();
        AppDriver.settle(600);
        // No second add screen was started on coming back, so the automatic redirect happens only
        // on first display.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the address list from the personal centre again and taps the row showing the name. */
    private static Activity openRow(MainActivity main, String name) throws Exception {
        Activity list = Steps.openFromPersonalCenter(main, "收货地址");
        Steps.tapText(AppDriver.view(list, "address_list"), name);
        return AppDriver.start(AppDriver.nextStarted());
    }

    /**
     * Renders the stored addresses under key 10001 as "[name default, …]"; the street is included
     * only for the added address, so the expected strings check that its edit was saved.
     */
    private static String summary() {
        StringBuilder sb = new StringBuilder("[");
        for (Object o : (java.util.List<?>) server.state().area("addresses").get("10001")) {
            java.util.Map<?, ?> a = (java.util.Map<?, ?>) o;
            // A length above 1 means something follows the opening bracket, so the separator goes
            // only between entries.
            if (sb.length() > 1) sb.append(", ");
            sb.append(a.get("username")).append(' ').append(a.get("username").equals("王小梨") ? a.get("addr") + " " : "").append(a.get("is_default"));
        }
        return sb.append(']').toString();
    }
}
