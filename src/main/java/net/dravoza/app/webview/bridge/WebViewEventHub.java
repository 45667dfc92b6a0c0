/*
 * Keeps one RxBus reached through a lazily created singleton. Senders post WebViewEvent objects,
 * each an action name and a data string fixed at construction, and listeners subscribe on the same
 * bus.
 */
package net.dravoza.app.webview.bridge;

import com.base.ib.utils.RxBus;

/**
 * Events for the open pages' scripts (onHGAction(action, data)): posted under WebViewEvent.
 */
public class WebViewEventHub {
    private static WebViewEventHub instance;
    private final RxBus bus = new RxBus();

    public static WebViewEventHub getInstance() {
        // Created on first use; later calls return the same hub and so the same bus.
        if (instance == null) {
            instance = new WebViewEventHub();
        }
        return instance;
    }

    public RxBus getBus() {
        return bus;
    }

    public static class WebViewEvent {
        private final String action;
        private final String data;

        public WebViewEvent(String action, String data) {
            this.action = action;
            this.data = data;
        }

        public String getAction() {
            return action;
        }

        public String getData() {
            return data;
        }
    }
}
