/*
 * Builds a vertical stack of content sections from a list of source data beans, rebuilding every
 * child view on each renderItems call. Each bean is rendered by its type code: 1 is a wrapping row
 * of tappable images, 2 is a SubjectNavegationView whose selection changes the menu id and reloads
 * the goods list, 3 is a row of title/description cards with an optional update-time line, and 4
 * is a row of HTML text cells styled from the bean. Beans with any other type add nothing. Only
 * beans whose is_float matches the caller's flag are drawn, so the same list can feed two separate
 * instances of this view.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.presenter.GoodsListView;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.mainTab.view.BottomTabView;

import org.json.JSONArray;
import org.json.JSONException;

public class SourceDataView extends LinearLayout {
    public SourceDataView(Context context) {
        super(context);
        init();
    }

    public SourceDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SourceDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
    }

    public void renderItems(final GoodsListView goodsListView,
                            final List<GoodsSubjectBean.SourceDataBean> dataList, int isFloat) {
        // Clearing first makes renderItems idempotent: calling it again replaces the old sections
        // instead of appending to them.
        removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            // Beans are filtered by is_float, so a bean is drawn only by the instance rendered
            // with the matching flag.
            if (isFloat != dataList.get(i).getIs_float()){
                continue;
            }

            switch (dataList.get(i).getType()) {
                case 1: {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    this.addView(flexboxLayout);
                    int size = dataList.get(i).getImages().size();
                    int width;
                    // More than four images are each given a quarter of the screen width, so the
                    // flexbox wraps them into rows of four. Fewer images share one row evenly; for
                    // example, 3 images on a 1080px screen are 360px each. Math.max only guards
                    // the division, because with zero images the loop adds nothing.
                    if (size > 4) {
                        width = DisplayUtils.getWidth() / 4;
                    } else {
                        width = DisplayUtils.getWidth() / Math.max(size, 1);
                    }

                    for (int j = 0; j < size; j++) {
                        // A ratio of 0 means the height is unknown, so the image wraps its
                        // content. Otherwise height = ratio × width; for example, 0.5 × 270 =
                        // 135px.
                        int height = dataList.get(i).getImages().get(j).getHw_ratio() == 0f ? ViewGroup.LayoutParams.WRAP_CONTENT :
                                (int) (dataList.get(i).getImages().get(j).getHw_ratio() * width);
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                                width, height);
                        ImageView imageView = new ImageView(getContext());
                        // i and j are copied into finals for the listener, which looks the image
                        // bean up in dataList when the tap happens, not when the view is built.
                        final int sectionIndex = i;
                        final int bannerIndex = j;
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsSubjectBean.SourceDataBean.ImageBean bannerBean = dataList.get(sectionIndex).getImages().get(bannerIndex);
                                DravozaController.start(bannerBean.getJump_url());
                                // The tap always opens jump_url, but the tracking event is sent
                                // only when the banner has a non-empty id.
                                if (!TextUtils.isEmpty(bannerBean.id)){
                                    ZhugeTracker.trackEventWithProps("广告", ZhugeTracker.pairsToJson(new String[]{
                                            "广告类型","新人专享banner","bannerID",bannerBean.id}));
                                }
                            }
                        });
                        // FIT_XY stretches the picture to the exact width and height computed
                        // above, ignoring its own aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().loadImage(getContext(), dataList.get(i).getImages().get(j).getPic(), 0, imageView);
                        flexboxLayout.addView(imageView, params);
                    }
                    break;
                }
                case 2: {
                    SubjectNavegationView navegationView = new SubjectNavegationView(getContext());
                    // bindNavigation already pushes the initially selected item's menu_id into
                    // goodsListView. The listener below handles only later changes.
                    navegationView.bindNavigation(goodsListView, dataList.get(i).getNavigation());
                    this.addView(navegationView);
                    final int pos = i;
                    navegationView.addSelectListener(new BottomTabView.OnBottomBarChangeListener() {
                        @Override
                        public void onPositionChanged(int position) {
                            // The position from the listener indexes the same navigation list that
                            // was bound. Setting menu_id must happen before loadData so that the
                            // reload uses the new menu.
                            goodsListView.setMenu_id(dataList.get(pos).getNavigation().get(position).getMenu_id());
                            goodsListView.loadData(true, 1);
                        }
                    });
                    break;
                }
                case 3: {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.yong_space_shape));
                    // The three flags are separate bits, so adding them requests dividers before,
                    // between and after the cards.
                    flexboxLayout.setShowDividerVertical(SHOW_DIVIDER_MIDDLE+SHOW_DIVIDER_BEGINNING+ SHOW_DIVIDER_END);
                    this.addView(flexboxLayout);
                    int size = dataList.get(i).getStatistics().getList().size();
                    // Card width is the screen width minus (size + 1) gaps of 14dp, divided by
                    // size, minus 3px. Example: on a 1080px screen at density 3 with 3 cards,
                    // (1080 - 3 × 42... more precisely 1080 - 4 × 42 = 912) / 3 - 3 = 301px.
                    int width = (DisplayUtils.getWidth() - DisplayUtils.dip2px(14) * (size + 1)) / Math.max(size, 1) - 3;
                    for (int j = 0; j < size; j++) {
                        View yong_view = View.inflate(getContext(), R.layout.yong_view, null);
                        TextView title = (TextView) yong_view.findViewById(R.id.title);
                        TextView desc = (TextView) yong_view.findViewById(R.id.desc);
                        title.setText(dataList.get(i).getStatistics().getList().get(j).getTitle());
                        desc.setText(dataList.get(i).getStatistics().getList().get(j).getDesc());
                        // Every card has the same fixed 91dp height, whatever the length of its
                        // title or description.
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, DisplayUtils.dip2px(91));
                        flexboxLayout.addView(yong_view, params);
                    }
                    // The update-time line is a separate child added below the card row, and only
                    // when the text is non-empty.
                    if (!TextUtils.isEmpty(dataList.get(i).getStatistics().getUpdate_time())) {
                        TextView timeTv = new TextView(getContext());
                        timeTv.setText(dataList.get(i).getStatistics().getUpdate_time());
                        timeTv.setTextSize(11);
                        timeTv.setTextColor(Color.parseColor("#bbbbbb"));
                        int padding = DisplayUtils.dip2px(8);
                        timeTv.setPadding(padding, padding, padding, padding);
                        timeTv.setGravity(Gravity.CENTER);
                        this.addView(timeTv);
                    }
                    break;
                }
                case 4: {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    // Cells share the screen width equally. Math.max keeps an empty text list from
                    // dividing by zero.
                    int width = DisplayUtils.getWidth() / Math.max(dataList.get(i).getText().size(), 1);
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    this.addView(flexboxLayout);
                    int size = dataList.get(i).getText().size();
                    for (int j = 0; j < size; j++) {
                        TextView textView = new TextView(getContext());
                        // Colors and text size are applied only when the bean provides them; an
                        // empty color or a size of 0 keeps the TextView's default.
                        if (!TextUtils.isEmpty(dataList.get(i).getText().get(j).getBg_color())) {
                            textView.setBackgroundColor(Color.parseColor(dataList.get(i).getText().get(j).getBg_color()));
                        }
                        if (!TextUtils.isEmpty(dataList.get(i).getText().get(j).getText_color())) {
                            textView.setTextColor(Color.parseColor(dataList.get(i).getText().get(j).getText_color()));
                        }
                        if (dataList.get(i).getText().get(j).getText_size() != 0) {
                            textView.setTextSize(dataList.get(i).getText().get(j).getText_size());
                        }
                        textView.setText(Html.fromHtml(dataList.get(i).getText().get(j).getText()));
                        // Alignment 0, 1 and 2 map to left, center and right. Any other value
                        // leaves the default gravity.
                        if (dataList.get(i).getText().get(j).getAlignment() == 0) {
                            textView.setGravity(Gravity.LEFT);
                        } else if (dataList.get(i).getText().get(j).getAlignment() == 1) {
                            textView.setGravity(Gravity.CENTER);
                        } else if (dataList.get(i).getText().get(j).getAlignment() == 2) {
                            textView.setGravity(Gravity.RIGHT);
                        }
                        if (!TextUtils.isEmpty(dataList.get(i).getText().get(j).getPadding())) {
                            try {
                                // Padding comes as a JSON array of four dp values in left, top,
                                // right, bottom order, for example "[4,8,4,8]". All four are read
                                // before setPadding runs, so malformed JSON or fewer than four
                                // entries leaves the padding untouched and only logs the
                                // exception.
                                JSONArray jsonArray = new JSONArray(dataList.get(i).getText().get(j).getPadding());
                                textView.setPadding(DisplayUtils.dip2px(jsonArray.getInt(0)), DisplayUtils.dip2px(jsonArray.getInt(1)),
                                        DisplayUtils.dip2px(jsonArray.getInt(2)), DisplayUtils.dip2px(jsonArray.getInt(3)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        flexboxLayout.addView(textView, params);
                    }
                    break;
                }
            }
        }
    }

}
