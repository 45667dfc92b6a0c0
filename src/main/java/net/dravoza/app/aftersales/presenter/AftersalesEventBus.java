/*
 * Lazily created single instance that forwards register and unregister of a Context to the default
 * simple-eventbus EventBus. Each register should be matched by an unregister.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;

import org.simple.eventbus.EventBus;

public class AftersalesEventBus {
    public static AftersalesEventBus instance;

    public static AftersalesEventBus getInstance(){
        if (instance == null){
            instance = new AftersalesEventBus();
        }
        return instance;
    }

    public void register(Context context) {
        EventBus.getDefault().register(context);
    }

    public void unregister(Context context) {
        EventBus.getDefault().unregister(context);
    }
}
