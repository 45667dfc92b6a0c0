/*
 * Turns goods-list beans into display-ready styled text and builds exposure tracking data for a
 * grid of goods. The list models call applyFlagSpans after parsing: it builds four
 * SpannableStringBuilders per item from its flag, flag_extend and flag_action entries, then
 * assigns left/right placement to runs of level-5 items. collectExposureJson reads the visible
 * range of a LoadRecyclerView and compares it with the goods seen on the previous call, held in a
 * static list shared by every caller. It turns newly visible goods into JSON through toTrackJson
 * and joinIconTexts. FlagTextSpan draws text at its own sp size, vertically centered.
 */
package net.dravoza.app.goodlist.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.goodlist.view.RoundedTagSpan;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListUtils{
  /**
   * Goods visible at the previous collectExposureJson call. Being static, one list is shared by
   * all screens and calls, and it is replaced on each call that has goods.
   */
  private static List<BaseGoodsListBean.GoodsBean> exposedGoods = new ArrayList<>();

  /**
   * Mutates each goods item in place and returns the same bean instance. Color strings go through
   * Color.parseColor, which throws IllegalArgumentException on text it cannot parse, so one bad
   * color aborts the whole bean.
   */
  public static <E extends BaseGoodsListBean> E applyFlagSpans(E bean, int startIndex) {
    for (int i = 0; i < bean.getGoods().size(); i++) {
      SpannableStringBuilder flagAllBuilder = new SpannableStringBuilder();
      SpannableStringBuilder flagBuilder = new SpannableStringBuilder();
      SpannableStringBuilder flagExtendBuilder = new SpannableStringBuilder();
      SpannableStringBuilder flagActionBuilder = new SpannableStringBuilder();
      // Each flag is padded with a space on both sides and followed by two spaces, so a flag "A"
      // adds " A " plus "  " to each builder.
      for (int f = 0; f < bean.getGoods().get(i).getFlag().size(); f++) {
        SpannableString flag = new SpannableString(" " + bean.getGoods().get(i).getFlag().get(f).getText() + " ");
        flag.setSpan(new BackgroundColorSpan(Color.parseColor(bean.getGoods().get(i).getFlag().get(f).getBg_color())),
            0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        flag.setSpan(new ForegroundColorSpan(Color.parseColor(bean.getGoods().get(i).getFlag().get(f).getText_color())),
            0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // SpannableStringBuilder.append copies the spans present at that moment, so flagAllBuilder
        // gets only the colors and the size span added next reaches flagBuilder alone. Reordering
        // these lines would change the text size in flagAllInfo.
        flagAllBuilder.append(flag);
        flagAllBuilder.append("  ");
        flag.setSpan(new AbsoluteSizeSpan(bean.getGoods().get(i).getFlag().get(f).getSize(), true),
            0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        flagBuilder.append(flag);
        flagBuilder.append("  ");
      }
      // Extended flags carry only a text color and get no padding or separators. Each goes into
      // both the all-flags text and its own builder.
      for (int e = 0; e < bean.getGoods().get(i).getFlag_extend().size(); e++) {
        SpannableString flag = new SpannableString(bean.getGoods().get(i).getFlag_extend().get(e).getText());
        flag.setSpan(new ForegroundColorSpan(Color.parseColor(bean.getGoods().get(i).getFlag_extend().get(e).getText_color())),
            0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        flagAllBuilder.append(flag);
        flagExtendBuilder.append(flag);
      }
      // Action flags go only to flagActionBuilder, and each color or border span is applied only
      // when its string is non-empty.
      for (int a = 0; a < bean.getGoods().get(i).getFlag_action().size(); a++) {
        SpannableString flag = new SpannableString(" " + bean.getGoods().get(i).getFlag_action().get(a).getText() + " ");
        if(!TextUtils.isEmpty(bean.getGoods().get(i).getFlag_action().get(a).getText_color())) {
          flag.setSpan(new ForegroundColorSpan(Color.parseColor(bean.getGoods().get(i).getFlag_action().get(a).getText_color())),
              0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if(!TextUtils.isEmpty(bean.getGoods().get(i).getFlag_action().get(a).getBg_color())) {
          flag.setSpan(new BackgroundColorSpan(Color.parseColor(bean.getGoods().get(i).getFlag_action().get(a).getBg_color())),
              0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if(!TextUtils.isEmpty(bean.getGoods().get(i).getFlag_action().get(a).getBorder_color())) {
          // The dp sizes are converted to pixels before RoundedTagSpan receives them, and the
          // action's index a is passed as its final argument.
          flag.setSpan(new RoundedTagSpan(
                  Color.parseColor(bean.getGoods().get(i).getFlag_action().get(a).getBorder_color()),
                  Color.parseColor(bean.getGoods().get(i).getFlag_action().get(a).getText_color()),
                  DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(1.0F),
                  DisplayUtils.dpToPx(5.0F), a),
              0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        flagActionBuilder.append(flag);
      }
      // All four builders are set even when empty, so every item ends with non-null flag text.
      bean.getGoods().get(i).setFlagAllInfo(flagAllBuilder);
      bean.getGoods().get(i).setFlagInfo(flagBuilder);
      bean.getGoods().get(i).setFlagExtendInfo(flagExtendBuilder);
      bean.getGoods().get(i).setFlagActionInfo(flagActionBuilder);
    }
    // consecutive level-5 goods alternate left/right; any other item restarts on the left
    boolean tag = startIndex % 2 == 0;
    // Example: with startIndex 0 and levels 5, 5, 1, 5 the sides are left, then right, then the
    // level-1 item resets, so the last item is left. With startIndex 3 the first level-5 item goes
    // right.
    for (int i = 0; i < bean.getGoods().size(); i++) {
      if (bean.getGoods().get(i).getLevel_type() == 5) {

        bean.getGoods().get(i).setType5IsLeft(tag);
        tag = !tag;
      } else {
        tag = true;
      }
    }
    return bean;
  }

  /**
   * Joins icon texts with commas and no trailing separator, so texts "A" and "B" give "A,B". A
   * list that DisplayUtils.isEmpty reports as empty gives "".
   */
  public static String joinIconTexts(List<IconBean> icons){
    String result = "";
    if(!DisplayUtils.isEmpty(icons)){
      StringBuffer sb = new StringBuffer();
      int size = icons.size();
      for (int i = 0; i < size; i++) {
        sb.append(icons.get(i).getText());
        if(i < size - 1){
          sb.append(",");
        }
      }
      result = sb.toString();
    }
    return result;
  }

  /**
   * Returns a JSON array string for goods that became visible since the previous call, or "" when
   * goods is null or empty or nothing is new. The recycler view must use a GridLayoutManager,
   * because its layout manager is cast to one.
   */
  public static String collectExposureJson(LoadRecyclerView recyclerView,List<BaseGoodsListBean.GoodsBean> goods) {
    if (goods != null && goods.size() > 0) {
      GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
      // Adapter positions include header views, so the header count is subtracted to get goods
      // indices. With one header and adapter items 0 to 4 visible, goods 0 to 3 are taken.
      int firstPosition = layoutManager.findFirstVisibleItemPosition()-recyclerView.getHeaderViewsCount();
      int lastPosition = layoutManager.findLastVisibleItemPosition()-recyclerView.getHeaderViewsCount();
      // Results that are negative, when only headers are visible, are clamped to 0.
      if(firstPosition < 0){
        firstPosition = 0;
      }
      if(lastPosition < 0){
        lastPosition = 0;
      }
      Map<String,Integer> exposedPositions = new HashMap<>();
      List<BaseGoodsListBean.GoodsBean> exposedCurGoods = new ArrayList<>();
      for (int i = firstPosition; i <= lastPosition; i++) {
        // Positions past the end of goods are skipped. If a goods_id appears twice, the map keeps
        // the later position.
        if(i < goods.size()){
          BaseGoodsListBean.GoodsBean item = goods.get(i);
          exposedCurGoods.add(item);
          exposedPositions.put(item.getGoods_id(),i);
        }
      }
      // only goods that were not visible on the previous call are reported
      List<BaseGoodsListBean.GoodsBean> exposedNewGoods = new ArrayList<>();
      for (BaseGoodsListBean.GoodsBean bean : exposedCurGoods) {
        // contains compares items with the beans' equals method.
        if(!exposedGoods.contains(bean)){
          exposedNewGoods.add(bean);
        }
      }
      // The remembered set becomes exactly the current visible set, even when nothing new was
      // found, so goods that scroll out and back in are reported again.
      exposedGoods.clear();
      exposedGoods.addAll(exposedCurGoods);

      if(!exposedNewGoods.isEmpty()) {
        JSONArray array = new JSONArray();
        for (BaseGoodsListBean.GoodsBean bean : exposedNewGoods) {
          // Goods without an id are left out of the JSON, even though they were still recorded as
          // seen.
          if(!TextUtils.isEmpty(bean.getGoods_id())) {
            LogUtil.d("Zhuge","title="+bean.getTitle()+",position="+exposedPositions.get(bean.getGoods_id()));
            array.put(toTrackJson(bean,exposedPositions.get(bean.getGoods_id())));
          }
        }
        return array.toString();
      }
    }
    return "";
  }

  /**
   * Builds the properties in a LinkedHashMap, so ZhugeTracker.mapToJson receives them in insertion
   * order. The position is written as text and the action flags as their comma-joined texts.
   */
  public static JSONObject toTrackJson(BaseGoodsListBean.GoodsBean bean,int position) {
    Map<String,String> trackProperties = new LinkedHashMap<>();
    trackProperties.put("商品售卖ID",bean.getGoods_id());
    trackProperties.put("商品名称",bean.getTitle());
    trackProperties.put("商品单价",bean.getSale_price());
    trackProperties.put("返佣",bean.getProfit());
    trackProperties.put("一级类目ID",bean.cat_topid);
    trackProperties.put("二级类目ID",bean.cat_twoid);
    trackProperties.put("三级类目ID",bean.cat_threeid);
    trackProperties.put("商家ID",bean.seller_id);
    trackProperties.put("场景ID",bean.scene_id);
    trackProperties.put("商品坑位号",String.valueOf(position));
    trackProperties.put("营销活动类型",joinIconTexts(bean.getFlag_action()));
    trackProperties.put("活动ID",bean.activity_id);
    trackProperties.put("活动名称",bean.getActivityname());
    JSONObject jsonObject = ZhugeTracker.mapToJson(trackProperties);
    return jsonObject;
  }

  /**
   * Uses a default size of 12, which createTextPaint treats as sp.
   */
  public static SpannableString createTagSpan(String text){
    return createSizedTagSpan(text,12);
  }

  /**
   * Returns null for null or empty text. The FlagTextSpan covers only the first character, so only
   * that character is drawn at textSize and the rest keeps the surrounding style.
   */
  public static SpannableString createSizedTagSpan(String text,int textSize){
    SpannableString spannableString = null;
    if(!TextUtils.isEmpty(text)){
      spannableString = new SpannableString(text);
      spannableString.setSpan(new FlagTextSpan(textSize), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    return spannableString;
  }

  /**
   * ReplacementSpan that draws its characters with a copied paint at a fixed sp size instead of
   * the surrounding text size.
   */
  public static class FlagTextSpan extends ReplacementSpan {
    private int textSize;

    public FlagTextSpan(int textSize) {
      this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      // The width is the measured text at textSize plus 2 dp. fm is left untouched, so the span
      // does not change the line height.
      CharSequence subText = text.subSequence(start, end);
      TextPaint tp = createTextPaint(paint);

      return (int) tp.measureText(subText.toString()) + DisplayUtils.dpToPx(2.0F);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
      CharSequence subText = text.subSequence(start, end);
      TextPaint tp = createTextPaint(paint);
      // The baseline works out to (top+bottom)/2 - (ascent+descent)/2 + 2, since the y terms
      // cancel. For top 0, bottom 40, ascent -30 and descent 8, integer division gives 20 + 11 + 2
      // = 33.
      Paint.FontMetricsInt fm = tp.getFontMetricsInt();
      // vertically centers the text within the line
      canvas.drawText(subText.toString(), x, y - (y + fm.descent + y + fm.ascent) / 2 +
          (bottom + top) / 2 + 2, tp);
    }

    private TextPaint createTextPaint(Paint paint) {
      // Copies the incoming paint so that changing its size leaves the paint used for the rest of
      // the line as it was.
      TextPaint tp = new TextPaint(paint);
      tp.setTextSize(DisplayUtils.spToPx(AppEngine.getApplication(), textSize));
      return tp;
    }
  }
}
