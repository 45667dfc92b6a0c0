package net.dravoza.app.vipTap;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    private static ApiServer server;

    @BeforeClass
    public static void s() { server = AppDriver.startServer(); }

    @AfterClass
    public static void t() { server.stop(); }

    static void dump(View v, String ind, StringBuilder sb) {
        sb.append(ind).append(v.getClass().getSimpleName());
        if (v.getId() > 0) try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) {}
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        if (v.getVisibility() != View.VISIBLE) sb.append(" [vis=").append(v.getVisibility()).append("]");
        if (v.hasOnClickListeners()) sb.append(" [click]");
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
    }

    @Test
    public void probe() throws Exception {
        String user = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/v10_user.txt")), "UTF-8").trim();
        MainActivity main = (MainActivity) AppDriver.firstRun(server, user);
        main.getBottomTabView().getLinearLayout().getChildAt(2).performClick();
        AppDriver.settle(1500);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("2");
        StringBuilder sb = new StringBuilder();
        dump(f.getView(), "", sb);
        System.out.println("PROBE\n" + sb);
        String[] uris = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/v10_uris.txt")), "UTF-8").split("\n");
        for (String u : uris) {
            if (u.isEmpty()) continue;
            try {
                android.content.Intent in = net.dravoza.app.common.controller.DravozaController.createIntentForUri(u);
                Activity a = AppDriver.start(in);
                AppDriver.settle(1500);
                StringBuilder sb2 = new StringBuilder();
                dump(a.getWindow().getDecorView(), "", sb2);
                System.out.println("SCREEN " + u + " " + a.getClass().getSimpleName() + "\n" + sb2);
            } catch (Throwable e) {
                System.out.println("SCREEN " + u + " FAILED");
                e.printStackTrace(System.out);
            }
        }
    }
}
