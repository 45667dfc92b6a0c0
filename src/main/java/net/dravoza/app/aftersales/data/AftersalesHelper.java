/*
 * Groups static after-sales helpers: a fixed whitelist of list button codes with a membership
 * check, two broadcast senders, an EventBus post after a refund application, and a guarded text
 * setter. None of the methods keep state between calls.
 */
package net.dravoza.app.aftersales.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 售后助手类
 */
public class AftersalesHelper {

    /**
     * 售后列表按钮点击事件的获取方法
     */
    public static List<String> getButtonTypes(){
        // A new list is built on every call, so a caller that changes it cannot affect later
        // results; the order of entries has no effect on containsButtonType.
        List<String> buttonTypes = new ArrayList<>();
        buttonTypes.add("moneyTrace");
        buttonTypes.add("cancel");
        buttonTypes.add("urgeProcess");
        buttonTypes.add("delivView");
        buttonTypes.add("contactCusSer");
        buttonTypes.add("reapply");
        buttonTypes.add("cusSerInter");
        buttonTypes.add("inputDeliv");
        buttonTypes.add("h5Jump");
        buttonTypes.add("refundAfterDelivery");
        return buttonTypes;
    }

    /**
     * 售后列表按钮点击事件判断
     */
    public static boolean containsButtonType(String btnCode){
        boolean result = false;
        List<String> buttonTypes = getButtonTypes();
        // A null or empty code returns false without scanning; any other code must equal one entry
        // exactly, case included, so "cancel" is true but "Cancel" is false.
        if(!TextUtils.isEmpty(btnCode)){
            for(String btn : buttonTypes){
                if(btnCode.equals(btn)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 评论成功之后需要发送评论成功的广播
     */
    public static void sendEvaluateBroadcast(Context context) {
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside the app's own package; the
        // lottery broadcast below sets no package.
        intent.setPackage(DisplayUtils.getAppPackageName());
        intent.setAction("android.intent.aftersales.evaluate.action");
        context.sendBroadcast(intent);
    }

    /**
     * 发送抽奖BroadCast
     */
    public static void sendLotteryRedBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction("android.intent.lotter_info_red_action");
        context.sendBroadcast(intent);
    }

    public static void postRefundApplySuccessEvent(){
        // Only subscribers registered on exactly this tag receive the "submitSussess" string.
        EventBus.getDefault().post("refund_apply_sussess_event", "submitSussess");
    }

    /**
     * 设置文本及显示
     */
    public static void showText(TextView text, String value){
        // With a null or empty value the view keeps its earlier text and visibility; nothing here
        // hides it.
        if(text != null && !TextUtils.isEmpty(value)) {
            text.setText(value);
            text.setVisibility(View.VISIBLE);
        }
    }
}
