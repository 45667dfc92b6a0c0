/*
 * Keeps a single socket.io connection for the chat and turns its traffic into app events. Socket
 * events are forwarded by tag into MessageBus, and subscribeEvents reads them back on an IO
 * thread. There it reacts to connection and protocol commands (the opening commands on connect,
 * confirmations, conversation setup, end of conversation), then republishes every event on
 * eventProcessor for UI code. Outgoing messages go through sendMessage, which keeps those needing
 * confirmation in pendingMessages until a matching confirm arrives and echoes them on
 * sentProcessor. Set initBean before calling connect, because the connect handler reads it to
 * build the opening commands.
 */
package net.dravoza.app.im.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;
import io.reactivex.processors.PublishProcessor;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravoza.app.im.chat.command.ConfirmHandler;
import net.dravoza.app.im.chat.command.CreateConversationHandler;
import net.dravoza.app.im.chat.command.EnterConversationHandler;
import net.dravoza.app.im.chat.command.HelloCommand;
import net.dravoza.app.im.model.ConversationStore;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.IMInitBean;
import net.dravoza.app.im.model.bean.ImConfigBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;
import net.dravoza.app.im.model.bean.messagebean.CreateConversationBean;
import net.dravoza.app.im.model.bean.messagebean.EnterConversationBean;
import com.base.ib.LogUtil;

public class SocketManager {
    private static SocketManager instance;
    private Socket socket;
    private ImConfigBean imConfig;
    private CreateConversationBean createConversation;
    private CommandRegistry registry;
    private IMInitBean initBean = new IMInitBean();
    /**
     * Holds outgoing messages whose confirm is 1, keyed by cmid. An entry is removed when a
     * confirm carrying the same cmid arrives, and only then is that confirm published on
     * confirmProcessor.
     */
    private HashMap<String, BaseMessageBean> pendingMessages = new HashMap<>();
    private MessageBus eventSource;
    /**
     * Receives every bus event after the internal handling in subscribeEvents has run; the UI
     * reaches it through getEventStream.
     */
    private PublishProcessor<MessageBus.Event> eventProcessor;
    /**
     * Emits incoming confirm messages whose cmid was still pending.
     */
    private PublishProcessor<BaseMessageBean> confirmProcessor;
    /**
     * Emits each sent message except endConversation, after its cmd has been replaced by its
     * msgType when one is present.
     */
    private PublishProcessor<BaseMessageBean> sentProcessor;
    /**
     * These start as empty beans, so the getters return a non-null object before any
     * enterConversation reply arrives. A reply replaces the robot or the agent slot depending on
     * its uid.
     */
    private EnterConversationBean robotConversation = new EnterConversationBean();
    private EnterConversationBean agentConversation = new EnterConversationBean();
    private int state;
    private boolean paused;

    /**
     * Command handlers are registered before the bus subscription starts, because the subscription
     * looks them up by name while it handles connect and message events.
     */
    public SocketManager() {
        pendingMessages.clear();
        eventSource = MessageBus.getInstance();
        eventProcessor = PublishProcessor.create();
        confirmProcessor = PublishProcessor.create();
        sentProcessor = PublishProcessor.create();
        registry = CommandRegistry.getInstance();
        registerHandlers();
        subscribeEvents();
    }

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public PublishProcessor<BaseMessageBean> getSentProcessor() {
        return sentProcessor;
    }

    public PublishProcessor<BaseMessageBean> getConfirmProcessor() {
        return confirmProcessor;
    }

    public CreateConversationBean getCreateConversation() {
        return createConversation;
    }


    public EnterConversationBean getRobotConversation() {
        return robotConversation;
    }

    public EnterConversationBean getAgentConversation() {
        return agentConversation;
    }

    private void registerHandlers() {
        registry.registerCommand(new HelloCommand());
        registry.registerCommand(new CreateConversationHandler());
        registry.registerCommand(new ConfirmHandler());
        registry.registerCommand(new EnterConversationHandler());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setInitBean(IMInitBean initBean) {
        this.initBean = initBean;
    }

    public IMInitBean getInitBean() {
        return initBean;
    }

    public ImConfigBean getImConfig() {
        return imConfig;
    }

    public void setImConfig(ImConfigBean imConfig) {
        this.imConfig = imConfig;
    }

    public Flowable<MessageBus.Event> getEventStream() {
        // Subscribers receive events on the Android main thread, so UI code can update views
        // directly in its callbacks.
        return eventProcessor.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isConnected() {
        // Reports false before connect has created a socket.
        return socket == null ? false : socket.connected();
    }

    /**
     * 内部事件流订阅
     */
    private void subscribeEvents() {
        // Each bus event is handled on an IO thread in doOnNext, then passed unchanged to
        // eventProcessor.
        eventSource.getEventProcessor()
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        subscription.request(1L);
                    }
                })
                .doOnNext(new Consumer<MessageBus.Event>() {
                    @Override
                    public void accept(MessageBus.Event event) throws Exception {
                        LogUtil.i("SocketManager", "receive message , tag = " + event.getTag()
                                + "--- eventBean message = "
                                + (event.getArgs() == null ? "" : event.getArgs().length == 0 ? "" : event.getArgs()[0]));
                        // On connect, hello is sent first and then createConversation, built from
                        // initBean's level, seller id, the value "0" and entry. This is why
                        // initBean must be set before connecting.
                        if (event.getTag().equals("connect")) {
                            instance.sendMessage(CommandRegistry.getInstance().getCommand("hello").buildMessage(initBean.getSellerId()));
                            instance.sendMessage(CommandRegistry.getInstance().getCommand("createConversation")
                                    .buildMessage(initBean.getLevel(), initBean.getSellerId(), "0", initBean.entry));
                        } else if (event.getTag().equals("message")) {
                            // The first event argument holds the JSON text of the message. A
                            // non-empty msgType in the data overrides cmd, so chat messages are
                            // dispatched by their msgType.
                            BaseMessageBean bean = JSON.parseObject(event.getArgs()[0].toString(), BaseMessageBean.class);
                            String msgType = bean.getPayload().getData().getString("msgType");
                            if (!TextUtils.isEmpty(msgType)) {
                                bean.getPayload().setCmd(msgType);
                            }
                            if (bean.getPayload().getCmd().equals("confirm")) {
                                ConfirmBean confirmBean = (ConfirmBean) CommandRegistry.getInstance().getCommand("confirm").
                                        parsePayload(bean.getPayload().getData().toJSONString());
                                // Only confirmations for messages this client still waits on are
                                // published. Repeated or unknown cmids are dropped silently.
                                if (pendingMessages.containsKey(confirmBean.getCmid())) {
                                    confirmProcessor.onNext(bean);
                                    pendingMessages.remove(confirmBean.getCmid());
                                }
                            } else if (bean.getPayload().getCmd().equals("createConversation")) {
                                createConversation = (CreateConversationBean) CommandRegistry.getInstance().getCommand("createConversation").
                                        parsePayload(bean.getPayload().getData().toJSONString());
                                SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("foreground").buildMessage("1"));
                            } else if (bean.getPayload().getCmd().equals("enterConversation")) {
                                EnterConversationBean enterConversationBean = (EnterConversationBean) CommandRegistry.getInstance().getCommand("enterConversation").parsePayload(bean.getPayload().getData().toJSONString());
                                // A uid of "robot" fills the robot conversation; any other uid is
                                // stored as the agent conversation.
                                if (enterConversationBean.getUserData().getUid().equals("robot")) {
                                    robotConversation = enterConversationBean;
                                } else {
                                    agentConversation = enterConversationBean;
                                }
                            } else if (bean.getPayload().getCmd().equals("endConversation")) {
                                // The connection is closed first. A reason of 5 also replaces the
                                // saved conversation with an empty list, while any other reason
                                // leaves the store as it was.
                                disconnect();
                                if (bean.getPayload().getData().getIntValue("reason") == 5) {
                                    ConversationStore.getInstance().save(new ArrayList<BaseMessageBean>());
                                }
                            }
                        } else if (event.getTag().equals("error")) {
                            // A socket error closes the connection the same way as
                            // endConversation, but leaves the conversation store alone.
                            disconnect();
                        }
                    }
                }).subscribe(new Consumer<MessageBus.Event>() {
            @Override
            public void accept(MessageBus.Event event) throws Exception {
                eventProcessor.onNext(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // An error ends the stream, so the method subscribes again to keep receiving later
                // events; the event that caused the error is not handled again.
                subscribeEvents();
            }
        });
    }

    private void createSocket(String socketUrl) {
        try {
            LogUtil.i("SocketManager", "socketUrl:" + socketUrl);
            // IO.socket only builds the client; nothing connects until socket.connect() is called.
            socket = IO.socket(socketUrl, new IO.Options());
        } catch (URISyntaxException e) {
            // A malformed URL reaches the caller of connect as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public void connect(String socketUrl) {
        createSocket(socketUrl);
        // Listeners are attached before connecting so that the connect event itself reaches the
        // bus.
        addListeners();
        if (socket != null) {
            socket.connect();
        }
    }

    public void sendMessage(BaseMessageBean message) {
        if (socket != null && message != null) {
            LogUtil.i("SocketManager", "sendMessage:" + message.toString());
            // Only the first message with a given cmid is stored; a resend with the same cmid
            // keeps the original entry.
            if (message.getConfirm() == 1 && !pendingMessages.containsKey(message.getCmid())) {
                pendingMessages.put(message.getCmid(), message);
            }
            message.setUserSent(true);
            // The wire text is produced before cmd is rewritten below, so the server gets the
            // original cmd while local subscribers see msgType.
            socket.emit("message", message.toString());
            String msgType = message.getPayload().getData().getString("msgType");
            if (!TextUtils.isEmpty(msgType)) {
                message.getPayload().setCmd(msgType);
            }
            if (!message.getPayload().getCmd().equals("endConversation")) {
                sentProcessor.onNext(message);
            }
        }
    }

    public void disconnect() {
        // Listeners are detached first, so the disconnect event raised by closing the socket does
        // not reach the bus.
        removeListener();
        if (socket != null) {
            socket.disconnect();
        }
    }

    private void addListeners() {
        if (socket != null) {
            socket.on("connect", eventSource.getSender("connect"));
            socket.on("disconnect", eventSource.getSender("disconnect"));
            socket.on("connect_error", eventSource.getSender("connect_error"));
            socket.on("connect_timeout", eventSource.getSender("connect_timeout"));
            socket.on("error", eventSource.getSender("error"));
            socket.on("message", eventSource.getSender("message"));
        }
    }

    private void removeListener() {
        if (socket != null) {
            // socket.off removes a listener only if it is the same object that was passed to on,
            // so this relies on getSender returning the same listener for a tag.
            socket.off("disconnect", eventSource.getSender("disconnect"));
            socket.off("connect", eventSource.getSender("connect"));
            socket.off("connect_error", eventSource.getSender("connect_error"));
            socket.off("connect_timeout", eventSource.getSender("connect_timeout"));
            socket.off("error", eventSource.getSender("error"));
            socket.off("message", eventSource.getSender("message"));
        }
    }

    public int getState() {
        return state;
    }
}
