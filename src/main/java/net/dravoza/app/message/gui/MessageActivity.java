package net.dravoza.app.message.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.RxActivity;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.message.bean.MessageDBBean;
import net.dravoza.app.message.db.MessageDatabase;
import net.dravoza.app.message.view.MessageItemView;
import net.dravoza.app.vip.model.VipApi;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The message box: the server's notice (message/notice_list), the income messages kept in the
 * message table, and the customer-service chat with its unread count (MESSAGE_RED_COUNT, cleared
 * by MessageManager when the chat opens).
 */
public class MessageActivity extends RxActivity {
    /** Type of the income messages in the message table. */
    private static final String TYPE_MONEY = "2";

    private MessageItemView activityItem, moneyItem, customerItem;
    private String noticeJumpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        getTitleBar().setTitle("消息中心");
        activityItem = (MessageItemView) findViewById(R.id.message_activity_item);
        moneyItem = (MessageItemView) findViewById(R.id.message_money_item);
        customerItem = (MessageItemView) findViewById(R.id.message_customer_item);
        activityItem.bind(R.mipmap.message_icon_activity, "活动消息", 0, "", "", true, false);
        activityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityItem.updateBadge(0, R.mipmap.message_icon_activity);
                if (!TextUtils.isEmpty(noticeJumpUrl)) DravozaController.start(noticeJumpUrl);
            }
        });
        customerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMActivity.startWithGoodsInfo(MessageActivity.this, null, null);
            }
        });
        loadNotice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMoneyMessages();
        customerItem.bind(R.mipmap.message_icon_customer, "客服消息", PrefUtil.getInt("MESSAGE_RED_COUNT", 0), "", "", false, false);
    }

    private void loadNotice() {
        VipApi.getNotice().compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                VipNoticeBean notice = (VipNoticeBean) mapBean.getOfType("data");
                if (!"1000".equals(mapBean.getCode()) || notice == null || notice.getOpen_vip() == null
                        || TextUtils.isEmpty(notice.getOpen_vip().getTitle())) return;
                noticeJumpUrl = notice.getOpen_vip().getBtn() == null ? null : notice.getOpen_vip().getBtn().getJump_url();
                activityItem.bind(R.mipmap.message_icon_activity, notice.getOpen_vip().getTitle(), 1, notice.getOpen_vip().getContent(), "", true, false);
            }
        });
    }

    private void showMoneyMessages() {
        List<MessageDBBean> messages = MessageDatabase.getInstance().queryMessages(TYPE_MONEY);
        String desc = "", time = "";
        if (!messages.isEmpty()) {
            desc = messages.get(0).getMessage_json();
            try {
                desc = new JSONObject(desc).optString("content", desc);
            } catch (Exception ignored) {
            }
            time = android.text.format.DateFormat.format("MM-dd HH:mm", messages.get(0).getTime()).toString();
        }
        moneyItem.bind(R.mipmap.message_icon_money, "收益消息", messages.size(), desc, time, true, false);
    }
}
