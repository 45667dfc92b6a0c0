/*
 * Eagerly created singleton that, once init registers it on the default EventBus, relays app-wide
 * events: raw action links from DravozaController.start go to the web view event hub, cart sync
 * events trigger a cart refresh, and sign intents go to SignPushManager.
 */
package net.dravoza.app.common.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.ib.ActivityStarter;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.utils.AppUtils;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.push.delivery.SignPushManager;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.webview.event.WebViewEventHub;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ActionManager {
    private static final String TAG = "ActionManager";
    private static ActionManager instance = new ActionManager();

    private Context mContext = null;

    private ActionManager() {
        this.mContext = AppEngine.getApplication();
    }

    public static ActionManager getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getDefault().register(ActionManager.this);
    }

    //统一处理action事件
    @Subscriber(tag = "ACTION_QM_TO_ALL")
    public void onReceiveQMAction(String url) {
        Uri uri = Uri.parse(url);
        // The tag carries the full raw link, so the host is checked again before parsing; the
        // content_default text, or an empty string, travels with the type.
        if(DravozaController.HOST_ACTION.equalsIgnoreCase(uri.getHost())){
            MapBean bean = ActivityStarter.parseUri(url);
            String type = bean.getString(DravozaController.URI_TYPE);
            if(!TextUtils.isEmpty(type))
                WebViewEventHub.getInstance().getEventBus().send(WebViewEventHub.Event.class, new WebViewEventHub.Event(type, bean.getString(DravozaController.URI_DEFAULT_CONTENT, "")));
        }
    }
    
    //购物车数据同步
    @Subscriber(tag = "shopping_cart_sync")
    public void onShoppingCartSync(MapBean bean) {
    	// The incoming bean is not read; every sync event posts the same refresh message on the
    	// cart's own bus.
    	CartManager.getInstance().getEventBus().post(String.class,"refresh_shopping_cart_not_scroll_top");
    }
    @Subscriber(tag = "TYPE_SIGN")
    public void notifiationActionForSgin(Intent intent) {
        SignPushManager.getInstance().handleIntent(intent);
        // The intent is handled either way; the sign notification is scheduled only when
        // notifications are enabled.
        if(AppUtils.isNotifyEnabled()){
            SignPushManager.getInstance().scheduleSignNotification(21);
        }
    }
}
