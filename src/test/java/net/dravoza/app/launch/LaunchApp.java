package net.dravoza.app.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.stubs.api.ApiServer;
import net.dravoza.stubs.im.ImServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The start command (README): runs the app under Robolectric as Android would. Without a screen it starts the
 * launcher Activity and follows the app's own Intents; with -Ddravoza.screen=CLASS (and -Ddravoza.extras=k=v,k=v)
 * it opens that screen; with -Ddravoza.user=MOBILE (and no screen) the user taps through the guide and logs in with
 * the SMS code the stand-in sent, as on a first run. Prints the text of the screen it reaches and writes target/launch/screen.png.
 * Not a test: surefire's default includes leave it out; the start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private static ApiServer server;
    private static ImServer im;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
        im = new ImServer(server).start();
        System.setProperty("dravoza.im.url", im.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        im.stop();
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        AppDriver.installSignature();
        // An empty value means the launcher Intent, exactly as a home screen would start the app.
        String screen = System.getProperty("dravoza.screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
            // Every extra is put as a String. Example: "id=5,q=a=b" gives id "5" and q "a=b",
            // since only the first '=' splits; pairs without '=' or with an empty key, and the
            // empty default, are skipped.
            for (String pair : System.getProperty("dravoza.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String user = System.getProperty("dravoza.user", "");
        Activity top;
        // The first-run path is taken only without a screen; with both properties set, the user is
        // ignored.
        if (!user.isEmpty() && screen.isEmpty()) {
            // the first run of a user who taps through the guide and logs in with the SMS code
            top = AppDriver.firstRun(server, user);
        } else {
            // From the launcher the walk stops at MainActivity; for a named screen until is null,
            // so it ends after 3 s with no new Intent.
            top = AppDriver.follow(intent, screen.isEmpty() ? "net.dravoza.app.mainTab.gui.MainActivity" : null, 3000);
        }

        File dir = new File(System.getProperty("dravoza.launch.out", "target/launch"));
        dir.mkdirs();
        View decor = top.getWindow().getDecorView();
        StringBuilder text = new StringBuilder("activity: " + top.getClass().getName() + "\n");
        dump(decor, "", text);
        // Written as UTF-8 so non-ASCII screen texts survive in the file.
        try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "screen.txt")), true, "UTF-8")) {
            out.print(text);
        }
        System.out.print(text);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode set on the class, drawing produces real pixels; at w360dp
        // xhdpi the decor is 720 px wide.
        decor.draw(new Canvas(bmp));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen written to " + new File(dir, "screen.png").getAbsolutePath());
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // Hidden and gone views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // ids made in code have no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example line: "TextView #title \"Hi\" [0,48 720x96]", position in window coordinates,
        // then size in pixels.
        out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
