/*
 * Keeps goods start reminders in LocalCache as two maps keyed by remindTime. "HG_REMIND_TIME"
 * holds how many reminders share that time, and "REMIND_GOODS_IDS" holds the goods ids as a
 * comma-terminated string such as "12,34,". addRemind schedules one notification per time under
 * the tag "TYPE_START" plus the time, then increments the count and appends the id. cancelRemind
 * decrements the count, cancels that notification only when the count is at most 1, and then
 * removes the id. isRemind answers from the id string alone.
 */
package net.dravoza.app.goodDetail.helper;

import android.text.TextUtils;

import com.base.ib.LocalCache;
import com.base.ib.LogUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import net.dravoza.app.common.util.HGNotificationIntent;

public class RemindManager {
    /**
     * 是否设置提醒
     */
    public static boolean isRemind(long remindTime, String goodsId) {
        if (!TextUtils.isEmpty(goodsId)) {
            HashMap instanceMap =
                    (HashMap) LocalCache.get("REMIND_GOODS_IDS");
            if (instanceMap != null) {
                String ids = (String) instanceMap.get(remindTime);
                if (!TextUtils.isEmpty(ids)) {
                    // Prefixing a comma lets the first id match and stops partial matches: with
                    // "12,34," the test string ",12,34," contains ",34," but not ",3,".
                    return ("," + ids).contains("," + goodsId + ",");
                }
            }
        }
        return false;
    }

    public static void addRemind(long remindTime, String title, String goodsId){
        StringBuffer sb = new StringBuffer("您心仪的宝贝\"" + title + "\"");
        HashMap remindMap = (HashMap) LocalCache.get("HG_REMIND_TIME");
        // The "等" suffix is added when the count map has any entry at all, for any time and even
        // with a count of 0, not only entries for this remindTime.
        if (remindMap != null && remindMap.size() > 0) {
            sb.append("等");
        }
        sb.append("即将开抢，不要错过哦！立即前往>>>");
        com.base.ib.notification.NotificationHelper.schedule(HGNotificationIntent.getStartNotification(sb.toString()), "TYPE_START" + remindTime,HGNotificationIntent.getStartNotificationTime(remindTime*1000));
        RemindManager.updateRemindCount(remindTime, 1);
        RemindManager.saveGoodsId(remindTime, goodsId);
    }

    public static void cancelRemind(long remindTime, String goodsId){
        int count = RemindManager.getRemindCount(remindTime);
        // A missing count reads as 0, which also takes this branch: the notification is cancelled
        // and the count stays clamped at 0.
        if (count <= 1) {
            LogUtil.d("remind", "cancelNotification--count =" + count);
            com.base.ib.notification.NotificationHelper.cancel(HGNotificationIntent.getStartNotification(""), "TYPE_START" + remindTime);
            RemindManager.updateRemindCount(remindTime, -1);
        } else {
            LogUtil.d("remind", "cancelNotification--count =" + count);
            RemindManager.updateRemindCount(remindTime, -1);
        }
        RemindManager.removeGoodsId(remindTime, goodsId);
    }


    /**
     * @param step 步数
     */
    private static void updateRemindCount(long remindTime, int step) {
        HashMap instanceMap = (HashMap) LocalCache.get("HG_REMIND_TIME");
        if (instanceMap == null) {
            instanceMap = new HashMap();
        }
        if (instanceMap.get(remindTime) == null) {
            // A first negative step stores 0 instead of -1. Existing counts are clamped the same
            // way: 2 with step -1 becomes 1, and 0 with -1 stays 0.
            instanceMap.put(remindTime, step < 0 ? 0 : step);
            LogUtil.d("remind", "saveRemind remindTime =" + remindTime + "--count = 1");
        } else {
            int count = (int) instanceMap.get(remindTime) + step;
            instanceMap.put(remindTime, count >= 0 ? count : 0);
            LogUtil.d("remind", "saveRemind remindTime =" + remindTime + "--count = " + count);
        }
        LocalCache.put("HG_REMIND_TIME", instanceMap);
    }

    /**
     * 保存提醒商品ID,新增
     */
    private static void saveGoodsId(long remindTime, String goodsId) {
        if (!TextUtils.isEmpty(goodsId)) {
            HashMap instanceMap = (HashMap) LocalCache.get("REMIND_GOODS_IDS");
            String ids = "";
            if (instanceMap == null) {
                instanceMap = new HashMap();
            } else {
                ids = (String) instanceMap.get(remindTime);
            }
            ids = ids == null ? "" : ids;
            // There is no duplicate check: adding 12 twice gives "12,12,", and removeGoodsId then
            // strips both copies.
            instanceMap.put(remindTime, ids + goodsId + ",");
            LocalCache.put("REMIND_GOODS_IDS", instanceMap);
        }
    }

    /**
     * 删除提醒商品ID
     */
    private static void removeGoodsId(long remindTime, String goodsId){
        if (!TextUtils.isEmpty(goodsId)) {
            HashMap instanceMap =
                    (HashMap) LocalCache.get("REMIND_GOODS_IDS");
            if (instanceMap != null) {
                String ids = (String) instanceMap.get(remindTime);
                if (!TextUtils.isEmpty(ids)) {
                    // The lookbehind anchors the id at the start of the string or after a comma,
                    // so removing 12 from "112,12," leaves "112,". Pattern.quote keeps any regex
                    // characters in ids literal.
                    ids = ids.replaceAll("(?<=^|,)" + Pattern.quote(goodsId) + ",", "");
                    instanceMap.put(remindTime, ids);
                    LocalCache.put("REMIND_GOODS_IDS", instanceMap);
                }
            }
        }
    }
    /**
     * 获取相同提醒时间的商品数量
     */
    private static int getRemindCount(long remindTime) {
        int count = 0;
        HashMap instanceMap = (HashMap) LocalCache.get("HG_REMIND_TIME");
        if (instanceMap != null) {
            // A missing cache and a missing time both give 0.
            if (instanceMap.get(remindTime) == null) {
                count = 0;
            } else {
                count = (int) instanceMap.get(remindTime);
            }
        }
        return count;
    }
}
