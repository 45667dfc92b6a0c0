/*
 * Must be registered on the Application before activities start, since starts that happen earlier
 * are never counted. Only the first start, and a stop that leaves no started activity, reach a
 * listener, so moving between screens does not toggle the state. When one activity opens another,
 * the new one starts before the old one stops, so the count goes 1, 2, 1. Each listener slot holds
 * one object, and a later set replaces it; a null listener silences that side.
 */
package net.dravoza.app.im.chat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the open chat whether the app is in the foreground: it counts the started activities of the
 * application and, when the count goes from 0 to 1 or back to 0, tells the listeners set by the
 * chat screen, which send the "foreground" command with status 1 or 0.
 */
public class IMStateHub implements Application.ActivityLifecycleCallbacks {

    /** Told when the app goes to the background. */
    public interface ConnectionListener {
        void sendBackgroundState();
    }

    /** Told when the app comes back to the foreground. */
    public interface MessageListener {
        void sendForegroundState();
    }

    private static final IMStateHub instance = new IMStateHub();

    private ConnectionListener connectionListener;
    private MessageListener messageListener;
    private int startedCount;

    public static IMStateHub getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && messageListener != null) {
            messageListener.sendForegroundState();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never drops below 0, so a stop with no counted start, such as one for an
        // activity started before registering, leaves it at 0 and still tells the background
        // listener.
        if (startedCount > 0) startedCount--;
        if (startedCount == 0 && connectionListener != null) {
            connectionListener.sendBackgroundState();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
