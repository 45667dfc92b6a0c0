/*
 * Loads the personal center data for a fragment-hosted view, then the message red-dot state, and
 * forwards unread-count changes to the view. The constructor subscribes to unread counts. onCreate
 * and onDestroy register and unregister with the event bus, so a login event received between them
 * triggers a reload. onStart loads with the loading layer, and onResume reloads without it.
 * personalCenterData records the last successful load and gates the onResume reload.
 */
package net.dravoza.app.personalcenter.presenter;

import com.base.ib.EventBusHelper;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseFragmentPresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.message.manager.MessageManager;
import net.dravoza.app.personalcenter.contract.PersonalCenterView;
import net.dravoza.app.personalcenter.model.MessageRedDotApi;
import net.dravoza.app.personalcenter.model.PersonalCenterApi;
import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;

import org.simple.eventbus.Subscriber;

public class PersonalCenterPresenter extends BaseFragmentPresenter {

    private PersonalCenterView view;
    /**
     * Null until the first successful response; only onResume reads it.
     */
    private PersonalCenterDataBean personalCenterData;

    public PersonalCenterPresenter(RxFragment mFragment, PersonalCenterView view) {
        super(mFragment);
        this.view = view;
        // Runs in the constructor, before onCreate. view.getHostActivity() must be an RxFragment
        // at this point, because it is cast to one to bind the subscription until the fragment's
        // DESTROY event.
        subscribeUnreadMessages();
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public String getEmptyTip() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHelper.getInstance().register(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Event-bus callback for a UserBean event; it reloads with the loading layer shown.
     */
    @Subscriber
    public void loginSuccess(UserBean user) {
        refreshData();
    }

    public void refreshData() {
        loadPersonalCenter(true);
    }

    /**
     * isLoading true switches the view to layer 0 before the request; false keeps the current
     * layer for a silent reload. On code "1000" with data that passes isDataError, layer 1 is
     * shown and the data is drawn and cached. Only then is the red dot requested, so a failed load
     * never asks for it. An HTTP error switches to layer 3, and any other code is handed to
     * RxResultHelper.handleError.
     */
    public void loadPersonalCenter(final boolean isLoading) {
        if (isLoading)
            view.onLayerChanged(0);

        PersonalCenterApi.getPersonalCenter().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getHostActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), bean.getHttpCode())) {
                            view.onLayerChanged(3);
                            return;
                        }

                        if ("1000".equals(bean.getCode())) {
                            PersonalCenterDataBean data = (PersonalCenterDataBean) bean.getOfType("data");
                            if (RxResultHelper.isDataError(view.getContentLayout(), bean.getMsg(), data))
                                return;
                            view.onLayerChanged(1);
                            view.showPersonalData(data);
                            personalCenterData = data;
                            loadMessageRedDot();
                        } else {
                            RxResultHelper.handleError(view.getContentLayout(), bean);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until a load has succeeded once, and does nothing while the fragment is not
        // visible to the user.
        if (personalCenterData != null && view.getFragment().getUserVisibleHint())
            loadPersonalCenter(false);
    }


    /**
     * 加载消息小红点
     */
    private void loadMessageRedDot() {
        MessageRedDotApi.getMessageRedDot().compose(HGRxDataHelper.applyBaseMapBeanData(view.getHostActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // A failed red-dot request is ignored; the view changes only on code
                        // "1000".
                        if ("1000".equals(mapBean.getCode())) {
                            MessageReddotBean reddotBean = (MessageReddotBean) mapBean.getOfType("data");
                            view.showReddot(reddotBean);
                        }
                    }
                });
    }

    /**
     * 订阅信息数量更改
     */
    private void subscribeUnreadMessages() {
        MessageManager.getInstance().toObservable()
                .ofType(Integer.class)
                .compose(((RxFragment)view.getHostActivity()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Each Integer that the message manager emits goes straight to the view.
                        view.showUnreadCount(integer);
                    }
                });
    }
}
