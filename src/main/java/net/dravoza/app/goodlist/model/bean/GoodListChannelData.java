/*
 * Fetches one page of goods for a category and prepares each entry for display before handing the
 * result to a subscriber. getGoodListDataNet wraps a GET request in a deferred RxJava Observable.
 * When someone subscribes, it sends page, size and cate1_id, pulls the response's data object, and
 * parses it with fastjson into a BaseGoodsListBean. It then gives every goods entry three styled
 * tag strings and gives each level_type 5 entry a boolean placement flag. The bean is stored back
 * into the response MapBean under "data" and emitted once before completion. The private test
 * helper waits half a second, then builds a MapBean by passing a fixed ten-item JSON sample,
 * marked with status 200, through NetEngine.parseCommonParams.
 */
package net.dravoza.app.goodlist.model.bean;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.NetClient;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Has no fields and one public static method, so calls share no state and each returned Observable
 * is independent of any other.
 */
public class GoodListChannelData {

    /**
     * 根据商品分类获取商品列表
     */
    public static Observable<MapBean> getGoodListDataNet(final String cate1_id, final int page,
                                                  final int size,final int lastGoodsSize){

        // Nothing runs when this method returns: Observable.create defers the body to call(). Each
        // subscribe therefore sends a fresh request on the subscribing thread, and the caller
        // picks that thread with subscribeOn. The parameters are final because the anonymous
        // OnSubscribe captures them. A different page needs a new Observable rather than a reused
        // one.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            // When no exception escapes, this emits exactly one MapBean and then completes. An
            // exception thrown inside, for example by Color.parseColor below, propagates out of
            // call() before either onNext or onCompleted is reached.
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Every request parameter travels as a string, built by concatenating with an
                // empty string; page 2 and size 20 become "2" and "20".
                Map<String, String> mapPrams = new HashMap<>();
                // Page is passed through unchanged, so numbering, whether it starts at 0 or 1, is
                // whatever the caller and the goods/list endpoint agree on.
                mapPrams.put("page", "" + page);
                // Size is sent as given; the code below never compares it with how many goods
                // actually came back.
                mapPrams.put("size", "" + size);
                // A null cate1_id is not rejected here: concatenation turns it into the
                // four-character text "null", and that text is sent as the category.
                mapPrams.put("cate1_id", "" + cate1_id);
                // Sends a GET to the goods/list path resolved by HGUrl, with the common parameters
                // that DravozaNetEngine adds. The call returns the parsed MapBean directly rather
                // than through a callback, which is why the whole body sits inside the deferred
                // call().
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,
                        HGUrl.getURL("goods/list"), mapPrams);
                // popJson yields the response body as an org.json object, which the lines below
                // read with optJSONObject.
                JSONObject retMsg = mapBean.popJson();
                // A missing body is replaced by an empty object, so the optJSONObject call that
                // follows has something to read instead of failing on null.
                if (null == retMsg) {
                    retMsg = new JSONObject();
                }
                // optJSONObject returns null when "data" is absent or is not a JSON object, for
                // example a string or an array.
                JSONObject data = retMsg.optJSONObject("data");
                // Substituting an empty object means the parse below receives the text "{}"
                // instead of calling toString on null.
                if (null == data) {
                    data = new JSONObject();
                }
                // Round-trips through text: the org.json object is serialised and reparsed by
                // fastjson. Fastjson's field mapping then fills BaseGoodsListBean, including the
                // goods, flag and flag_extend lists read below.
                BaseGoodsListBean goodsBean = JSON.parseObject(data.toString(), BaseGoodsListBean.class);
                // First pass: builds three styled strings for each goods entry. Each getter chain
                // is re-evaluated on every step and the list is addressed by index, so the goods
                // list must not change size while this loop runs.
                for(int i = 0; i < goodsBean.getGoods().size(); i++) {
                    // builder gathers flag and flag_extend tags together, builderFlag gathers only
                    // flag tags, and builderFlagExtend only flag_extend tags. Fresh builders per
                    // entry keep one item's tags out of the next item's strings.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // builderFlag ends up identical to the leading part of builder, because it
                    // receives the same chips and separators in the same order.
                    SpannableStringBuilder builderFlag = new SpannableStringBuilder();
                    // builderFlagExtend ends up identical to the trailing part of builder, because
                    // it receives the same extend text in the same order and nothing else.
                    SpannableStringBuilder builderFlagExtend = new SpannableStringBuilder();
                    // flag tags become coloured chips: each one takes its background and text
                    // colour from its own entry and is followed by two plain spaces as a gap.
                    for(int j = 0; j < goodsBean.getGoods().get(i).getFlag().size(); j++){
                        // One space on each side widens the coloured background past the glyphs.
                        // For the text 自营 the chip becomes " 自营 ", four characters long, and both
                        // spans below cover indices 0 to 4.
                        SpannableString spannableStringValue = new SpannableString(" " + goodsBean.getGoods().get(i).getFlag().get(j).getText() + " ");
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name, and
                        // throws IllegalArgumentException otherwise. The sample flag entries give
                        // #E3B271 here. An empty or unrecognised bg_color throws from this line,
                        // and nothing in call() catches it.
                        spannableStringValue.setSpan(new BackgroundColorSpan(Color.parseColor(
                                goodsBean.getGoods().get(i).getFlag().get(j).getBg_color())), 0, spannableStringValue.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // The text colour span covers the same range as the background. With
                        // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the range would
                        // pick up the styling, and text inserted at its end would not.
                        spannableStringValue.setSpan(new ForegroundColorSpan(Color.parseColor(
                                goodsBean.getGoods().get(i).getFlag().get(j).getText_color())), 0, spannableStringValue.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The same styled SpannableString is appended to builder here and to
                        // builderFlag below. SpannableStringBuilder.append copies the spans, so
                        // the chip looks the same in the combined string and in the flag-only
                        // string.
                        builder.append(spannableStringValue);
                        // The two-space gap follows every chip, the last included. With the
                        // sample's single 自营 flag, the combined string therefore begins " 自营 "
                        // followed by two unstyled spaces before any flag_extend text.
                        builder.append("  ");

                        // This repeats the chip and its gap so that the flag-only string equals
                        // builder's flag part character for character.
                        builderFlag.append(spannableStringValue);
                        builderFlag.append("  ");
                    }
                    // flag_extend tags are plain coloured text: no padding, no background and no
                    // separator. Consecutive entries run together unless their own text supplies
                    // spacing, as the leading bullet in the sample's "• 肉厚多汁" does.
                    for(int j = 0; j < goodsBean.getGoods().get(i).getFlag_extend().size(); j++){
                        // Unlike the flag chips, the text is used exactly as received, so its
                        // length equals the span range set on it.
                        SpannableString spannableStringValue = new SpannableString(
                                goodsBean.getGoods().get(i).getFlag_extend().get(j).getText());

                        // Only text_color is parsed for extend entries; their bg_color is never
                        // read. The empty bg_color values in the sample's flag_extend items
                        // therefore cause no parse error, but an empty text_color would throw just
                        // as above.
                        spannableStringValue.setSpan(new ForegroundColorSpan(Color.parseColor(
                                goodsBean.getGoods().get(i).getFlag_extend().get(j).getText_color())), 0, spannableStringValue.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Appending after the flag loop places all extend text after all chips.
                        // For the first sample item, builder reads: the 自营 chip, two spaces, then
                        // • 肉厚多汁• 甜而不腻• 产地直供 with no gaps between them.
                        builder.append(spannableStringValue);

                        // Only the extend text goes here, so this string never contains flag chips
                        // or the two-space gaps.
                        builderFlagExtend.append(spannableStringValue);
                    }
                    // 全部标签信息
                    goodsBean.getGoods().get(i).setFlagAllInfo(builder);
                    // 自营标签信息
                    goodsBean.getGoods().get(i).setFlagInfo(builderFlag);
                    // 特点标签信息
                    goodsBean.getGoods().get(i).setFlagExtendInfo(builderFlagExtend);
                }

                // Second pass: sets the placement flag for each level_type 5 entry. j is the
                // parity of the next type-5 slot and starts from the parity of lastGoodsSize: 3
                // starts it at 1 and 4 at 0. A negative lastGoodsSize gives -1 under Java's
                // remainder. The test j%2 == 0 treats -1 as odd, and the toggle then resets j to
                // 0.
                int j = lastGoodsSize % 2;
                // The seed only affects entries at the very start of this page. The first entry
                // that is not type 5 forces j to 0, so alternation restarts after every break in a
                // run.
                for (int i = 0; i < goodsBean.getGoods().size(); i++){
                    // Traced over the sample's level types 2,2,5,4,5,5,4,4,4,4 with lastGoodsSize
                    // 0: indices 0 and 1 keep j at 0. Index 2 gets true and sets j to 1. Index 3
                    // resets j to 0. Index 4 gets true, index 5 gets false, and the rest reset j
                    // again.
                    if(goodsBean.getGoods().get(i).getLevel_type() == 5){
                        // Within a run of consecutive type-5 entries the flag alternates true,
                        // false, true. An odd seed combined with a type-5 first entry starts that
                        // run on false instead.
                        goodsBean.getGoods().get(i).setType5IsLeft(j%2 == 0);
                        // Toggling between 0 and 1 rather than counting keeps j bounded. The
                        // parity test above then reduces to j == 0 after the first step.
                        if(j == 0){
                            // The entry just placed took the even slot, so the next type-5 entry
                            // in the same run takes the odd one.
                            j = 1;
                        }else{
                            // The entry just placed took the odd slot (or started from -1), so the
                            // next type-5 entry takes the even one.
                            j = 0;
                        }
                    }else{
                        // Any other level_type breaks the run. The next type-5 entry after it
                        // always gets true, however the previous run ended.
                        j = 0;
                    }
                }

                // Stores the parsed and enriched bean under "data" in the MapBean that the request
                // returned. Subscribers get the network result and the bean together in one
                // object.
                mapBean.put("data", goodsBean);
                // onNext runs on the thread that performed the request. Subscribers see it on that
                // same thread unless the chain adds observeOn.
                subscriber.onNext(mapBean);
                // Completion follows straight after the single item, so operators such as last or
                // toList see exactly one MapBean per subscription.
                subscriber.onCompleted();
            }
        });
    }





    /**
     * Produces a MapBean from a fixed sample instead of a request. It takes no arguments, so page,
     * size and category cannot influence its output, and every call returns the same ten entries.
     */
    private static MapBean test(){
            // Assigned once from parseCommonParams and returned as is, with no "data" bean added
            // the way the request path adds one.
            MapBean retMapBean;
            // The sleep blocks whichever thread calls this method for 500 milliseconds before any
            // parsing starts.
            try {
                // Thread.sleep takes milliseconds, so 500 here is half a second.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interruption only prints its stack trace. The method then continues with the
                // sample at once rather than returning early.
                e.printStackTrace();
            }
            // Sample response with code "1000", info "success", has_more_page "1" and ten goods
            // entries with level_type values 2,2,5,4,5,5,4,4,4,4. Each entry has one flag carrying
            // both text_color and bg_color, and two or three flag_extend entries whose bg_color is
            // empty. Numeric values such as level_type, prices and goods_id are written as JSON
            // strings.
            String strJsonNew = "{\n" +
                    "    \"code\": \"1000\",\n" +
                    "    \"info\": \"success\",\n" +
                    "    \"data\": {\n" +
                    "        \"has_more_page\": \"1\",\n" +
                    "        \"goods\": [\n" +
                    "            {\n" +
                    "                \"level_type\": \"2\",\n" +
                    "                \"main_pic\": \"http://images.example/goods/171208/a/6/5a2a47048150a1459b512122_800x800.jpg\",\n" +
                    "                \"pic\": \"http://images.example/goods/171208/a/6/5a2a47048150a1459b512122_800x800.jpg\",\n" +
                    "                \"brand_name\": \"产地直供\",\n" +
                    "                \"title\": \"【产地直供】越南青芒果5斤 单果200-400克\",\n" +
                    "                \"title_long\": \"【产地直供】越南青芒果5斤 单果200-400克\",\n" +
                    "                \"sale_price\": \"32.9\",\n" +
                    "                \"original_price\": \"89.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"¥返9.5元\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1873450\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1873450\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 肉厚多汁\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 甜而不腻\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 产地直供\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"12290人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"2\",\n" +
                    "                \"main_pic\": \"http://images.example/goods/171211/9/a/5a2e665ca9fcf879d47a76b6_800x800.jpg\",\n" +
                    "                \"pic\": \"http://images.example/goods/171211/9/a/5a2e665ca9fcf879d47a76b6_800x800.jpg\",\n" +
                    "                \"brand_name\": \"双山\",\n" +
                    "                \"title\": \"【双山】俄罗斯提拉米苏500g 精制盒装\",\n" +
                    "                \"title_long\": \"【双山】俄罗斯提拉米苏500g 精制盒装\",\n" +
                    "                \"sale_price\": \"22.9\",\n" +
                    "                \"original_price\": \"46.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1173486\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1173486\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 精选黄油\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 味道纯正\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"14732人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"5\",\n" +
                    "                \"main_pic\": \"http://images.example/bao/171127/7/5/5a1b76b18150a155b8371d1c_800x800.jpg\",\n" +
                    "                \"pic\": \"http://images.example/bao/171127/7/5/5a1b76b18150a155b8371d1c_800x800.jpg\",\n" +
                    "                \"brand_name\": \"三养\",\n" +
                    "                \"title\": \"【三养】韩国超辣火鸡面 140g*5包*2\",\n" +
                    "                \"title_long\": \"【三养】韩国超辣火鸡面 140g*5包*2\",\n" +
                    "                \"sale_price\": \"49.8\",\n" +
                    "                \"original_price\": \"50.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1592405\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1592405\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 香辣爽口\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 网红火鸡面\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"20345人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"4\",\n" +
                    "                \"main_pic\": \"http://images.example/bao/171129/9/a/5a1e6c598150a1069f015ee7_800x800.gif\",\n" +
                    "                \"pic\": \"http://images.example/bao/171129/9/a/5a1e6c598150a1069f015ee7_800x800.gif\",\n" +
                    "                \"brand_name\": \"小老板\",\n" +
                    "                \"title\": \"【小老板】原味紫菜海苔卷 32.4g*3\",\n" +
                    "                \"title_long\": \"【小老板】原味紫菜海苔卷 32.4g*3\",\n" +
                    "                \"sale_price\": \"36.8\",\n" +
                    "                \"original_price\": \"48.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1323462\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1323462\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 泰国经典零食\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 香脆可口\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 海苔卷\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"18950人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"5\",\n" +
                    "                \"main_pic\": \"http://images.example/goods/171023/f/d/59ed4e9ca9fcf86d6639ae33_800x800.jpg\",\n" +
                    "                \"pic\": \"http://images.example/goods/171023/f/d/59ed4e9ca9fcf86d6639ae33_800x800.jpg\",\n" +
                    "                \"brand_name\": \"御泰莲花\",\n" +
                    "                \"title\": \"【御泰莲花】泰国茉莉香米 5KG\",\n" +
                    "                \"title_long\": \"【御泰莲花】泰国茉莉香米 5KG\",\n" +
                    "                \"sale_price\": \"49.9\",\n" +
                    "                \"original_price\": \"69.90\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1522458\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1522458\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 泰国原装进口\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 黄金产地\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 一年一季\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"16610人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"5\",\n" +
                    "                \"main_pic\": \"http://images.example/goods/171201/7/b/5a20c385a9fcf88612194ddf_800x800.jpg\",\n" +
                    "                \"pic\": \"http://images.example/goods/171201/7/b/5a20c385a9fcf88612194ddf_800x800.jpg\",\n" +
                    "                \"brand_name\": \"EGO\",\n" +
                    "                \"title\": \"【EGO】燕麦巧克力喜糖果饼干 468g*3\",\n" +
                    "                \"title_long\": \"【EGO】燕麦巧克力喜糖果饼干 468g*3\",\n" +
                    "                \"sale_price\": \"29.9\",\n" +
                    "                \"original_price\": \"50.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1523461\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1523461\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 原装进口\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 燕麦巧克力\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"16465人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"4\",\n" +
                    "                \"main_pic\": \"http://images.example/goods/171207/d/d/5a28a046a9fcf8ad78354c9b_750x750.jpg\",\n" +
                    "                \"pic\": \"http://images.example/goods/171207/d/d/5a28a046a9fcf8ad78354c9b_750x750.jpg\",\n" +
                    "                \"brand_name\": \"Richeese/丽芝士\",\n" +
                    "                \"title\": \"【Richeese/丽芝士】印尼奶酪威化饼干 145g*8\",\n" +
                    "                \"title_long\": \"【Richeese/丽芝士】印尼奶酪威化饼干 145g*8\",\n" +
                    "                \"sale_price\": \"36.9\",\n" +
                    "                \"original_price\": \"50.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"¥返9.5元\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1913469\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1913469\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 芝士风味\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 印尼进口\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 回购率高\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"14105人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"4\",\n" +
                    "                \"main_pic\": \"http://images.example/bao/171129/f/5/5a1e6db1a9fcf86fd62a8196_800x800.png\",\n" +
                    "                \"pic\": \"http://images.example/bao/171129/f/5/5a1e6db1a9fcf86fd62a8196_800x800.png\",\n" +
                    "                \"brand_name\": \"Tipo\",\n" +
                    "                \"title\": \"【Tipo】越南进口面包干 300g*3\",\n" +
                    "                \"title_long\": \"【Tipo】越南进口面包干 300g*3\",\n" +
                    "                \"sale_price\": \"41.8\",\n" +
                    "                \"original_price\": \"45.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1023472\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1023472\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 越南美味\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 浓浓奶香\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 大包分享装\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"11840人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"4\",\n" +
                    "                \"main_pic\": \"http://images.example/bao/171129/e/9/5a1e991f8150a15c94782a4f_800x800.jpg\",\n" +
                    "                \"pic\": \"http://images.example/bao/171129/e/9/5a1e991f8150a15c94782a4f_800x800.jpg\",\n" +
                    "                \"brand_name\": \"Richeese/丽芝士\",\n" +
                    "                \"title\": \"【Richeese/丽芝士】印尼进口奶酪夹心卷 60g*6\",\n" +
                    "                \"title_long\": \"【Richeese/丽芝士】印尼进口奶酪夹心卷 60g*6\",\n" +
                    "                \"sale_price\": \"25.8\",\n" +
                    "                \"original_price\": \"50.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1323404\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1323404\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 浓郁奶酪\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 酥脆可口\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 老少皆宜\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"11340人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"level_type\": \"4\",\n" +
                    "                \"main_pic\": \"http://images.example/bao/171129/5/d/5a1e97e08150a152f000f144_800x800.png\",\n" +
                    "                \"pic\": \"http://images.example/bao/171129/5/d/5a1e97e08150a152f000f144_800x800.png\",\n" +
                    "                \"brand_name\": \"Richeese/丽芝士\",\n" +
                    "                \"title\": \"【Richeese/丽芝士】纳宝帝奶酪威化饼干 350g*2\",\n" +
                    "                \"title_long\": \"【Richeese/丽芝士】纳宝帝奶酪威化饼干 350g*2\",\n" +
                    "                \"sale_price\": \"46.9\",\n" +
                    "                \"original_price\": \"50.00\",\n" +
                    "                \"profit\": \"\",\n" +
                    "                \"profit_text\": \"\",\n" +
                    "                \"flashsale_profit\": \"\",\n" +
                    "                \"flashsale_profit_text\": \"\",\n" +
                    "                \"flashsale_cprice\": \"\",\n" +
                    "                \"flashsale_id\": \"\",\n" +
                    "                \"sort\": \"0\",\n" +
                    "                \"goods_id\": \"1923483\",\n" +
                    "                \"jump_url\": \"dravoza://jump?type=6&content={\\\"goods_id\\\":\\\"1923483\\\",\\\"activity_id\\\":0}\",\n" +
                    "                \"icon\": {\n" +
                    "                    \"border_color\": \"\",\n" +
                    "                    \"text_color\": \"#FFFFFF\",\n" +
                    "                    \"text\": \"自营\",\n" +
                    "                    \"bg_color\": \"#E3B271\"\n" +
                    "                },\n" +
                    "                \"flag\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#FFFFFF\",\n" +
                    "                        \"text\": \"自营\",\n" +
                    "                        \"bg_color\": \"#E3B271\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"flag_extend\": [\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 印尼进口零食\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 送礼佳品\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"border_color\": \"\",\n" +
                    "                        \"text_color\": \"#65A4F0\",\n" +
                    "                        \"text\": \"• 威化饼干\",\n" +
                    "                        \"bg_color\": \"\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"sale_txt\": \"8935人已买\",\n" +
                    "                \"status\": \"2\",\n" +
                    "                \"activityname\": \"\",\n" +
                    "                \"server_jsonstr\": \"\"\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "}";
            // getBytes() with no argument encodes with the platform default charset, which on
            // Android is UTF-8. The Chinese text in the sample goes through that encoding.
            byte[] arrOutData = strJsonNew.getBytes();
            // Only data and statusCode are filled in; any other Response fields keep their default
            // values.
            NetClient.Response httpRequestData2 = new NetClient.Response();
            // The byte array is assigned directly, so parseCommonParams reads the bytes produced
            // one line above.
            httpRequestData2.data = arrOutData;
            httpRequestData2.statusCode = 200;    // 正常状态
            // parseCommonParams turns the raw bytes and status into a MapBean, the same type the
            // request path reads with popJson.
            retMapBean = NetEngine.parseCommonParams(httpRequestData2);
            // Returns whatever parseCommonParams produced; no null check or error handling is
            // added here.
            return retMapBean;
    }

}
