package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ProbeCartTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() { server = AppDriver.startServer(); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    static void dump(View v, String ind, StringBuilder sb) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        sb.append(ind).append(v.getClass().getSimpleName()).append(" #").append(id).append(v.isShown() ? "" : " (hidden)");
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
    }

    @Test
    public void probe() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        CartManager.getInstance().requestAddCart("50011", "5001", "2", "", "").subscribeOn(Schedulers.io()).subscribe();
        CartManager.getInstance().requestAddCart("50021", "5002", "1", "", "").subscribeOn(Schedulers.io()).subscribe();
        AppDriver.settle(800);
        main.getBottomTabView().getLinearLayout().getChildAt(3).performClick();
        AppDriver.settle(1500);
        StringBuilder sb = new StringBuilder();
        dump(main.getWindow().getDecorView(), "", sb);
        System.out.println("DUMP\n" + sb);
        System.out.println("STATE " + server.state().area("cart"));
    }
}
