/*
 * Prepares recommended cart goods for display and tracks which of them the user has seen.
 * buildFlagSpans runs once after parsing; it turns each item's flag, flag_extend and flag_action
 * lists into styled text and stores that text back on the item. buildExposureJson takes the grid
 * list and reports only items that have become visible since its previous call, checking them
 * against the static visibleGoods list, which it overwrites on every call. buildExposureInfo turns
 * each newly seen item into one JSON object.
 */
package net.dravoza.app.shoppingcart.model;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.base.ib.Logger;
import com.base.ib.utils.DensityUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.goodlist.view.BorderSpan;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车推荐商品辅助类
 */
public class ShoppingGoodsHelper
{

    /**
     * Mutates every item in place and returns the same bean. It expects data, its goods list and
     * each item's three flag lists to be non-null, and every color string it uses must be one
     * Color.parseColor accepts.
     */
    public static ShoppingGoodsListBean buildFlagSpans(ShoppingGoodsListBean data)
    {
        // 拼接所需要的Spans
        List<ShoppingGoodsListBean.ShoppingGoodsItemBean> itemList = data.getGoods_list();
        int itemSize = itemList.size();
        for (int i = 0; i < itemSize; i++)
        {
            // allFlags gets plain flags without the size span followed by extend flags, flags gets
            // plain flags with size, extendFlags gets the extend flags and activeFlag gets the
            // action flags.
            SpannableStringBuilder allFlags = new SpannableStringBuilder();// all flag
            SpannableStringBuilder flags = new SpannableStringBuilder();// only flag
            SpannableStringBuilder extendFlags = new SpannableStringBuilder();// extend
                                                                              // flag
            SpannableStringBuilder activeFlag = new SpannableStringBuilder();// active
            for (int j = 0; j < itemList.get(i).getFlag().size(); j++)
            {
                // Plain flags are padded with one space on each side, so "new" becomes " new "
                // under its background color.
                SpannableString iconSpans = new SpannableString(" "
                        + itemList.get(i).getFlag().get(j).getText() + " ");
                iconSpans.setSpan(new BackgroundColorSpan(Color.parseColor(itemList
                        .get(i).getFlag().get(j).getBg_color())), 0, iconSpans.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                iconSpans.setSpan(new ForegroundColorSpan(Color.parseColor(itemList.get(i)
                        .getFlag().get(j)
                        .getText_color())), 0, iconSpans.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // append copies only the spans present at that moment, so allFlags keeps the
                // colors only, and the size span added next reaches flags but not allFlags.
                allFlags.append(iconSpans);
                allFlags.append("  ");
                // getSize is read as dip because the second AbsoluteSizeSpan argument is true.
                iconSpans.setSpan(
                        new AbsoluteSizeSpan(itemList.get(i).getFlag().get(j).getSize(),
                                true), 0, iconSpans.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                flags.append(iconSpans);
                flags.append("  ");
            }

            // Extend flags get a text color only, with no padding or separators, and the same span
            // text goes into both allFlags and extendFlags.
            for (int j = 0; j < itemList.get(i).getFlag_extend().size(); j++)
            {
                SpannableString iconSpans = new SpannableString(itemList.get(i).getFlag_extend()
                        .get(j).getText());
                iconSpans.setSpan(new ForegroundColorSpan(Color.parseColor(itemList.get(i)
                        .getFlag_extend().get(j)
                        .getText_color())), 0, iconSpans.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                allFlags.append(iconSpans);
                extendFlags.append(iconSpans);
            }
            for (int k = 0; k < itemList.get(i).getFlag_action().size(); k++)
            {
                SpannableString iconSpans = new SpannableString(" "
                        + itemList.get(i).getFlag_action().get(k).getText() + " ");
                // Each action style is optional: text color, background and border are applied
                // only when their color string is non-empty.
                if (!TextUtils.isEmpty(itemList.get(i).getFlag_action().get(k).getText_color()))
                    iconSpans.setSpan(new ForegroundColorSpan(Color
                            .parseColor(itemList.get(i).getFlag_action().get(k)
                                    .getText_color())), 0, iconSpans.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(itemList.get(i).getFlag_action().get(k).getBg_color()))
                    iconSpans.setSpan(new BackgroundColorSpan(Color
                            .parseColor(itemList.get(i).getFlag_action().get(k)
                                    .getBg_color())), 0, iconSpans.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The border span also parses text_color, so a border color needs a text color
                // with it; it receives fixed 10, 1 and 5 dp sizes converted to pixels, plus the
                // index k.
                if (!TextUtils
                        .isEmpty(itemList.get(i).getFlag_action().get(k).getBorder_color()))
                    iconSpans.setSpan(new BorderSpan(Color.parseColor(itemList.get(i).getFlag_action()
                            .get(k).getBorder_color()), Color.parseColor(itemList.get(i)
                            .getFlag_action().get(k).getText_color()), DensityUtils.dp2px(10.0F),
                            DensityUtils.dp2px(1.0F), DensityUtils.dp2px(5.0F), k), 0, iconSpans.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                activeFlag.append(iconSpans);
            }
            itemList.get(i).setFlagAllInfo(allFlags);
            itemList.get(i).setFlagInfo(flags);
            itemList.get(i).setFlagExtendInfo(extendFlags);
            itemList.get(i).setFlagActionInfo(activeFlag);
        }
        return data;
    }

    /**
     * Returns a JSON array string of newly visible items, or "" when data is null or empty or
     * nothing is newly visible; if every new item lacks a goods id, the result is "[]". The layout
     * manager must be a GridLayoutManager, or the cast throws.
     */
    public static String buildExposureJson(LoadRecyclerView recyclerView,
            List<ShoppingGoodsListBean.ShoppingGoodsItemBean> data, int offset)
    {
        if (data != null && data.size() > 0)
        {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Adapter positions become data indices after subtracting the header count and then
            // offset: a first visible position of 4 with 1 header and an offset of 2 gives index
            // 1.
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()
                    - recyclerView.getHeaderViewsCount();
            firstVisibleItem -= offset;
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition()
                    - recyclerView.getHeaderViewsCount();
            lastVisibleItem -= offset;
            // Negative indices clamp to 0, so a window that lies wholly before the data still
            // reads item 0.
            if (firstVisibleItem < 0)
                firstVisibleItem = 0;
            if (lastVisibleItem < 0)
                lastVisibleItem = 0;
            Map<String, Integer> exposureMaps = new HashMap<>();
            List<ShoppingGoodsListBean.ShoppingGoodsItemBean> visibleList = new ArrayList<>();
            // 获取可见列表
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++)
            {
                if (i < data.size())
                {
                    ShoppingGoodsListBean.ShoppingGoodsItemBean item = data.get(i);
                    visibleList.add(item);
                    // Positions are keyed by goods id, so when two visible items share an id, both
                    // report the later index.
                    exposureMaps.put(item.getGoods_id(), i);
                }
            }
            List<ShoppingGoodsListBean.ShoppingGoodsItemBean> exposureList = new ArrayList<>();
            for (ShoppingGoodsListBean.ShoppingGoodsItemBean i : visibleList)
            {
                // contains relies on the bean's equals, so an item seen on the previous call is
                // not reported again until it leaves the window and returns.
                if (!visibleGoods.contains(i))
                    exposureList.add(i);
            }
            // visibleGoods is replaced rather than merged, so it holds exactly the last call's
            // window.
            visibleGoods.clear();
            visibleGoods.addAll(visibleList);
            if (!exposureList.isEmpty())
            {
                JSONArray array = new JSONArray();
                for (ShoppingGoodsListBean.ShoppingGoodsItemBean i : exposureList)
                {
                    // Items with an empty goods id are left out, because their position lookup is
                    // keyed by that id.
                    if (!TextUtils.isEmpty(i.getGoods_id()))
                    {
                        Logger.d("Zhuge", "title=" + i.getTitle() + ",position="
                                + exposureMaps.get(i.getGoods_id()));
                        array.put(buildExposureInfo(i, exposureMaps.get(i.getGoods_id())));
                    }
                }
                return array.toString();
            }
        }
        return "";
    }

    /**
     * The LinkedHashMap keeps the Chinese property names in insertion order in the JSON, and
     * position is the zero-based data index written as a string.
     */
    public static JSONObject buildExposureInfo(ShoppingGoodsListBean.ShoppingGoodsItemBean item,
            int position)
    {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("商品售卖ID", item.getGoods_id());
        properties.put("商品名称", item.getTitle());
        properties.put("商品单价", item.getSale_price());
        properties.put("返佣", item.getProfit());

        properties.put("一级类目ID", item.cat_topid);
        properties.put("二级类目ID", item.cat_twoid);
        properties.put("三级类目ID", item.cat_threeid);
        properties.put("商家ID", item.seller_id);
        properties.put("场景ID", item.scene_id);

        properties.put("商品坑位号", String.valueOf(position));
        properties.put("营销活动类型", GoodsListUtils.joinIconTexts(item.getFlag_action()));
        properties.put("活动ID", item.activity_id);
        properties.put("活动名称", item.getActivityname());
        return ZhugeTracker.mapToJson(properties);
    }

    /**
     * Holds the items that were visible at the previous buildExposureJson call; because it is
     * static, every caller in the process shares it.
     */
    private static List<ShoppingGoodsListBean.ShoppingGoodsItemBean> visibleGoods = new ArrayList<>();
}
