/*
 * Watches every network response posted under event_after_response and, when its result code is
 * "30003", opens the account freeze alert through DravozaController. Events arrive only between
 * register and unRegister on the shared singleton.
 */
package net.dravoza.app.common.manager;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.net.DravozaNetEngine;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 监听返回数据是否存在账号被冻结异常
 */
public class AccountFreezeManager {
    private static AccountFreezeManager mManager;
    public static AccountFreezeManager getInstance(){
        if (mManager == null) {
            mManager = new AccountFreezeManager();
        }
        return mManager;
    }

    @Subscriber(tag = "event_after_response")
    private void handleResponseResult(DravozaNetEngine.NetBean result) {
        // A response without a parsed result is ignored.
        if (result.result != null) {
            if("30003".equals(result.result.getCode())){
                DravozaController.startActivity("net.dravoza.app.login.gui.AccountFreezeAlertActivity");
            }
        }
    }
    public void register(){
        EventBus.getDefault().register(this);
    }
    
    public void unRegister(){
        EventBus.getDefault().unregister(this);
    }

}
