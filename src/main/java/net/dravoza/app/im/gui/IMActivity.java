/*
 * Shows a customer-service chat screen whose message list is loaded from ConversationStore, shown
 * by IMChatAdapter and changed by IMActivityPresenter through the IMActivityView methods. The
 * presenter is created in onCreate before the views are set up and started after them. It adds,
 * replaces, prepends and confirms messages. Pull-to-refresh asks it for history, reload asks it
 * for intent data, and four order shortcut buttons open order lists through it. While
 * SocketManager is connected, back opens IMExitDialog instead of closing, and onDestroy saves the
 * conversation; otherwise onDestroy saves an empty list. An "exit_im" EventBus event finishes the
 * screen.
 */
package net.dravoza.app.im.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.IMActivityPresenter;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.contract.IMActivityView;
import net.dravoza.app.im.model.ConversationStore;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;
import net.dravoza.app.im.model.bean.messagebean.GoodsInfo;
import net.dravoza.app.im.model.bean.messagebean.OrderInfo;
import net.dravoza.app.im.view.Inputmodule;
import net.dravoza.app.message.manager.MessageManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class IMActivity extends RxActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, IMActivityView {
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private IMActivityPresenter presenter;
    private List<BaseMessageBean> messages;
    private IMChatAdapter adapter;
    private Inputmodule inputModule;

    private TextView refundSaleAfterView;
    private TextView refundProgressView;
    private TextView cancelOrderView;
    private TextView checkLogisticsView;

    @Override
    public Object getViewHost() {
        return getSelf();
    }

    /**
     * Opens the chat with the goods info and fmark as the "goodsInfo" and "fmark" extras. No
     * "title" extra is set, so initView falls back to the default title text.
     */
    public static void startWithGoodsInfo(Activity activity, GoodsInfo goodsInfo, String fmark) {
        Intent intent = new Intent(activity, IMActivity.class);
        intent.putExtra("goodsInfo", goodsInfo);
        intent.putExtra("fmark", fmark);
        activity.startActivity(intent);
    }


    /**
     * Same as startWithGoodsInfo, but carries an order under the "orderInfo" extra.
     */
    public static void startWithOrderInfo(Activity activity, OrderInfo orderInfo, String fmark) {
        Intent intent = new Intent(activity, IMActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("fmark", fmark);
        activity.startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        // Only a live connection keeps the session: the store is marked keep-alive and gets the
        // shared list after goods and order-consult cards are removed. When disconnected, an empty
        // list is saved in place of the messages.
        if (SocketManager.getInstance().isConnected()) {
            //连接成功
            ConversationStore.getInstance().setKeepAlive(true);
            //去掉goods的message
            removeGoodsMessages();
            ConversationStore.getInstance().save(messages);
        } else {
            ConversationStore.getInstance().save(new ArrayList<>());

        }
        // Unregistering before super.onDestroy stops the "exit_im" subscriber from being called on
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 去掉商品和订单咨询消息
     */
    private void removeGoodsMessages() {
        // Matches are gathered first and removed with one removeAll afterwards, because removing
        // inside the for-each over the same list would throw ConcurrentModificationException.
        // Messages without a payload are always kept, and a null list is left alone.
        if (messages != null) {
            List<BaseMessageBean> deleteGoodsList = new ArrayList<>();
            for (BaseMessageBean bean : messages) {
                if (bean.getPayload() != null) {
                    if ("goodsInfo".equals(bean.getPayload().getCmd()) || "order_consult".equals(bean.getPayload().getCmd())) {
                        deleteGoodsList.add(bean);
                    }
                }
            }
            if (!deleteGoodsList.isEmpty()) {
                messages.removeAll(deleteGoodsList);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_im);
        // This registration pairs with the unregister in onDestroy; without it the "exit_im" tag
        // would never reach closeActivity.
        EventBus.getDefault().register(this);
        // The presenter must exist before initView, because the listeners set there call it.
        // start() runs after initView, so the message list and adapter exist before the presenter
        // pushes anything into them.
        presenter = new IMActivityPresenter(this, this);
        initView();
        presenter.start();
        //关闭滑动退出
        setSwipeBackEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageManager.getInstance().onIMResume();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        String title = getIntent().getStringExtra("title");
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "联系客服" : title);
        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentLayout.setOnReloadListener(this);
        // The keep-alive flag is cleared on every open, and onDestroy sets it again only while the
        // socket is connected.
        ConversationStore.getInstance().setKeepAlive(false);
        // This list instance is shared with the adapter and later saved by onDestroy. The mutators
        // below change it in place rather than replacing it, so the adapter sees the changes once
        // notified.
        this.messages =  ConversationStore.getInstance().load();
        this.adapter = new IMChatAdapter(this,messages);
        recyclerView.isEnd();
        recyclerView.hideFooter();
        // The divider adds 14dp of spacing in a light grey-blue between messages.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dip2px(14.0F), Color.parseColor("#fff4f4f8")));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(messages.size() - 1);
        inputModule = (Inputmodule) findViewById(R.id.input_module);

        refundSaleAfterView = (TextView) findViewById(R.id.refrundSaleAfter);
        refundProgressView = (TextView) findViewById(R.id.refrundProgress);
        cancelOrderView = (TextView) findViewById(R.id.cancelOrder);
        checkLogisticsView = (TextView) findViewById(R.id.checkLogistics);
        refundSaleAfterView.setOnClickListener(this);
        refundProgressView.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        checkLogisticsView.setOnClickListener(this);
        // Touching the list hides the soft keyboard only when the input box holds text. Returning
        // false leaves scrolling and other touch handling to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!inputModule.isInputEmpty()) {
                    DisplayUtils.hideSoftInput(recyclerView);
                }
                return false;
            }
        });

    }

    @Override
    public void showLayer(int index) {
        // Going from layer 1 to 0 overlays instead of switching; asking for layer 1 again takes
        // that overlay away.
        if (contentLayout.getCurrentLayer() != index) {
            if (contentLayout.getCurrentLayer() == 1 && index == 0) {
                contentLayout.showLayerOverlay(index);
            } else {
                contentLayout.setViewLayer(index);
            }
        } else if (index == 1) {
            contentLayout.hideLayerOnTop(0);
        }

    }

    public RxActivity getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        presenter.loadIntentData();
    }

    @Override
    public void addMessage(BaseMessageBean message) {
        messages.add(message);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getList().size());

    }

    @Override
    public void refreshMessages() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<BaseMessageBean> getMessages() {
        return this.messages;
    }

    @Override
    public void setMessages(List<BaseMessageBean> list) {
        // Clearing and refilling keeps the shared list instance instead of swapping in the
        // caller's list.
        messages.clear();
        messages.addAll(list);
        adapter.setList(messages);
    }

    @Override
    public void updateMessageState(ConfirmBean bean) {
        // Finds the first message whose cmid equals the confirmation's cmid and copies the confirm
        // state onto it, then redraws. Later messages with the same cmid are untouched, and an
        // unmatched cmid changes nothing.
        if (bean == null) return;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getCmid().equals(bean.getCmid())) {
                messages.get(i).setMid(bean.getCmid());
                messages.get(i).setMessageSendState(bean.getConfirm());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each shortcut button maps to one presenter call; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.refrundSaleAfter:
                presenter.openSaleAfterOrderListOne();
                break;
            case R.id.refrundProgress:
                presenter.openSaleAfterOrderListTwo();
                break;
            case R.id.cancelOrder:
                presenter.openOrderListOne();
                break;
            case R.id.checkLogistics:
                presenter.openOrderListTwo();
                break;
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void prependMessages(List<BaseMessageBean> list) {
        // Walking the batch backwards and inserting each item at index 0 keeps its order. For
        // example, [a, b] onto [c] inserts b, then a, giving [a, b, c].
        for(int i = list.size()-1;i>=0;i--){
          messages.add(0,list.get(i));
            adapter.notifyDataSetChanged();
        }
    }

    public void exitIM(){
          // Builds the "endConversation" command from CommandRegistry and sends it over the
          // socket, then shows the input module. The screen stays open. IMExitDialog calls this
          // when force-exit is set.
          SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("endConversation").buildMessage());
          inputModule.setVisible(true);
    }


    @Override
    public void onRefresh() {
        presenter.loadHistory();
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once only when the socket is down. When it is connected, the exit dialog
        // is shown instead.
        if(!SocketManager.getInstance().isConnected()){
            // With no connection there is nothing to end, so the normal back behaviour closes the
            // screen.
            super.onBackPressed();
        }else {
            IMExitDialog dialog = new IMExitDialog();
            // The dialog's end button reads this flag to choose between exitIM and finishing the
            // screen.
            dialog.setForceExit(inputModule.isForceExit());
            dialog.show(getFragmentManager(),"imExitDialog");
        }
    }

    /**
     * Any String posted with the "exit_im" tag closes the chat; the payload is ignored.
     */
    @Subscriber(tag ="exit_im")
    public void closeActivity(String params){
        finish();
    }

}
