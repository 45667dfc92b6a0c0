/*
 * Forwards to the bridge hub. send posts the given event on the bridge bus under the WebViewEvent
 * class key, whatever type is passed in. Event subclasses WebViewEvent so its instances fit that
 * key. getEventBus returns the hub itself, so callers can chain
 * getInstance().getEventBus().send(...).
 */
package net.dravoza.app.webview.event;

/**
 * The page-event hub under the name the action handling uses: whatever is sent here goes to the
 * pages as a bridge WebViewEvent.
 */
public class WebViewEventHub {
    private static WebViewEventHub instance;

    public static WebViewEventHub getInstance() {
        if (instance == null) {
            instance = new WebViewEventHub();
        }
        return instance;
    }

    public WebViewEventHub getEventBus() {
        return this;
    }

    public void send(Class<?> type, Object event) {
        net.dravoza.app.webview.bridge.WebViewEventHub.getInstance().getBus()
                .post(net.dravoza.app.webview.bridge.WebViewEventHub.WebViewEvent.class, event);
    }

    public static class Event extends net.dravoza.app.webview.bridge.WebViewEventHub.WebViewEvent {
        public Event(String action, String data) {
            super(action, data);
        }
    }
}
