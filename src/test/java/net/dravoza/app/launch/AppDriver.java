package net.dravoza.app.launch;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import net.dravoza.stubs.api.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, shared by the tests and the start command: runs the API stand-in, points the app at it
 * through its setting, and starts the Activities that the app's own Intents name, the way Android would.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the API stand-in on 127.0.0.1 and sets the app's server setting to it. */
    public static ApiServer startServer() {
        ApiServer server = new ApiServer();
        server.start();
        System.setProperty("dravoza.api.url", server.baseUrl());
        return server;
    }

    /** Lets the main looper and the app's background threads run for about {@code millis} of real time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the Activity an Intent names, as Android would, and returns it once resumed. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Starts {@code first} and then every Activity the app itself starts, until an Activity of class {@code until}
     * is on top or no new Intent comes within {@code quietMillis}. Returns the Activity on top.
     */
    public static Activity follow(Intent first, String until, long quietMillis) throws ClassNotFoundException {
        Activity top = start(first);
        long quietSince = System.currentTimeMillis();
        while (true) {
            settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                top = start(next);
                quietSince = System.currentTimeMillis();
            } else if (until != null && top.getClass().getName().equals(until)) {
                settle(300);
                return top;
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                return top;
            }
        }
    }
}
