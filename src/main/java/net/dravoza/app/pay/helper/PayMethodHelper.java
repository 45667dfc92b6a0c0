/*
 * Decides which payment methods of an order's list this device offers and which one is selected,
 * using the "type" and "is_hidden" fields of each MethodBean. It also routes pay-result links and
 * the customer-service phone. Filtering never changes a list in place: it builds a new list in the
 * original order. Several public methods only forward to a sibling with another name, so both
 * names give the same result.
 */
package net.dravoza.app.pay.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.ib.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.third.base.PayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods an order offers: which of them this device can use, which one is chosen,
 * which are folded away; plus the customer-service phone and the pay result page.
 */
public class PayMethodHelper {
    private static final PayMethodHelper instance = new PayMethodHelper();

    private PayMethodHelper() {
    }

    public static PayMethodHelper getInstance() {
        return instance;
    }

    /** The name of a pay_type for statistics. */
    public static String getPayTypeName(String payType) {
        // Types "3" and "18" share one name, as do "2" and "4"; null or any other type, e.g. "7",
        // falls through to the last return.
        if ("3".equals(payType) || "18".equals(payType)) return "支付宝";
        if ("2".equals(payType) || "4".equals(payType)) return "微信支付";
        if ("15".equals(payType)) return "钱包余额";
        return "其他";
    }

    /** Opens a pay result (or cancel) page the server named, then closes the paying page. */
    public static void openPayResult(Activity activity, String url) {
        // Links starting with "http" (so https too) open in the web view page with the link in the
        // "content" extra, and any other non-empty string goes to the app's router. A null or
        // empty url opens nothing, yet the paying page is still finished.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setClassName(activity, "net.dravoza.app.webview.gui.WebViewActivity");
                intent.putExtra("content", url);
                activity.startActivity(intent);
            } else {
                DravozaController.start(url);
            }
        }
        if (activity != null) activity.finish();
    }

    public boolean isWxPaySupported(Context context) {
        // The API is built anew on each call from the application context and the configured
        // WeChat app id; the answer is true only when the WeChat app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), PayConfig.WX_APP_ID);
        return api.isWXAppInstalled();
    }

    private static boolean isWx(MethodBean m) {
        return "2".equals(m.getType()) || "4".equals(m.getType());
    }

    /** The methods this device can pay with (WeChat pay only with WeChat installed). */
    public List<MethodBean> getPayMethodList(List<MethodBean> methods, Context context) {
        List<MethodBean> out = new ArrayList<>();
        if (methods == null) return out;
        // Asked once before the loop, not once per method. Example: types ["3","2","15"] on a
        // device without WeChat give ["3","15"]; with WeChat all three stay, in their order.
        boolean wx = isWxPaySupported(context);
        for (MethodBean m : methods) {
            if (!isWx(m) || wx) out.add(m);
        }
        return out;
    }

    public List<MethodBean> filterPayMethods(List<MethodBean> methods, Context context) {
        return getPayMethodList(methods, context);
    }

    /** The method of the given type, else the first one (null for an empty list). */
    public MethodBean getSelectedMethod(List<MethodBean> methods, String payType) {
        // Example: type "15" against ["3","2"] finds nothing, so "3" is chosen. With a null or
        // empty list the result is a new, empty MethodBean, never null.
        MethodBean found = findMethodByType(methods, payType);
        if (found == null && methods != null && !methods.isEmpty()) found = methods.get(0);
        return found == null ? new MethodBean() : found;
    }

    public MethodBean findSelectedMethod(List<MethodBean> methods, String payType) {
        return getSelectedMethod(methods, payType);
    }

    public MethodBean findMethodByType(List<MethodBean> methods, String payType) {
        // A null list or a null type finds nothing; with duplicate types, the first one in list
        // order wins.
        if (methods == null || payType == null) return null;
        for (MethodBean m : methods) {
            if (payType.equals(m.getType())) return m;
        }
        return null;
    }

    public boolean hasHiddenMethod(List<MethodBean> methods) {
        if (methods == null) return false;
        for (MethodBean m : methods) {
            // Only the exact string "1" counts as hidden; null, "0" or any other value does not.
            if ("1".equals(m.getIs_hidden())) return true;
        }
        return false;
    }

    /** Names of the folded-away methods, each followed by "、" (callers drop the last one). */
    public String getHiddenMethodNames(List<MethodBean> methods, Context context) {
        StringBuilder sb = new StringBuilder();
        if (methods != null) {
            for (MethodBean m : methods) {
                // Example: hidden methods named A and B give "A、B、"; with none hidden the result
                // is the empty string.
                if ("1".equals(m.getIs_hidden())) sb.append(m.getName()).append('、');
            }
        }
        return sb.toString();
    }

    public String getHiddenPayMethodNames(List<MethodBean> methods, Context context) {
        return getHiddenMethodNames(methods, context);
    }

    /** Opens the dialler with the number (the user places the call). */
    public void dial(Context context, String phone) {
        // A null or empty phone shows a toast and opens nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("暂无客服电话");
            return;
        }
        // ACTION_DIAL only fills in the dialler, so no call permission is needed; the new-task
        // flag lets a non-activity context, such as the application, start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void callPhone(Context context, String phone) {
        dial(context, phone);
    }
}
