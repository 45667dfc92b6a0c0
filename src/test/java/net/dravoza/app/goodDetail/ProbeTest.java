package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() { server = AppDriver.startServer(); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { View f = findText(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    static void tapText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(300);
    }

    static void tapIn(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(300);
    }

    static void tapId(View root, Activity a, String id) {
        root.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        AppDriver.settle(300);
    }

    static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" \"").append(((TextView) v).getText()).append('"');
        out.append(" ").append(v.getWidth()).append('x').append(v.getHeight()).append(v.hasOnClickListeners() ? " CLICK" : "").append("\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder("activity: " + a.getClass().getName() + "\n");
        dump(decor, "", sb);
        System.out.println("=== " + name + "\n" + sb);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream png = new FileOutputStream(new File("/tmp/ptest.goodDetail/" + name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @org.junit.Before public void np() throws Exception { Screens.newProcess(); }
    @Test
    public void probe() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(500);
        tapText(main, "烟台红富士苹果");
        Intent i = AppDriver.nextStarted();
        System.out.println("INTENT " + i + " " + i.getExtras());
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { e.printStackTrace(System.out); throw new RuntimeException(e); });
        Activity detail;
        try { detail = AppDriver.start(i); } catch (Throwable e) { e.printStackTrace(System.out); throw e; }
        AppDriver.settle(1500);
        shot(detail, "detail");
        AppDriver.tap(detail, "detail");
        AppDriver.settle(1500);
        shot(detail, "comments");
        detail.finish();
        AppDriver.settle(300);
        ((net.dravoza.app.mainTab.gui.MainActivity) main).getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(1000);
        tapText(main, "待评价");
        Intent fi = AppDriver.nextStarted();
        System.out.println("INTENT " + fi + " " + fi.getExtras());
        Activity my = AppDriver.start(fi);
        AppDriver.settle(1500);
        shot(my, "mycomment");
    }
}
