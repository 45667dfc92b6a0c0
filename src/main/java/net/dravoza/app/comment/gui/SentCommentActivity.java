/*
 * Screen where a user writes or edits a comment on a goods item: text, a satisfied or
 * not-satisfied choice, and up to nine images in a wrapping grid. Extras from the launching Intent
 * go into CommentPublishPresenter, which then starts and, on send, receives the text, a JSON array
 * string of image URLs and a 1/0 rating. Image picking runs through a separate picker activity
 * whose results arrive as EventBus events. Those handlers fill the grid, whose last child is an
 * empty "add" slot whenever fewer than nine images are shown.
 */
package net.dravoza.app.comment.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.OrderSentCommentBaseView;
import net.dravoza.app.comment.presenter.CommentPublishPresenter;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.view.CommentImageItemView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.model.bean.ImageSelectBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SentCommentActivity extends RxActivity implements TextWatcher, OrderSentCommentBaseView {
    private static final String TAG = "SentCommentActivity";
    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private TextView okButton, notOkButton, sendButton;
    private EditText commentEdit;
    private FlexboxLayout imageLayout;
    private FlexboxLayout.LayoutParams imageLayoutParams;
    private TextView countText;
    /**
     * Comment being edited, read from the "commentInfo" extra; null when a new comment is written.
     */
    private CommentBean.ListBean commentBean;
    /**
     * Capacity of the image grid, counting the empty add slot; the delete, picker and upload code
     * all compare the child count against it.
     */
    private int maxImageCount = 9;
    private View.OnClickListener deleteListener;
    private CommentPublishPresenter presenter;


    @Override
    public Object getActivity() {
        // Returns this activity, through getRxActivity.
        return getRxActivity();
    }


    /**
     * Puts only the "commentInfo" and "gid" extras, so initData reads null for "goodsTitle" and
     * "sgid" when the screen is opened this way.
     */
    public static void start(Context context,String gid,CommentBean.ListBean commentBean) {
        Intent intent = new Intent(context, SentCommentActivity.class);
        intent.putExtra("commentInfo",commentBean);
        intent.putExtra("gid",gid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_comment);
        // Registers for the "pickImage" and "pickAndUpLoadImage" events; onDestroy unregisters, so
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        // The presenter must exist before initData, which passes the Intent extras into it; start
        // and the tracking call then run on the gid already set.
        presenter=new CommentPublishPresenter(this, this);
        initView();
        initData();
        presenter.start();

        ZhugeTracker.track("进入发布点评页", ZhugeTracker.buildProperties(new String[]{"商品id",presenter.getGid()
                ,"商品名称",presenter.getExtraParam()}));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // One 76dp square LayoutParams instance is passed to every image slot added to the grid.
        int imageViewMargin = DisplayUtils.dp2px(76.0f);
        imageLayoutParams = new FlexboxLayout.LayoutParams(imageViewMargin, imageViewMargin);

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);

        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        okButton = (TextView) findViewById(R.id.ok);
        notOkButton = (TextView) findViewById(R.id.notOk);
        okButton.setOnClickListener(this);
        notOkButton.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.commentInfo);
        sendButton = (TextView) findViewById(R.id.sentComment);
        imageLayout = (FlexboxLayout) findViewById(R.id.mFlexboxLayout);
        countText = (TextView) findViewById(R.id.commentCount);


        titleBar.setTitleText("发布点评");

        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeTracker.track("发布点评-点评编辑框", ZhugeTracker.buildProperties(new String[]{"字数统计",String.valueOf(commentEdit.getText().toString().trim().length())}));
            }
        });


        commentEdit.addTextChangedListener(this);

        deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nine children, the grid either holds eight images plus an add slot or nine
                // images with no slot. For example, deleting from nine images leaves eight, so an
                // empty slot is appended to let the user add again.
                if (imageLayout.getChildCount() == maxImageCount) {

                    if (((CommentImageItemView) imageLayout.getChildAt(maxImageCount - 1)).getUrl().equals("")) {
                        imageLayout.removeView((View) view.getParent());
                    } else {
                        imageLayout.removeView((View) view.getParent());

                        // the grid was full of images, so bring back an empty slot for adding
                        CommentImageItemView commentImageItemView = new CommentImageItemView(SentCommentActivity.this);
                        commentImageItemView.getImageView().setOnClickListener(SentCommentActivity.this);
                        commentImageItemView.getDelete().setOnClickListener(deleteListener);
                        imageLayout.addView(commentImageItemView, imageLayoutParams);
                    }
                } else {
                    imageLayout.removeView((View) view.getParent());
                }
            }

        };
        imageLayout.setFlexWrap(FlexWrap.WRAP);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.hot_goods_space_shape);
        imageLayout.setDividerDrawableVertical(drawable);
        imageLayout.setDividerDrawableHorizontal(drawable);
        imageLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        imageLayout.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        CommentImageItemView commentImageItemView = new CommentImageItemView(this);
        commentImageItemView.getImageView().setOnClickListener(this);
        commentImageItemView.getDelete().setOnClickListener(deleteListener);
        imageLayout.addView(commentImageItemView, imageLayoutParams);

        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: at least 15 characters, then a satisfaction choice; only
                // then is anything tracked or published.
                if (commentEdit.getText().toString().length() < 15) {

                    ToastUtil.show("您需输入最少十五个字");
                } else if (!okButton.isSelected() && !notOkButton.isSelected()) {

                    ToastUtil.show("请选择满意度");
                } else {

                    ZhugeTracker.track("发布点评-确认发布", ZhugeTracker.buildProperties(new String[]{"sku-id",presenter.getGid(),"发布者id",UserPrefs.getInstance(AppEngine.getApplication()).getUid(),
                            "发布日期", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())}));

                    // Empty add slots have no URL and are skipped, so only real images go into the
                    // array.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < imageLayout.getChildCount(); i++) {
                        CommentImageItemView view = (CommentImageItemView) imageLayout.getChildAt(i);
                        if (!TextUtils.isEmpty(view.getUrl())) {
                            jsonArray.put(view.getUrl());
                        }
                    }

                    // Rating is sent as 1 when the satisfied button is selected and 0 otherwise.
                    presenter.publishComment(commentEdit.getText().toString(),jsonArray.toString(),okButton.isSelected()?1:0);
                }
            }
        });
    }

    private void initData() {

        presenter.setGid(getIntent().getStringExtra("gid"));
        presenter.setExtraParam(getIntent().getStringExtra("goodsTitle"));
        presenter.setSgid(getIntent().getStringExtra("sgid"));

        // When editing, the stored text and images replace the default single add slot; empty
        // image strings are dropped.
        commentBean = getIntent().getParcelableExtra("commentInfo");
        if (commentBean != null) {
            presenter.setGc_id(commentBean.getGc_id());
            commentEdit.setText(commentBean.getInfo());

            countText.setText(commentBean.getInfo().length() + "/200");
            imageLayout.removeAllViews();
            for (int i = 0; i < commentBean.getImg().size(); i++) {
                if (!commentBean.getImg().get(i).equals("")) {
                    CommentImageItemView view = new CommentImageItemView(this);
                    view.getImageView().setOnClickListener(this);
                    view.getDelete().setOnClickListener(deleteListener);
                    view.setData(commentBean.getImg().get(i));

                    imageLayout.addView(view, imageLayoutParams);
                }
            }

            // An add slot is appended only if the loaded images leave room. Nine stored images
            // fill the grid with no slot.
            if (imageLayout.getChildCount() < maxImageCount) {
                CommentImageItemView view = new CommentImageItemView(this);
                view.getImageView().setOnClickListener(this);
                view.getDelete().setOnClickListener(deleteListener);
                imageLayout.addView(view, imageLayoutParams);
            }
        }

        // The span covers from index 5 to length-3, which is the number between the fixed
        // five-character prefix and the three-character suffix. The initial text shows 15
        // remaining and replaces any count set above.
        SpannableString spannable = new SpannableString("加油，还差15个字哦");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#CCA553"));
        spannable.setSpan(colorSpan, 5, spannable.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countText.setText(spannable);
    }

    @Override
    public void setLayer(int index) {

        // Going from layer 1 to layer 0 uses switchLayer; every other change uses setViewLayer.
        if(contentLayout.getCurrentLayer()==1&&index==0){
            contentLayout.switchLayer(index);
        }else {
            contentLayout.setViewLayer(index);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Below 15 characters the counter shows how many are missing, with the number coloured.
        // For a length of 3, the text shows 12 and the span covers indices 5 to 7. From 15 on, it
        // shows "length/200".
        int length = commentEdit.getText().toString().length();
        if (length < 15) {
            SpannableString spannable = new SpannableString("加油，还差" + (15 - length) + "个字哦");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#CCA553"));
            spannable.setSpan(colorSpan, 5, spannable.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(spannable);
        } else {
            countText.setText(length + "/200");
        }

        // Any non-empty text enables the send button; the 15-character minimum is checked only
        // when it is clicked.
        sendButton.setEnabled(length > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // The two rating buttons are exclusive: each click selects one and deselects the other,
        // with the selected one drawn in the accent colour.
        super.onClick(v);
     if (v.getId() == R.id.ok) {

            ZhugeTracker.track("发布点评-总体评价点击", ZhugeTracker.buildProperties(new String[]{"满意","" }));

            okButton.setSelected(true);
            notOkButton.setSelected(false);
            okButton.setTextColor(Color.parseColor("#CCA553"));
            notOkButton.setTextColor(Color.BLACK);

        } else if (v.getId() == R.id.notOk) {

            ZhugeTracker.track("发布点评-总体评价点击", ZhugeTracker.buildProperties(new String[]{"不满意","" }));

            okButton.setSelected(false);
            notOkButton.setSelected(true);
            okButton.setTextColor(Color.BLACK);
            notOkButton.setTextColor(Color.parseColor("#CCA553"));

        } else {

            // Every other view using this listener is an image slot, and clicking one opens the
            // picker. selectCount is the remaining capacity: with two images plus the add slot
            // (three children), 9 - 3 + 1 = 7 may be picked. The tracked image count likewise
            // subtracts the add slot.
            DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity",
                    "img_upload_url", "https://api.shop.example/goodscomment/upload_img",
                    "selectCount", "" + (maxImageCount - imageLayout.getChildCount() + 1),
                    "img_select_type", "0",
                    "img_show_loading", "0");

            ZhugeTracker.track("发布点评-添加图片",ZhugeTracker.buildProperties(new String[]{"图片数量",String.valueOf(imageLayout.getChildCount()-1)}));
        }
    }

    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean mapBean) {

        // Returns the content layout to layer 0 when the picker reports a pick.
        contentLayout.switchLayer(0);
    }


    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {

        // Only a "state" of "1" in the JSON result changes the grid. The "pic" field of each
        // returned image becomes a slot URL.
        contentLayout.setViewLayer(1);
        String result = mapBean.getString("content_default");
        JSONObject dataObject = new JSONObject(result);
        LogUtil.i(TAG, "getResultUpdate# data = " + result);
        if (dataObject.optString("state").equals("1")) {
            List<String> tempPicList = new ArrayList<>();
            List<ImageSelectBean> imageSelectList = com.alibaba.fastjson.JSONArray.parseArray(dataObject.optJSONArray("images").toString(), ImageSelectBean.class);
            for (ImageSelectBean imageSelect : imageSelectList) {
                tempPicList.add(imageSelect.getPic());
            }

            // the last child is the empty add slot; new images start there
            int firstPosition = imageLayout.getChildCount() - 1;

            // Image clicks are cleared on the slots already filled, so tapping a shown image no
            // longer opens the picker.
            for (int i = 0; i < firstPosition; i++) {
                if (imageLayout.getChildAt(i) != null) {
                    CommentImageItemView item = (CommentImageItemView) imageLayout.getChildAt(i);
                    item.getImageView().setOnClickListener(null);
                }
            }

            // Filling starts at the add slot, which is reused for the first new picture and loses
            // its click listener; later pictures get new slots appended. For example, two images,
            // one slot and three uploads: index 2 reuses the slot, and indices 3 and 4 are new.
            for (int i = firstPosition, j = 0; i < tempPicList.size() + firstPosition; i++, j++) {
                CommentImageItemView item = null;
                if (imageLayout.getChildAt(i) != null) {
                    item = (CommentImageItemView) imageLayout.getChildAt(i);

                    item.getImageView().setOnClickListener(null);

                } else {

                    item = new CommentImageItemView(this);
                    item.getImageView().setOnClickListener(this);
                    item.getDelete().setOnClickListener(deleteListener);
                    imageLayout.addView(item, imageLayoutParams);
                }
                item.setData(tempPicList.get(j));
            }

            // A new add slot follows the uploaded images while the grid holds fewer than nine. In
            // the example above, five children plus this slot makes six.
            if (imageLayout.getChildCount() < maxImageCount) {
                CommentImageItemView view = new CommentImageItemView(this);
                view.getImageView().setOnClickListener(this);
                view.getDelete().setOnClickListener(deleteListener);

                imageLayout.addView(view, imageLayoutParams);
            }
        }
    }


}
