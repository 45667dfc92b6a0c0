/*
 * Runs a feedback form. The presenter loads question types and an ad banner, which arrive through
 * showFeedback and showAds. Picking a type fills a row of toggle tags, and the selected tags set
 * feedbackType, which rebuilds otherLayout with the sections that type needs: order number, image
 * grid, package images and description. description, orderNo and imageList live in fields, so
 * typed or uploaded values carry into every rebuilt section. Picked images come back as an
 * EventBus "pickAndUpLoadImage" event, the presenter's index routes them, and submit validates by
 * feedbackType before calling presenter.submitFeedback.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.gui.OrderSelectActivity;
import net.dravoza.app.personalcenter.contract.FeedbackView;
import net.dravoza.app.personalcenter.presenter.FeedbackPresenter;
import net.dravoza.app.personalcenter.model.bean.FeedbackDataBean;
import net.dravoza.app.personalcenter.model.bean.ImageSelectBean;
import net.dravoza.app.personalcenter.view.FeedbackImageItemView;
import net.dravoza.app.personalcenter.view.FeedbackOrderPackageView;
import net.dravoza.app.personalcenter.view.FeedbackQuestionTypeView;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the presenter's view, the content layout's reload listener and the listener of every
 * question-type card; its onClick is also the shared handler for picker slots, example buttons and
 * package upload buttons.
 */
public class FeedbackActivity extends RxActivity implements ContentLayout.OnReloadListener, FeedbackView, FeedbackQuestionTypeView.OnTypeSelectedListener {
    private static final String TAG = "FeedbackActivity";

    private ContentLayout contentLayout;
    private FeedbackPresenter presenter;
    private ImageView bannerImage;
    private HorizontalScrollView questionScroll;
    private LinearLayout questionLayout;
    private LinearLayout otherLayout;
    private TextView questionFlagsTitle;
    private FlexboxLayout questionFlagsLayout;
    private TextView submitButton;
    private FlexboxLayout imageFlexLayout;
    private FlexboxLayout.LayoutParams imageLayoutParams;

    /**
     * Upper bound on children of the image grid, counting the trailing picker slot when there is
     * one; it sets both the picker's select count and whether a picker slot is appended.
     */
    private int maxImageCount = 5;
    /**
     * Pixel width of one question-type card, set in showFeedback and reused by onTypeSelected for
     * the scroll offset; it is 0 until data has been shown.
     */
    private int itemWidth;

    /**
     * Type id passed in by the selected card; deselection leaves it unchanged, so choosing a
     * different type later still posts "onPreTypeChecked" with the old id.
     */
    private String typeId = "";
    /**
     * Id of the chosen type's bean; empty means no type is chosen, and submit then refuses with a
     * toast.
     */
    private String questionId = "";
    //选中的问题标签id
    private List<String> selectedIds = new ArrayList<>();

    //选中的问题标签
    private List<FeedbackDataBean.ListBeanX.ListBean> selectedItems = new ArrayList<>();

    //选中的问题标签对应的类型，0：无选择，1：订单商品问题，2：订单包裹问题，3：聊天截图问题，4：订单描述商品，5：订单描述图片，6：客服聊天问题
    private int feedbackType = 0;
    //图片
    private List<ImageSelectBean> imageList = new ArrayList<>();
    //商品描述
    private String description = "";
    //订单号
    private String orderNo = "";

    /**
     * Shown only by the package layout; a click on it opens standard_jump_url.
     */
    private LinearLayout packageSampleView;
    /**
     * Filled from the loaded data; package_sample clicks do nothing while it is empty.
     */
    private String standard_jump_url = "";
    /**
     * The three example URLs are filled from example_pic in showFeedback. They stay empty when
     * fewer than three groups arrive, and their example buttons then do nothing or stay hidden.
     */
    private String deliveryExampleUrl = "";
    private String packageExampleUrl = "";
    private String productExampleUrl = "";

    /**
     * Replaced by each showOrderPackageLayout and not cleared by the other layouts; upload results
     * with index 1 or 2 and the type-2 submit checks read it.
     */
    private FeedbackOrderPackageView orderPackageView;

    /**
     * Shared by the delete button of every image item; it must be assigned before the first grid
     * is built, because createImageSelectView attaches it to new items.
     */
    private View.OnClickListener deleteImageListener;

    /**
     * Points to the order-number view of the most recently built layout; onActivityResult writes
     * the picked order into it.
     */
    private TextView orderNoEdit;

    @Override
    public Object getHost() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.feedback_activity);
        // The layout is set first so initView can find views. Registering lets the pickImage and
        // pickAndUpLoadImage subscribers receive picker events until onDestroy.
        EventBus.getDefault().register(this);
        presenter = new FeedbackPresenter(this, this);
        // Views are built before presenter.start, so data delivered to showFeedback and showAds
        // finds its containers.
        initView();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the destroyed activity no longer receives
        // picker events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        setSwipeBackEnable(false);

        JPBaseTitle rightBtn = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // An optional "title" extra replaces the default title when it is non-empty.
        String title = getIntent().getStringExtra("title");
        rightBtn.setTitleText(TextUtils.isEmpty(title) ? "意见反馈" : title);
        // The right-side text logs a tracking event and opens the complaint list.
        rightBtn.addRightText("投诉记录", 16, getResources().getColor(R.color.common_grey_33), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeTracker.trackEvent("快速投诉通道-投诉记录");
                DravozaController.startActivity(ComplainListActivity.class.getName());
            }
        });

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        bannerImage = (ImageView) findViewById(R.id.feedback_banner);

        questionScroll = (HorizontalScrollView) findViewById(R.id.question_scroll);

        questionLayout = (LinearLayout) findViewById(R.id.question_layout);

        questionFlagsTitle = (TextView) findViewById(R.id.question_flags_title);

        questionFlagsLayout = (FlexboxLayout) findViewById(R.id.question_flags_layout);

        submitButton = (TextView) findViewById(R.id.feedback_submit);

        // Removes one uploaded image. The listener sits on an item's delete button, so the
        // button's parent is the item view, and that item's bean is dropped from imageList. When
        // the grid holds maxImageCount children and the last one has a picture, there is no picker
        // slot, so a fresh one is appended after the removal; for example, 5 images become 4
        // images plus a picker. Otherwise a picker slot already exists and only the item is
        // removed.
        deleteImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageList.remove(((FeedbackImageItemView) view.getParent()).getImageBean());
                if (imageFlexLayout.getChildCount() == maxImageCount) {
                    FeedbackImageItemView imageItemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(maxImageCount - 1);
                    ImageSelectBean selectBean = imageItemView.getImageBean();
                    //重新添加一个选择图片的ItemView
                    if (selectBean != null && !selectBean.getPic().equals("")) {
                        imageFlexLayout.removeView((View) view.getParent());

                        // The new picker slot gets the same two listeners as slots built
                        // elsewhere.
                        FeedbackImageItemView lastItemView = new FeedbackImageItemView(FeedbackActivity.this);
                        lastItemView.getImageView().setOnClickListener(FeedbackActivity.this);
                        lastItemView.getDelete().setOnClickListener(deleteImageListener);
                        imageFlexLayout.addView(lastItemView, imageLayoutParams);

                    } else {
                        imageFlexLayout.removeView((View) view.getParent());
                    }
                } else {
                    imageFlexLayout.removeView((View) view.getParent());
                }
            }
        };

        // Hidden until the package layout shows it; its clicks go through onClick.
        packageSampleView = (LinearLayout) findViewById(R.id.package_sample);
        packageSampleView.setVisibility(View.GONE);
        packageSampleView.setOnClickListener(this);

        // Starts with a titled description field and an optional image grid; onTypeSelected later
        // replaces these through showDescImageLayout.
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        otherLayout.addView(createDescInputView(true, 10, 12));
        otherLayout.addView(createImageSelectView("上传图片", "（选填）", ""));

        // Stays disabled until the description watcher sees at least one character.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order and stop at the first failure with a toast: type, at
                // least one flag, description, then per-type rules. Type 1 needs an order number
                // and images. Type 2 needs an order number, plus delivery and package images when
                // a package view exists. Type 3 needs images only, types 4 and 5 need an order
                // number only, and type 6 needs an order number and images. Type 0 needs nothing
                // more.
                if (TextUtils.isEmpty(questionId)) {
                    ToastUtil.show("请选择问题分类");
                    return;
                }

                if (selectedIds.isEmpty()) {
                    ToastUtil.show("请至少选择一个问题描述");
                    return;
                }

                if (TextUtils.isEmpty(description)) {
                    ToastUtil.show("请用文字描述一下");
                    return;
                }

                //验证
                if (feedbackType == 1) {
                    if (TextUtils.isEmpty(orderNo)) {
                        ToastUtil.show("请填写订单号");
                        return;
                    }

                    if (imageList.isEmpty()) {
                        ToastUtil.show("请上传商品图片");
                        return;
                    }

                } else if (feedbackType == 2) {
                    if (TextUtils.isEmpty(orderNo)) {
                        ToastUtil.show("请填写订单号");
                        return;
                    }


                    if (orderPackageView != null && orderPackageView.getDeleveryImageBean() == null) {
                        ToastUtil.show("请上传物流单号图片");
                        return;
                    }

                    if (orderPackageView != null && orderPackageView.getPackageImageBean() == null) {
                        ToastUtil.show("请上传包裹图片");
                        return;
                    }

                } else if (feedbackType == 3) {
                    if (imageList.isEmpty()) {
                        ToastUtil.show("请上传聊天截图");
                        return;
                    }

                } else if (feedbackType == 4) {
                    if (TextUtils.isEmpty(orderNo)) {
                        ToastUtil.show("请填写订单号");
                        return;
                    }

                } else if (feedbackType == 6) {
                    if (TextUtils.isEmpty(orderNo)) {
                        ToastUtil.show("请填写订单号");
                        return;
                    }

                    if (imageList.isEmpty()) {
                        ToastUtil.show("请上传聊天截图");
                        return;
                    }

                } else if (feedbackType == 5) {
                    if (TextUtils.isEmpty(orderNo)) {
                        ToastUtil.show("请填写订单号");
                        return;
                    }
                }

                // Type 2 always sends two slots, delivery then package, as "delivery,package"; a
                // missing bean leaves its slot empty but keeps the comma.
                StringBuffer imageUrlBuffer = new StringBuffer();
                if (feedbackType == 2) {
                    if (orderPackageView != null && orderPackageView.getDeleveryImageBean() != null) {
                        imageUrlBuffer.append(orderPackageView.getDeleveryImageBean().getFilename());
                    }
                    imageUrlBuffer.append(",");
                    if (orderPackageView != null && orderPackageView.getPackageImageBean() != null) {
                        imageUrlBuffer.append(orderPackageView.getPackageImageBean().getFilename());
                    }

                } else {
                    // The other types send every non-empty filename followed by a comma, so two
                    // images give "a.jpg,b.jpg," and no images give an empty string.
                    for (ImageSelectBean imageBean : imageList) {
                        if (imageBean != null && !TextUtils.isEmpty(imageBean.getFilename())) {
                            imageUrlBuffer.append(imageBean.getFilename()).append(",");
                        }
                    }
                }

                // Flag ids are joined the same way with a trailing comma; ids 3 and 7 give "3,7,".
                StringBuffer flagIdsBuffer = new StringBuffer();
                for (String flagsId : selectedIds) {
                    flagIdsBuffer.append(flagsId).append(",");
                }

                // description and orderNo are kept current by the text watchers, so no view is
                // read here.
                presenter.submitFeedback(typeId, questionId, flagIdsBuffer.toString(), description, imageUrlBuffer.toString(), orderNo);

            }
        });

    }

    /**
     * super.onClick runs first, then the view id picks the action. Any id not matched, such as a
     * picker slot's image, opens the picker for the main grid.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.package_sample) {
            if (!TextUtils.isEmpty(standard_jump_url)) {
                DravozaController.start(standard_jump_url);
            }
        } else if (v.getId() == R.id.upload_delivery_example) {
            if (!TextUtils.isEmpty(deliveryExampleUrl)) {
                presenter.showBigImage(deliveryExampleUrl);
            }
        } else if (v.getId() == R.id.upload_package_example) {
            if (!TextUtils.isEmpty(packageExampleUrl)) {
                presenter.showBigImage(packageExampleUrl);
            }
        } else if (v.getId() == R.id.upload_delivery_img) {
            // The index tells getImageUpLoadResult where the result goes: 1 is the delivery slot,
            // 2 the package slot and 0 the grid. The delivery and package requests each ask for
            // one image.
            presenter.setIndex(1);
            //拍照
            DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity"
                    , "img_upload_url", "https://api.shop.example/goodscomment/upload_img"
                    , "selectCount", "1"
                    , "img_select_type", "0"
                    , "img_show_loading", "0");
        } else if (v.getId() == R.id.upload_package_img) {
            presenter.setIndex(2);
            //拍照
            DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity"
                    , "img_upload_url", "https://api.shop.example/goodscomment/upload_img"
                    , "selectCount", "1"
                    , "img_select_type", "0"
                    , "img_show_loading", "0");

        } else {
            // selectCount is the room left in the grid. The child count includes the picker slot,
            // hence the +1: 2 images plus the picker make 3 children, and 5 - 3 + 1 = 3.
            presenter.setIndex(0);

            //拍照
            DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity"
                    , "img_upload_url", "https://api.shop.example/goodscomment/upload_img"
                    , "selectCount", (maxImageCount - imageFlexLayout.getChildCount() + 1) + ""
                    , "img_select_type", "0"
                    , "img_show_loading", "0");
        }
    }

    //点击拍照回调
    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean mapBean) {
        // Switches the content layout to layer 0 when the picker reports a pick;
        // getImageUpLoadResult sets layer 1 once the upload result arrives.
        contentLayout.switchViewLayer(0);
    }

    //上传图片结果回调
    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {
        // Layer 1 is restored before parsing, so it happens even when state is not "1"; malformed
        // JSON throws JSONException out of this subscriber.
        contentLayout.setViewLayer(1);
        String jsonStr = mapBean.getString("content_default");
        JSONObject json = new JSONObject(jsonStr);
        LogUtil.i(TAG, "getResultUpdate# data = " + jsonStr);
        if (json.optString("state").equals("1")) {
            // Only state "1" is handled; fastjson maps the images array to ImageSelectBean items.
            List<ImageSelectBean> imgList = JSONArray.parseArray(json.optJSONArray("images").toString(), ImageSelectBean.class);

            // Grid case: the new beans join imageList, which submit and the layout rebuilds read.
            if (presenter.getIndex() == 0) {
                imageList.addAll(imgList);

                // The picker slot is the last child, so topPosition is its index and every child
                // before it already shows an image; clearing their image clicks stops taps on them
                // from opening the picker.
                int topPosition = imageFlexLayout.getChildCount() - 1;
                for (int n = 0; n < topPosition; n++) {
                    if (imageFlexLayout.getChildAt(n) != null) {
                        FeedbackImageItemView itemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(n);
                        //去掉viewItem的点击事件
                        itemView.getImageView().setOnClickListener(null);
                    }
                }

                //添加图片ItemView，并将最后一个ItemView放置到最后
                for (int index = topPosition, j = 0; index < imgList.size() + topPosition; index++, j++) {

                    // The first upload reuses the picker slot at topPosition and clears its click;
                    // later uploads get new items, and j walks imgList in step. With 1 image plus
                    // picker (2 children) and 2 uploads, index 1 reuses the picker, index 2 is
                    // new, and a picker appended below makes 4 children.
                    FeedbackImageItemView itemView;
                    if (imageFlexLayout.getChildAt(index) != null) {
                        itemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(index);
                        //去掉viewItem的点击事件
                        itemView.getImageView().setOnClickListener(null);
                    } else {
                        itemView = new FeedbackImageItemView(this);
                        itemView.getImageView().setOnClickListener(this);
                        itemView.getDelete().setOnClickListener(deleteImageListener);
                        imageFlexLayout.addView(itemView, imageLayoutParams);
                    }

                    itemView.setData(imgList.get(j));
                }

                //判断是否需要添加一个选择图片的ItemView
                if (imageFlexLayout.getChildCount() < maxImageCount) {
                    // A picker slot is added only while the grid is below maxImageCount; a full
                    // grid has none, and the delete listener restores it.
                    FeedbackImageItemView lastItemView = new FeedbackImageItemView(this);
                    lastItemView.getImageView().setOnClickListener(this);
                    lastItemView.getDelete().setOnClickListener(deleteImageListener);
                    imageFlexLayout.addView(lastItemView, imageLayoutParams);
                }

            } else if (presenter.getIndex() == 1) {
                // Indexes 1 and 2 take only the first uploaded image, and the result is dropped
                // when no package view exists.
                if (orderPackageView != null) {
                    orderPackageView.setDeliveryData(imgList.get(0));
                }

            } else if (presenter.getIndex() == 2) {
                if (orderPackageView != null) {
                    orderPackageView.setPackageData(imgList.get(0));
                }

            }

        }

    }

    /**
     * Going from layer 1 back to layer 0 uses switchViewLayer; every other change uses
     * setViewLayer.
     */
    @Override
    public void onLayerSelected(int layer) {
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    /**
     * Returned by getHost and used to launch the order picker.
     */
    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showFeedback(FeedbackDataBean bean) {
        // A null bean or one with no types leaves the earlier cards and example URLs in place.
        if (bean != null && !bean.getInfo().isEmpty()) {

            questionLayout.removeAllViews();
            // Fits about two and a half cards across the screen after 38dp of spacing. At 1080 px
            // and density 3: (1080 - 114) / 2.5 = 386 px.
            itemWidth = (int) ((DisplayUtils.getWidth() - DisplayUtils.dp2px(38)) / 2.5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DisplayUtils.dp2px(12);

            List<FeedbackDataBean.InfoBean> infoBeanList = bean.getInfo();
            for (int index = 0; index < infoBeanList.size(); index++) {
                FeedbackQuestionTypeView questionTypeView = new FeedbackQuestionTypeView(this);
                questionTypeView.setTypeItemClickListenser(this);
                // Each card receives its position, which onTypeSelected later uses to scroll to
                // it.
                questionTypeView.bindType(infoBeanList.get(index), index);
                questionLayout.addView(questionTypeView, params);
            }

            standard_jump_url = bean.getStandard_jump_url();
            //示例图片
            List<List<String>> example_pic = bean.getExample_pic();
            // Needs at least three example groups. Group 1 gives the product example and group 2
            // the delivery and package examples, so each of those groups must hold the entries
            // read; group 0 is not read here.
            if (example_pic.size() > 2) {
                //订单商品示例图
                productExampleUrl = example_pic.get(1).get(0);
                //物流单号示例图
                deliveryExampleUrl = example_pic.get(2).get(0);
                //包裹示例图
                packageExampleUrl = example_pic.get(2).get(1);
            }
        }
    }

    @Override
    public void showAds(AdsInfoBean adsInfoBean) {
        // The banner hides when there is no ad entry; otherwise only the first entry is used.
        if (adsInfoBean == null || adsInfoBean.getList().size() == 0) {
            bannerImage.setVisibility(View.GONE);
        } else {
            bannerImage.setVisibility(View.VISIBLE);
            final AdsInfoBean.AdsInfoListBean adsItem = adsInfoBean.getList().get(0);
            // The height is the screen width times the ratio, e.g. 1080 px * 0.3 = 324 px. With a
            // ratio of 0 or less, no height is set and no image loads, but the click is still
            // wired. The cast requires the banner's parent to be a LinearLayout.
            if (adsItem.getImg_ratio() > 0) {
                int height = (int) (DisplayUtils.getWidth() * adsItem.getImg_ratio());
                ((LinearLayout.LayoutParams) bannerImage.getLayoutParams()).height = height;
                ImageLoader.getInstance().loadImage(this, adsItem.getUrl(), 3, bannerImage);
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(adsItem.getJump_url())) {
                        DravozaController.start(adsItem.getJump_url());
                    }
                }
            });
        }
    }

    @Override
    public void onReload() {
        presenter.loadFeedbackData();
        presenter.loadFeedbackData();
    }

    @Override
    public void onTypeSelected(FeedbackDataBean.ListBeanX typeBean, String typeId, int index) {

        // Scrolls the type row so the chosen card starts near index * itemWidth; index 2 at 386 px
        // per card gives 772.
        questionScroll.smoothScrollTo(itemWidth * index, 0);

        // Any type change, deselection included, clears the flags and both selection lists and
        // resets the sections to the default layout, which also sets feedbackType to 0.
        // description, orderNo and imageList are kept.
        questionFlagsLayout.removeAllViews();
        selectedIds.clear();
        selectedItems.clear();

        showDescImageLayout();

        // A null bean means the type was deselected. Only questionId is cleared, so submit refuses
        // until a type is chosen again.
        if (typeBean == null) {
            this.questionId = "";

        } else {

            // Nothing is posted when no type was chosen before or when the same type arrives
            // again.
            if (!TextUtils.isEmpty(this.typeId) && !this.typeId.equals(typeId)) {
                //说明是不同的类型，解除上一个类型的问题分类、类型
                EventBus.getDefault().post(this.typeId, "onPreTypeChecked");
            }
            questionFlagsTitle.setVisibility(View.VISIBLE);
            questionFlagsLayout.setVisibility(View.VISIBLE);
            this.questionId = typeBean.getId();
            this.typeId = typeId;
            List<FeedbackDataBean.ListBeanX.ListBean> list = typeBean.getList();

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(28));

            // Each flag becomes a toggle TextView. A tap adds or removes its id and bean and
            // updates feedbackType, passing true for an addition.
            for (final FeedbackDataBean.ListBeanX.ListBean listBean : list) {
                final TextView textView = new TextView(this);
                textView.setText(listBean.getName());
                textView.setTextSize(12F);
                textView.setTextColor(getResources().getColor(R.color.black_des));
                textView.setGravity(Gravity.CENTER);
                textView.setBackground(getResources().getDrawable(R.drawable.feedback_type_btn));
                textView.setLayoutParams(itemLayoutParams);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // remove on each list drops the first equal element.
                        if (textView.isSelected()) {
                            textView.setSelected(false);
                            selectedIds.remove(listBean.getId());
                            selectedItems.remove(listBean);
                            updateFeedbackType(false);
                        } else {
                            textView.setSelected(true);
                            selectedIds.add(listBean.getId());
                            selectedItems.add(listBean);
                            updateFeedbackType(true);
                        }
                    }
                });

                // Flags the server marks with select == 1 start selected, as if tapped.
                if (listBean.getSelect() == 1) {
                    // performClick runs before the view is added, so a preselected flag already
                    // updates feedbackType and the layout during this loop.
                    textView.performClick();
                }

                questionFlagsLayout.addView(textView);
            }

        }

    }

    /**
     * On removal, feedbackType is recomputed from what is left and the layout is always rebuilt:
     * none gives 0, one gives its type, and several give the latest-selected flag whose type is
     * above 0, else 0. On addition only the new flag counts, and a type of 0 or less, or the
     * current type, returns without rebuilding. Example: add type 1, then type 2, giving 2;
     * removing the type-2 flag scans back, finds 1 and rebuilds the type-1 layout.
     */
    private void updateFeedbackType(boolean isNewAdd) {

        if (!isNewAdd) {
            //重新更新
            if (selectedItems.size() == 0) {
                //说明一个都没有选择了，type为0
                feedbackType = 0;

            } else if (selectedItems.size() == 1) {
                //选择状态中只有一个，直接判断
                feedbackType = selectedItems.get(0).getType();

            } else {
                //重复选中的问题标签不同type的情况

                feedbackType = 0;
                //遍历选中列表，从后往前遍历，取第一个type大于0的type
                for (int index = selectedItems.size() - 1; index >= 0; index--) {
                    if (selectedItems.get(index).getType() > 0) {
                        feedbackType = selectedItems.get(index).getType();
                        break;
                    }
                }
            }

        } else {
            //新添加一个
            int type = selectedItems.get(selectedItems.size() - 1).getType();

            if (type <= 0) {
                //不必刷新布局，直接使用上一个type即可
                return;
            } else if (type != feedbackType) {
                //需要刷新布局
                feedbackType = type;
            } else {
                //不需要刷新布局
                return;
            }
        }

        // Values outside 0 to 6 leave the sections unchanged.
        switch (feedbackType) {
            //1：订单商品问题，2：订单包裹问题，3：聊天截图问题，4：订单描述商品，5：订单描述图片，6：客服聊天问题
            case 0:
                //无选择
                showDescImageLayout();
                break;
            case 1:
                showOrderProductImageLayout();
                break;
            case 2:
                showOrderPackageLayout();
                break;
            case 3:
                showChatScreenshotLayout();
                break;
            case 4:
                showOrderDescProductLayout();
                break;
            case 5:
                showOrderDescImageLayout();
                break;
            case 6:
                showOrderChatLayout();
                break;
            default:
                break;
        }

    }

    //客服聊天问题
    private void showOrderChatLayout() {
        // Each layout builder empties otherLayout and adds its sections with 10dp spacers, and the
        // sections restore their content from description, orderNo and imageList. This one adds
        // order number, chat screenshots, then a titled description.
        otherLayout.removeAllViews();
        packageSampleView.setVisibility(View.GONE);
        otherLayout.addView(createOrderNoInputView());
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        otherLayout.addView(createImageSelectView("上传聊天截图", "", ""));
        Space space2 = new Space(this);
        space2.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space2);
        otherLayout.addView(createDescInputView(true, 12, 14));
    }

    //订单描述问题/图片
    private void showOrderDescImageLayout() {
        // Adds order number, an untitled description, then optional images.
        packageSampleView.setVisibility(View.GONE);
        otherLayout.removeAllViews();
        otherLayout.addView(createOrderNoInputView());
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        otherLayout.addView(createDescInputView(false, 12, 14));
        Space space2 = new Space(this);
        space2.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space2);
        otherLayout.addView(createImageSelectView("上传图片", "（选填）", ""));
    }

    //其他问题
    private void showDescImageLayout() {
        // Also resets feedbackType to 0, which onTypeSelected relies on when it calls this before
        // building the flags. Adds an untitled description with no top padding, then optional
        // images.
        feedbackType = 0;
        packageSampleView.setVisibility(View.GONE);
        otherLayout.removeAllViews();
        otherLayout.addView(createDescInputView(false, 0, 14));
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        otherLayout.addView(createImageSelectView("上传图片", "（选填）", ""));
    }

    //订单描述问题/商品
    private void showOrderProductImageLayout() {
        // The product grid gets productExampleUrl, so its example button appears only after
        // examples have loaded.
        otherLayout.removeAllViews();
        packageSampleView.setVisibility(View.GONE);
        otherLayout.addView(createOrderNoInputView());
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        otherLayout.addView(createImageSelectView("上传商品图片", "", productExampleUrl));
        Space space2 = new Space(this);
        space2.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space2);
        otherLayout.addView(createDescInputView(true, 12, 14));
    }

    //订单问题/包裹问题
    private void showOrderPackageLayout() {
        // The only layout that shows packageSampleView. A new package view replaces the field, and
        // its listener and both upload buttons go to onClick, which sets index 1 or 2.
        otherLayout.removeAllViews();
        packageSampleView.setVisibility(View.VISIBLE);
        otherLayout.addView(createOrderNoInputView());
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        orderPackageView = new FeedbackOrderPackageView(this);
        orderPackageView.setClickListsener(this);
        otherLayout.addView(orderPackageView);

        orderPackageView.getUploadDelivery().setOnClickListener(this);
        orderPackageView.getUploadPackage().setOnClickListener(this);

        Space space2 = new Space(this);
        space2.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space2);
        otherLayout.addView(createDescInputView(true, 12, 14));
    }

    //聊天截图问题
    private void showChatScreenshotLayout() {
        // No order number here: chat screenshots, then a titled description.
        otherLayout.removeAllViews();
        packageSampleView.setVisibility(View.GONE);
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        otherLayout.addView(createImageSelectView("上传聊天截图", "", ""));
        Space space2 = new Space(this);
        space2.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space2);
        otherLayout.addView(createDescInputView(true, 12, 14));
    }

    //订单描述问题/商品图片选填
    private void showOrderDescProductLayout() {
        // Adds order number, a titled description, then optional product images.
        otherLayout.removeAllViews();
        packageSampleView.setVisibility(View.GONE);
        otherLayout.addView(createOrderNoInputView());
        Space space1 = new Space(this);
        space1.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space1);
        otherLayout.addView(createDescInputView(true, 12, 14));
        Space space2 = new Space(this);
        space2.setMinimumHeight(DisplayUtils.dp2px(10));
        otherLayout.addView(space2);
        otherLayout.addView(createImageSelectView("上传商品图片", "（选填）", ""));
    }

    /**
     * Asks for confirmation only after a description has been typed; otherwise it backs out
     * directly.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(description)) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    //退出确认对话框
    private void showExitConfirmDialog() {
        // Confirming finishes the activity; the other button, back and an outside touch just close
        // the dialog.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setShowTitle(false).setMessage("您确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).setNegativeButton("继续填写", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        DialogHelper dialogHelper = builder.create();
        dialogHelper.setCancelable(true);
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }

    /**
     * Title, label and example link are hidden when empty. The method reassigns imageFlexLayout
     * and imageLayoutParams, so the delete listener, picker count and upload results act on the
     * most recently built grid.
     */
    private View createImageSelectView(String title, String label, final String exampleUrl) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.feedback_img_select_view, null);
        TextView photoLabel = (TextView) rootView.findViewById(R.id.photo_label);
        TextView photoLabelTip = (TextView) rootView.findViewById(R.id.photo_label_tip);
        TextView photoSelectExample = (TextView) rootView.findViewById(R.id.photo_select_example);

        if (TextUtils.isEmpty(title)) {
            photoLabel.setVisibility(View.GONE);
        } else {
            photoLabel.setText(title);
        }

        if (TextUtils.isEmpty(label)) {
            photoLabelTip.setVisibility(View.GONE);
        } else {
            photoLabelTip.setText(label);
        }

        if (TextUtils.isEmpty(exampleUrl)) {
            photoSelectExample.setVisibility(View.GONE);
        } else {
            photoSelectExample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.showBigImage(exampleUrl);
                }
            });
        }

        imageFlexLayout = (FlexboxLayout) rootView.findViewById(R.id.mFlexboxLayout);

        // Each grid item is an 80dp square.
        int imgSize = DisplayUtils.dp2px(80);
        imageLayoutParams = new FlexboxLayout.LayoutParams(imgSize, imgSize);
        //添加图片ItemView
        if (imageList.isEmpty()) {

            //添加一个选择图片的ItemView
            FeedbackImageItemView lastItemView = new FeedbackImageItemView(this);
            // With no images, the grid holds only the picker slot.
            lastItemView.getImageView().setOnClickListener(this);
            lastItemView.getDelete().setOnClickListener(deleteImageListener);
            imageFlexLayout.addView(lastItemView, imageLayoutParams);

        } else {
            // Each bean in imageList is restored as an item, and a picker slot follows while there
            // are fewer than maxImageCount images: 3 images give 3 items plus a picker, and 5
            // images give 5 items and no picker.
            for (ImageSelectBean bean : imageList) {
                //创建图片ItemView并设置数据
                FeedbackImageItemView itemView = new FeedbackImageItemView(this);
                itemView.getImageView().setOnClickListener(this);
                itemView.getDelete().setOnClickListener(deleteImageListener);
                imageFlexLayout.addView(itemView, imageLayoutParams);
                itemView.setData(bean);
            }

            //添加一个选择图片的ItemView
            if (imageList.size() < maxImageCount) {
                FeedbackImageItemView lastItemView = new FeedbackImageItemView(this);
                lastItemView.getImageView().setOnClickListener(this);
                lastItemView.getDelete().setOnClickListener(deleteImageListener);
                imageFlexLayout.addView(lastItemView, imageLayoutParams);
            }
        }

        return rootView;
    }

    //创建商品描述
    private View createDescInputView(boolean showTitle, int paddingTopDp, int paddingBottomDp) {
        // The padding arguments are in dp.
        View rootView = LayoutInflater.from(this).inflate(R.layout.feedback_desc_input_view, null);
        TextView questionDescTitle = (TextView) rootView.findViewById(R.id.question_desc_title);
        questionDescTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        //商品描述EditText输入监听
        EditText editText = (EditText) rootView.findViewById(R.id.feedback_edit);
        final TextView countView = (TextView) rootView.findViewById(R.id.feedback_count);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit copies the full text into description, shows the length against 600
                // and enables submit only when the text is non-empty; "abc" shows "3/600".
                int length = charSequence.length();
                description = String.valueOf(charSequence);
                countView.setText(length + "/600");
                submitButton.setEnabled(length > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        // Set after the watcher is attached, so restoring the kept description also refreshes the
        // counter and the submit button.
        editText.setText(description);
        rootView.setPadding(0, DisplayUtils.dp2px(paddingTopDp), 0, DisplayUtils.dp2px(paddingBottomDp));
        return rootView;
    }

    //添加订单号
    private View createOrderNoInputView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.feedback_order_no_input_view, null);
        // The field is replaced on each build, so only the latest layout's view receives picked
        // orders.
        orderNoEdit = (TextView) rootView.findViewById(R.id.order_no_edit);
        RelativeLayout orderNoLayout = (RelativeLayout) rootView.findViewById(R.id.order_no_ll);
        orderNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the order picker with request code 1 and the current order number; its
                // result arrives in onActivityResult.
                OrderSelectActivity.start(getActivity(), 1, orderNoEdit.getText().toString().trim());
            }
        });

        orderNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps orderNo in step with the view, whether the text comes from a restore or
                // from a picked order.
                orderNo = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Restores the kept order number into the new view, and the watcher copies it back into
        // orderNo.
        orderNoEdit.setText(orderNo);
        return rootView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK, non-null data and a non-empty order_no updates the
        // view. The local orderNo shadows the field, which is updated through the watcher when
        // setText runs.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String orderNo = data.getStringExtra("order_no");
            if (orderNoEdit != null && !TextUtils.isEmpty(orderNo)) {
                orderNoEdit.setText(orderNo);
            }
        }
    }
}
