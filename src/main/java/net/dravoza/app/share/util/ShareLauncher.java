/*
 * Opens the share screen with a ShareBean plus, depending on the entry point, goods, coupon,
 * comment, activity or new-user details as intent extras. The share screen reads these back under
 * the same string keys. Every launch goes through startActivityAfterLogin, which can require login
 * first, depending on the start-up config. A separate static JSONObject can also be set, filled
 * with putExtraParam and cleared; it is kept for other code to read with getExtraJson.
 */
package net.dravoza.app.share.util;

import android.content.Intent;

import com.base.ib.utils.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.start.manager.StartManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLauncher {
    /**
     * Shared across the process and null until setExtraJson supplies an object; clearExtraJson
     * returns it to null.
     */
    private static JSONObject extraJson;

    public static void startShare(ShareBean shareBean) {
        final Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        intent.putExtra("sharebean", shareBean);
        startActivityAfterLogin(intent);
    }

    public static void setExtraJson(JSONObject json){
        extraJson = json;
    }

    public static JSONObject getExtraJson(){
        return extraJson;
    }

    public static void putExtraParam(String key,String value){
        // With no object set, the pair is dropped silently and no object is created.
        if(extraJson == null)
            return;

        try {
            extraJson.put(key,value);
        } catch (JSONException e) {
            // The org.json put throws JSONException for a null key; the exception is logged and
            // the pair is skipped.
            e.printStackTrace();
        }
    }

    public static void clearExtraJson(){
        extraJson = null;
    }

    public static void shareGoods(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, boolean isAutoDownload) {
        // Plain goods sharing is the VIP variant with jump_from "0" and empty activity_id and
        // is_vip.
        shareGoodsWithVip(shareBean, goodsId, goodsTitle, goodsPrice, isAutoDownload, "0", "", "");
    }

    public static void shareNewUser(ShareBean shareBean, int type) {
        final Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        intent.putExtra("sharebean", shareBean);
        // The new-user type goes out as an int extra, unlike the string extras that carry most
        // details.
        intent.putExtra("newUserType", type);
        startActivityAfterLogin(intent);
    }

    public static void shareGoodsWithVip(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, boolean isAutoDownload, String jump_from, String activity_id, String is_vip) {
        final Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        intent.putExtra("sharebean", shareBean);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("isAutoDownload", isAutoDownload);
        intent.putExtra("jump_from", jump_from);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("is_vip", is_vip);
        startActivityAfterLogin(intent);
    }

    /**
     * Carries the same keys as shareGoodsWithVip, except that couponUrl and couponDesc replace
     * isAutoDownload.
     */
    public static void shareCoupon(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, String couponUrl, String couponDesc, String jump_from, String activity_id, String is_vip) {
        final Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        intent.putExtra("sharebean", shareBean);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("couponUrl", couponUrl);
        intent.putExtra("couponDesc", couponDesc);
        intent.putExtra("jump_from", jump_from);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("is_vip", is_vip);
        startActivityAfterLogin(intent);
    }

    /**
     * Adds commentInfo, comment_id and subject_id to the goods extras, but sends no jump_from or
     * is_vip.
     */
    public static void shareComment(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, boolean isAutoDownload, String commentInfo, String activity_id, String comment_id,String subject_id) {
        final Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        intent.putExtra("sharebean", shareBean);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("isAutoDownload", isAutoDownload);
        intent.putExtra("commentInfo", commentInfo);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("comment_id", comment_id);
        intent.putExtra("subject_id", subject_id);
        startActivityAfterLogin(intent);
    }

    /**
     * Carries the same extras as shareComment without comment_id and subject_id.
     */
    public static void shareGoodsWithActivity(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, boolean isAutoDownload, String commentInfo, String activity_id) {
        final Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        intent.putExtra("sharebean", shareBean);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("isAutoDownload", isAutoDownload);
        intent.putExtra("commentInfo", commentInfo);
        intent.putExtra("activity_id", activity_id);
        startActivityAfterLogin(intent);
    }

    private static void startActivityAfterLogin(final Intent intent) {
        // Only a share-login value of exactly 1 makes the launch wait for login; any other value
        // opens the share screen at once.
        if (1 == StartManager.getInstance().getInitBean().getConfig().getIsShareLogin()) { // 分享登录拦截
            // The captured intent is started only if the gate reports true. If it reports false, a
            // toast says the user is not logged in and the screen stays closed.
            LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean isLogined) throws Exception {
                    if (isLogined) {
                        DravozaController.startActivity(intent);
                    } else {
                        ToastUtil.show("用户未登录");
                    }
                }
            });
        } else {
            DravozaController.startActivity(intent);
        }
    }
}
