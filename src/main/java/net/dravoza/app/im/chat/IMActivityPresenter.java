/*
 * Runs the customer-service chat screen. It reads the goods card, order card and routing values
 * from the launching intent, registers message handlers in the shared command registry, and feeds
 * the socket manager's streams into the view. Connection events are checked for status or errors,
 * parsed into message beans on an IO thread, deduplicated and matched against registered handlers,
 * then applied to the view on the main thread, with special handling for conversation history,
 * alerts, consultations, evaluations and queue updates. Init data and config are fetched together
 * before connecting, history pages follow a time cursor kept in ConversationStore, and foreground
 * or background state is reported only while connected. The subscriptions, EventBus registration
 * and IMStateHub listeners set up in the constructor and onCreate are released in onDestroy.
 */
package net.dravoza.app.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.im.chat.command.AlertHandler;
import net.dravoza.app.im.chat.command.BrowseGoodsHandler;
import net.dravoza.app.im.chat.command.CardCommand;
import net.dravoza.app.im.chat.command.ChoiceHandler;
import net.dravoza.app.im.chat.command.ConsultHandler;
import net.dravoza.app.im.chat.command.ConsultationHandler;
import net.dravoza.app.im.chat.command.DwsHandler;
import net.dravoza.app.im.chat.command.EndConversationHandler;
import net.dravoza.app.im.chat.command.EntryHandler;
import net.dravoza.app.im.chat.command.EnterConversationHandler;
import net.dravoza.app.im.chat.command.EnterQueueHandler;
import net.dravoza.app.im.chat.command.EvaluateReplyHandler;
import net.dravoza.app.im.chat.command.EvaluateRequestHandler;
import net.dravoza.app.im.chat.command.EvaluateSendToUserHandler;
import net.dravoza.app.im.chat.command.ForegroundCommand;
import net.dravoza.app.im.chat.command.GoodsInfoCommand;
import net.dravoza.app.im.chat.command.InterlocutionCommand;
import net.dravoza.app.im.chat.command.MissCommand;
import net.dravoza.app.im.chat.command.MissServiceCommand;
import net.dravoza.app.im.chat.command.NextCommand;
import net.dravoza.app.im.chat.command.OrderCommand;
import net.dravoza.app.im.chat.command.OrderConsultCommand;
import net.dravoza.app.im.chat.command.QueueIndexHandler;
import net.dravoza.app.im.chat.command.QueueLengthHandler;
import net.dravoza.app.im.chat.command.QuestionsHandler;
import net.dravoza.app.im.chat.command.RequestHandler;
import net.dravoza.app.im.chat.command.RichHandler;
import net.dravoza.app.im.chat.command.TextHandler;
import net.dravoza.app.im.chat.command.WelcomeHandler;
import net.dravoza.app.im.gui.IMOrdersActivity;
import net.dravoza.app.im.gui.IMSaleAfterOrderListActivity;
import net.dravoza.app.im.model.ConversationStore;
import net.dravoza.app.im.model.IMHistoryApi;
import net.dravoza.app.im.model.IMInitApi;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.IMInitBean;
import net.dravoza.app.im.model.bean.ImConfigBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;
import net.dravoza.app.im.model.bean.messagebean.ConsultationBean;
import net.dravoza.app.im.model.bean.messagebean.EnterConversationBean;
import net.dravoza.app.im.model.bean.messagebean.GoodsInfo;
import net.dravoza.app.im.model.bean.messagebean.IMHistoryBean;
import net.dravoza.app.im.model.bean.messagebean.OrderInfo;
import net.dravoza.app.im.view.IMActivityView;
import net.dravoza.app.personalcenter.model.bean.ImageSelectBean;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;
import rx.functions.Func2;

/**
 * Acts as both connection and message listener of IMStateHub; onCreate installs it and onDestroy
 * clears it, so callbacks reach it only between those two calls.
 */
public class IMActivityPresenter extends BasePresenter implements IMStateHub.ConnectionListener, IMStateHub.MessageListener {
    private String TAG = "IMActivityPresenter";

    private IMActivityView view;
    private SocketManager imManager;
    /**
     * Process-wide registry; getCallback(cmd) returning non-null is what lets a message through
     * the filters below, and getCommand/getCommands supply the builders and parsers used to create
     * outgoing and local messages.
     */
    private CommandRegistry messageRegistry;

    /**
     * History cursor sent to the history API; the constructor replaces this default with the
     * stored value and loadHistory moves it after each page.
     */
    private String time = "0";
    /**
     * Routing value passed to the init API; this default is also used when the intent extra is
     * missing or empty.
     */
    private String fmark = "341";
    /**
     * Both come from intent extras ("oid" and "csid") and stay null when the extra is absent; they
     * are passed as they are to the init request.
     */
    private String orderId = "";
    private String csId = "";

    /**
     * Optional cards handed over by the launching screen; each non-null one is shown as a card in
     * loadIntentData and causes the socket manager to be paused.
     */
    private GoodsInfo goodsInfo;
    private OrderInfo orderInfo;

    /**
     * Reads all intent state before registering handlers and subscribing, so the filters already
     * find their callbacks when the first event arrives; the EventBus registration made here is
     * undone in onDestroy.
     */
    public IMActivityPresenter(RxActivity activity, IMActivityView view) {
        super(activity);
        this.view = view;

        EventBus.getDefault().register(this);

        // Restores the saved cursor so the next history request continues from the page last
        // loaded, even across presenter instances.
        time = ConversationStore.getInstance().getTime();
        fmark = view.getActivity().getIntent().getStringExtra("fmark");
        if (TextUtils.isEmpty(fmark)) {
            fmark = "341";
        }
        orderId = view.getActivity().getIntent().getStringExtra("oid");
        csId = view.getActivity().getIntent().getStringExtra("csid");
        goodsInfo = (GoodsInfo) view.getActivity().getIntent().getSerializableExtra("goodsInfo");
        orderInfo = (OrderInfo) view.getActivity().getIntent().getSerializableExtra("orderInfo");
        imManager = SocketManager.getInstance();
        // The next call sets the flag again and decides the final state: paused when either a
        // goods or an order card was passed, e.g. an order card alone leaves it true.
        imManager.setPaused(goodsInfo == null ? false : true);
        imManager.setPaused(goodsInfo == null && orderInfo == null ? false : true);

        messageRegistry = CommandRegistry.getInstance();
        registerMessageHandlers();

        // All three streams are subscribed at construction time, before onCreate installs the
        // IMStateHub listeners.
        subscribeMessages();
        subscribeConnectionEvents();
        subscribeConfirmMessages();
    }

    /**
     * Registers one new instance of each handler with the shared registry; any message whose cmd
     * has no registered callback is later dropped, except the three cmds handled directly in
     * subscribeConnectionEvents.
     */
    private void registerMessageHandlers() {
        messageRegistry.registerCommand(new WelcomeHandler());
        messageRegistry.registerCommand(new QuestionsHandler());
        messageRegistry.registerCommand(new InterlocutionCommand());
        messageRegistry.registerCommand(new MissCommand());
        messageRegistry.registerCommand(new RichHandler());
        messageRegistry.registerCommand(new EvaluateReplyHandler());
        messageRegistry.registerCommand(new EvaluateSendToUserHandler());
        messageRegistry.registerCommand(new TextHandler());
        messageRegistry.registerCommand(new OrderCommand());
        messageRegistry.registerCommand(new EndConversationHandler());
        messageRegistry.registerCommand(new QueueLengthHandler());
        messageRegistry.registerCommand(new EnterQueueHandler());
        messageRegistry.registerCommand(new QueueIndexHandler());
        messageRegistry.registerCommand(new DwsHandler());
        messageRegistry.registerCommand(new EntryHandler());
        messageRegistry.registerCommand(new GoodsInfoCommand());
        messageRegistry.registerCommand(new BrowseGoodsHandler());
        messageRegistry.registerCommand(new MissServiceCommand());
        messageRegistry.registerCommand(new OrderConsultCommand());
        messageRegistry.registerCommand(new ChoiceHandler());
        messageRegistry.registerCommand(new EvaluateRequestHandler());
        messageRegistry.registerCommand(new RequestHandler());
        messageRegistry.registerCommand(new AlertHandler());
        messageRegistry.registerCommand(new ConsultationHandler());
        messageRegistry.registerCommand(new ConsultHandler());
        messageRegistry.registerCommand(new NextCommand());
        messageRegistry.registerCommand(new EnterConversationHandler());
        messageRegistry.registerCommand(new ForegroundCommand());
    }

    /**
     * Gives an empty page name and, below, opts this presenter out of page tracking.
     */
    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isPageTracked() {
        return false;
    }

    /**
     * Installs this presenter as IMStateHub listener before loadIntentData, which either starts
     * init or, when already connected, reports the foreground state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IMStateHub.getInstance().setMessageListener((IMStateHub.MessageListener) this);
        IMStateHub.getInstance().setConnectionListener((IMStateHub.ConnectionListener) this);
        loadIntentData();
    }


    /**
     * Each Disposable is checked for null before disposing, the EventBus and IMStateHub
     * registrations are cleared, and super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (null != chatSubscription) chatSubscription.dispose();
        if (null != confirmSubscription) confirmSubscription.dispose();
        if (null != messageSubscription) messageSubscription.dispose();
        EventBus.getDefault().unregister(this);
        IMStateHub.getInstance().setConnectionListener((IMStateHub.ConnectionListener) null);
        IMStateHub.getInstance().setMessageListener((IMStateHub.MessageListener) null);
        super.onDestroy();
    }

    /**
     * Held only so onDestroy can dispose the three stream subscriptions.
     */
    private Disposable messageSubscription;
    private Disposable confirmSubscription;
    private Disposable chatSubscription;

    /**
     * Shows messages the user sent, as emitted by the socket manager's sent processor; the handler
     * check runs on an IO thread and the view is updated on the main thread, and errors are only
     * printed.
     */
    private void subscribeMessages() {
        messageSubscription = imManager.getSentProcessor()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<BaseMessageBean>() {
                    @Override
                    public boolean test(BaseMessageBean chatMessage) throws Exception {
                        // A sent message whose cmd has no registered callback never reaches the
                        // view.
                        return null != messageRegistry.getCallback(chatMessage.getPayload().getCmd());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMessageBean>() {
                    @Override
                    public void accept(BaseMessageBean chatMessage) throws Exception {
                        LogUtil.i(TAG, "收到用户发送消息" + chatMessage.toString());
                        view.addMessage(chatMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Each confirm message is parsed into a ConfirmBean and handed to the view, which updates the
     * state of a message it already shows; errors are only printed.
     */
    private void subscribeConfirmMessages() {
        confirmSubscription = imManager.getConfirmProcessor()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMessageBean>() {
                    @Override
                    public void accept(BaseMessageBean confirmMessage) throws Exception {
                        LogUtil.i(TAG, "收到确认消息" + confirmMessage.toString());
                        // The payload data is turned back into a JSON string and parsed by the
                        // command registered under "confirm".
                        ConfirmBean confirmBean = (ConfirmBean) CommandRegistry.getInstance().getCommand("confirm").parsePayload(confirmMessage.getPayload().getData().toJSONString());
                        view.updateMessageState(confirmBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }


    /**
     * Main incoming pipeline: status filter, JSON parse on IO, duplicate and handler filter, then
     * main-thread dispatch by cmd.
     */
    private void subscribeConnectionEvents() {
        chatSubscription = imManager.getEventStream()
                .filter(new Predicate<MessageBus.Event>() {
                    @Override
                    public boolean test(MessageBus.Event event) throws Exception {
                        // Connect events carry no chat content and are dropped here.
                        if (event.getTag().equals("connect")) {

                            return false;
                        } else if (event.getTag().equals("message")) {

                            // A message event also marks the view as loaded, the same status value
                            // set after a successful init.
                            view.setViewStatus(1);
                            return true;
                        } else {

                            // Any other tag is treated as a connection failure: the text comes
                            // from the first argument when it is a String, otherwise a fixed
                            // fallback message is used; the error is shown, the list is emptied
                            // and the event is dropped.
                            MapBean data = new MapBean();

                            if (event.getArgs() == null)
                                data.setMsg("在线客服链接失败，请稍后再试");
                            else if (event.getArgs().length == 0)
                                data.setMsg("在线客服链接失败，请稍后再试");
                            else {
                                if (event.getArgs()[0] instanceof String)
                                    data.setMsg((String) event.getArgs()[0]);
                                else
                                    data.setMsg("在线客服链接失败，请稍后再试");
                            }

                            RxResultHelper.showError(view.getContentLayout(), data);

                            view.setMessages(new ArrayList<BaseMessageBean>());
                            return false;
                        }


                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<MessageBus.Event, BaseMessageBean>() {
                    @Override
                    public BaseMessageBean apply(
                            MessageBus.Event event) throws Exception {

                        // The first event argument is expected to hold the message JSON; its
                        // toString is parsed into a BaseMessageBean.
                        BaseMessageBean message = JSON.parseObject(event.getArgs()[0].toString(), BaseMessageBean.class);
                        // A non-empty msgType inside the data overrides the cmd, so later routing
                        // and the handler lookup use msgType; e.g. cmd "text" with msgType "rich"
                        // is treated as "rich".
                        String msgType = message.getPayload().getData().getString("msgType");
                        if (!TextUtils.isEmpty(msgType)) {
                            message.getPayload().setCmd(msgType);
                        }
                        LogUtil.i("lung", "界面收到消息" + message);
                        return message;
                    }
                })
                .filter(new Predicate<BaseMessageBean>() {
                    @Override
                    public boolean test(BaseMessageBean baseMessageBean) throws Exception {
                        // Drop server messages whose mid is already in the list
                        if (!baseMessageBean.isUserSent()) {
                            boolean isUniqueMessage = true;
                            for (int i = 0; i < view.getMessages().size(); i++) {
                                if (view.getMessages().get(i).getMid().equals(baseMessageBean.getMid())) {
                                    isUniqueMessage = false;
                                    break;
                                }
                            }
                            if (!isUniqueMessage) {
                                LogUtil.i(TAG, "过滤重复消息" + baseMessageBean.toString());
                                return false;
                            }
                        }
                        // These three cmds are handled directly in the subscriber below, so they
                        // pass even without a registered callback.
                        if (baseMessageBean.getPayload().getCmd().equals("enterConversation") ||
                                baseMessageBean.getPayload().getCmd().equals("alert") ||
                                baseMessageBean.getPayload().getCmd().equals("consultation")) {
                            return true;
                        }

                        return null != messageRegistry.getCallback(baseMessageBean.getPayload().getCmd());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMessageBean>() {
                    @Override
                    public void accept(BaseMessageBean baseMessageBean) throws Exception {
                        LogUtil.i(TAG, " IMActivity receive baseMessageBean = " + baseMessageBean.getPayload().getCmd());

                        // A conversation entry carries earlier chat messages; each one whose
                        // msgType has a registered callback becomes a history bean added to the
                        // view, and the others are skipped.
                        if (baseMessageBean.getPayload().getCmd().equals("enterConversation")) {
                            EnterConversationBean enterConversationBean = (EnterConversationBean) CommandRegistry.getInstance().getCommand("enterConversation").parsePayload(baseMessageBean.getPayload().getData().toJSONString());
                            for (int i = 0; i < enterConversationBean.getChatMessages().size(); i++) {
                                if (null != messageRegistry.getCallback(enterConversationBean.getChatMessages().get(i).getMsgType())) {
                                    BaseMessageBean historyMessage = new BaseMessageBean();
                                    historyMessage.setTime(enterConversationBean.getChatMessages().get(i).getTime());
                                    historyMessage.setMid(enterConversationBean.getChatMessages().get(i).getMid());
                                    historyMessage.getPayload().setCmd(enterConversationBean.getChatMessages().get(i).getMsgType());
                                    historyMessage.setHistoryMessage(true);
                                    historyMessage.getPayload().getData().put("uid", enterConversationBean.getChatMessages().get(i).getUid());
                                    historyMessage.getPayload().getData().put("avatar", enterConversationBean.getChatMessages().get(i).getAvatar());
                                    historyMessage.getPayload().getData().put("time", enterConversationBean.getChatMessages().get(i).getTime());
                                    historyMessage.getPayload().setData((JSONObject) JSONObject.toJSON(enterConversationBean.getChatMessages().get(i)));
                                    view.addMessage(historyMessage);
                                    LogUtil.i(TAG, "historyMessage = " + historyMessage.toString());
                                }
                            }
                        } else if (baseMessageBean.getPayload().getCmd().equals("alert")) {
                            // An alert is shown only as a single-button dialog with msgContent,
                            // closed by the button or an outside touch; the alert itself is never
                            // added to the list.
                            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder((Context) view.getActivity());
                            builder.setShowTitle(false);
                            builder.setMessage(baseMessageBean.getPayload().getData().getString("msgContent"));
                            builder.setSingleButton(true);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            DialogHelper dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        } else if (baseMessageBean.getPayload().getCmd().equals("consultation")) {
                            // A consultation request is answered by sending a consult message
                            // built from the entry value of the init bean stored during
                            // requestInit.
                            ConsultationBean consultationBean = (ConsultationBean) CommandRegistry.getInstance().getCommand("consultation").parsePayload(baseMessageBean.getPayload().getData().toJSONString());
                            SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("consult").buildMessage(imManager.getInitBean().entry));
                        } else if (baseMessageBean.getPayload().getCmd().equals("evaluateReply")) {
                            // Scans from the newest message and removes only the most recent
                            // evaluateSendToUser entry before adding the reply, so the reply takes
                            // the place of the evaluation prompt.
                            for (int i = view.getMessages().size() - 1; i >= 0; i--) {
                                if (view.getMessages().get(i).getPayload().getCmd().equals("evaluateSendToUser")) {
                                    view.getMessages().remove(view.getMessages().get(i));
                                    break;
                                }
                            }
                            view.addMessage(baseMessageBean);
                        } else if (baseMessageBean.getPayload().getCmd().equals("enterQueue") || baseMessageBean.getPayload().getCmd().equals("queueLength")
                                || baseMessageBean.getPayload().getCmd().equals("updateQueueIndex")) {
                            // A queue update replaces the last message when that one is a queue message too
                            if (view.getMessages().size() > 0) {
                                BaseMessageBean lastQueueBean = view.getMessages().get(view.getMessages().size() - 1);
                                if (lastQueueBean.getPayload().getCmd().equals("enterQueue") || lastQueueBean.getPayload().getCmd().equals("queueLength")
                                        || lastQueueBean.getPayload().getCmd().equals("updateQueueIndex")) {
                                    lastQueueBean.setPayload(baseMessageBean.getPayload());
                                    view.refreshMessages();
                                } else {
                                    view.addMessage(baseMessageBean);
                                }
                            } else {
                                view.addMessage(baseMessageBean);
                            }
                        } else {
                            view.addMessage(baseMessageBean);
                        }

                        // Runs for every delivered message, including alerts and conversation
                        // entries, so any non-robot message resets the counters.
                        checkUnsolvedReply(baseMessageBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Count consecutive robot replies of the miss type and of any other type; both go back to zero
     * on a non-robot message.
     */
    private int missCount = 0;
    private int hitCount = 0;

    /**
     * With enable_unsolved_tips set and unsolved_miss_count 2: robot miss gives missCount 1, a
     * second robot miss reaches 2, the tip is added and the count resets to 0; a robot non-miss in
     * between resets missCount first. A threshold of 0 turns that branch off, and a missing config
     * turns the whole check off.
     */
    private void checkUnsolvedReply(BaseMessageBean baseMessageBean) {
        final ImConfigBean imConfig = SocketManager.getInstance().getImConfig();
        if (imConfig == null || imConfig.getEnable_unsolved_tips() == 0) {
            return;
        }

        // The uid is read from the payload data; a missing uid also counts as non-robot and resets
        // both counters.
        if (!"robot".equals(baseMessageBean.getPayload().getData().getString("uid"))) {
            missCount = 0;
            hitCount = 0;
            return;
        }
        if (baseMessageBean.getPayload().getCmd().equals("miss")) {
            hitCount = 0;
            if (imConfig.getUnsolved_miss_count() == 0) {
                return;
            }
            missCount++;
            if (missCount >= imConfig.getUnsolved_miss_count()) {
                sendUnsolvedTips(imConfig);
                missCount = 0;
            }
        } else {
            missCount = 0;
            if (imConfig.getUnsolved_hit_count() == 0) {
                return;
            }
            hitCount++;
            if (hitCount >= imConfig.getUnsolved_hit_count()) {
                sendUnsolvedTips(imConfig);
                hitCount = 0;
            }
        }
    }

    /**
     * Does nothing when the configured tip text is empty; otherwise a miss_service card is added
     * to the local list only and is not sent over the socket.
     */
    private void sendUnsolvedTips(ImConfigBean imConfig) {
        String tips = imConfig.getUnsolved_tips_content();
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        view.addMessage(((CardCommand) CommandRegistry.getInstance().getCommands().get("miss_service")).buildMessage(tips));
    }

    /**
     * Adds the goods card and then the order card locally, in that order, then starts init when
     * not connected or reports foreground state when a connection already exists.
     */
    public void loadIntentData() {
        if (goodsInfo != null)
            view.addMessage(((CardCommand) CommandRegistry.getInstance().getCommands().get("goodsInfo")).buildMessage(goodsInfo.merch, goodsInfo.merchId, goodsInfo.merchImg, goodsInfo.price, goodsInfo.linkqimi));
        if (orderInfo != null) {
            view.addMessage(((CardCommand) CommandRegistry.getInstance().getCommands().get("order_consult")).buildMessage(orderInfo.getMerch(), orderInfo.getMerchId(), orderInfo.getMerchImg(), orderInfo.getOrderId(), orderInfo.getPrice(), orderInfo.getQuantity(), orderInfo.getSkuId(), orderInfo.getSku1(), orderInfo.getSku2(), orderInfo.getTimestamp(), orderInfo.getOwner(), orderInfo.getStatus(), orderInfo.getPayAmount()));

        }
        if (!imManager.isConnected()) requestInit();
        else sendForegroundState();
    }

    /**
     * Zips the init and config requests; success needs code 1000, non-empty data and a non-empty
     * connector, after which both beans are stored in the socket manager and the connection is
     * opened. An HTTP error sets status 3, any other code shows the error.
     */
    public void requestInit() {
        view.setViewStatus(0);
        rx.Observable.zip(
                IMInitApi.getInitData(fmark, orderId, csId),
                IMInitApi.getConfig(), new Func2<MapBean, MapBean, MapBean>() {
                    @Override
                    public MapBean call(MapBean initBean, MapBean configBean) {
                        // When init succeeds but config fails, the config result is returned so
                        // its error is shown; a failed init is returned as is. E.g. init 1000 with
                        // config error yields the config bean, while both 1000 yields the init
                        // bean carrying "configBean".
                        if (initBean.getCode().equals("1000")) {
                            if (!configBean.getCode().equals("1000")) {
                                return configBean;
                            } else {
                                ImConfigBean imConfig = (ImConfigBean) configBean.getOfType("data");
                                initBean.put("configBean", imConfig);
                            }
                        }
                        return initBean;
                    }
                })
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean data) {
                        if (!RxResultHelper.handleHttpError(view.getContentLayout(), data.getHttpCode())) {
                            if ("1000".equals(data.getCode())) {
                                IMInitBean initBean = (IMInitBean) data.getOfType("data");
                                ImConfigBean imConfigBean = (ImConfigBean) data.getOfType("configBean");
                                // Proceeds only when handleEmptyData returns false and a connector
                                // address is present; otherwise no connection is attempted.
                                if (!RxResultHelper.handleEmptyData(view.getContentLayout(), data.getMsg(), initBean) && !TextUtils.isEmpty(initBean.getConnector())) {
                                    view.setViewStatus(1);
                                    imManager.setInitBean(initBean);
                                    imManager.setImConfig(imConfigBean);
                                    connectWithInit(initBean);
                                }
                            } else {
                                RxResultHelper.showError(view.getContentLayout(), data);
                            }
                        } else {

                            view.setViewStatus(3);
                        }
                    }
                });
    }


    /**
     * Requests the history page older than the current cursor; refresh is finished on every
     * response, and on success the page is converted to history beans and put before the existing
     * messages.
     */
    public void loadHistory() {
        IMHistoryApi
                .getHistory(time)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean data) {
                        view.finishRefresh();
                        if (!RxResultHelper.handleHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
                            if ("1000".equals(data.getCode())) {
                                List<IMHistoryBean> historyBeans = (List<IMHistoryBean>) data.getOfType("data");
                                List<BaseMessageBean> historyMessage = new ArrayList<>();

                                for (int i = 0; i < historyBeans.size(); i++) {
                                    BaseMessageBean baseMessageBean = new BaseMessageBean();
                                    baseMessageBean.setTime(historyBeans.get(i).getTime());
                                    // The mid joins the entry time with the current millis, e.g.
                                    // time 1000 and millis 123 give "1000123", so history beans
                                    // get distinct ids.
                                    baseMessageBean.setMid(historyBeans.get(i).getTime() + "" + System.currentTimeMillis());
                                    baseMessageBean.getPayload().setCmd(historyBeans.get(i).getMsgType());
                                    baseMessageBean.setHistoryMessage(true);
                                    baseMessageBean.getPayload().getData().put("uid", historyBeans.get(i).getUid());
                                    baseMessageBean.getPayload().getData().put("avatar", historyBeans.get(i).getAvatar());
                                    baseMessageBean.getPayload().getData().put("time", historyBeans.get(i).getTime());
                                    baseMessageBean.getPayload().setData((JSONObject) JSONObject.toJSON(historyBeans.get(i)));

                                    historyMessage.add(baseMessageBean);
                                    // The first entry's time is the cursor for the next page
                                    if (i == 0) {
                                        time = historyBeans.get(i).getTime() + "";
                                        ConversationStore.getInstance().setTime(time);
                                    }
                                }
                                view.prependMessages(historyMessage);
                            } else {
                                ToastUtil.show(data.getMsg());
                                view.setViewStatus(1);
                            }
                        } else {
                            view.setViewStatus(1);
                        }
                    }
                });

    }

    /**
     * Shows the loading status and opens the socket; the result then arrives through the event
     * stream handled in subscribeConnectionEvents.
     */
    private void connectWithInit(IMInitBean imInitBean) {
        view.setViewStatus(0);
        imManager.connect(imInitBean.getConnector());
    }

    /**
     * Picking an image switches the view to loading status, which the upload result handler below
     * sets back to 1.
     */
    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean event) {
        view.setViewStatus(0);
    }


    /**
     * Parses the upload response; any state other than "1" shows a failure toast, otherwise each
     * returned image is sent over the socket as a separate rich message wrapping its URL in an img
     * tag, in response order.
     */
    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean event) throws JSONException {
        view.setViewStatus(1);
        String rspJson = event.getString("content_default");
        JSONObject jsonObject = JSON.parseObject(rspJson);
        LogUtil.i(TAG, "getResultUpdate# data = " + rspJson);
        if (!jsonObject.getString("state").equals("1")) {
            ToastUtil.show("上传图片失败");
            return;
        } else {
            List<ImageSelectBean> imageSelectBeans = JSONArray.parseArray(jsonObject.getJSONArray("images").toString(), ImageSelectBean.class);
            for (ImageSelectBean imageSelectBean : imageSelectBeans) {
                String replyContent = "<img src=\"" + imageSelectBean.getPic() + "\"/>";
                SocketManager.getInstance().sendMessage(((CardCommand) CommandRegistry.getInstance().getCommands().get("rich")).buildMessage(replyContent));
            }
        }
    }

    /**
     * Each of these four methods starts a list screen, passing its fixed string argument
     * unchanged.
     */
    public void openSaleAfterOrderListOne() {
        IMSaleAfterOrderListActivity.start(view.getActivity(), "1");
    }

    public void openSaleAfterOrderListTwo() {
        IMSaleAfterOrderListActivity.start(view.getActivity(), "2");
    }

    public void openOrderListOne() {
        IMOrdersActivity.start(view.getActivity(), "1");
    }

    public void openOrderListTwo() {
        IMOrdersActivity.start(view.getActivity(), "2");
    }

    /**
     * Leaving the chat reports background state; the event parameter is not used.
     */
    @Subscriber(tag = "leaveIM")
    public void finishIM(String empty) {
        sendBackgroundState();
    }

    /**
     * Sends the foreground command with "0" only while connected; when disconnected nothing is
     * sent and nothing is retried.
     */
    @Override
    public void sendBackgroundState() {

        if (imManager.isConnected())
            SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("foreground").buildMessage("0"));
    }

    /**
     * Same as sendBackgroundState but with "1"; loadIntentData calls it when a connection already
     * exists.
     */
    @Override
    public void sendForegroundState() {

        if (imManager.isConnected())
            SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("foreground").buildMessage("1"));
    }
}
