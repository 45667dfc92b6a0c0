/*
 * Runs the after-sales application screen. Intent extras pick the order item and a request type
 * string, and that type decides which sections appear: "6" shows a goods-change picker, "4" a
 * missing-item report, "1" with fruit goods a damage-percentage picker, and any other value the
 * ordinary refund form. An AftersalesApplyPresenter is created from the extras and loads the data,
 * and the AftersalesApplyView callbacks (bindApplyInfo, showLayer, showSelectedSku and the image
 * hooks) fill the screen. The presenter also holds the state the screen reads: the imgItems list
 * of proof images, the uploading flag and the required-field rules. The back, submit and
 * photo-grid handlers all read that state, and onDestroy unregisters from the event bus and, for
 * IM entries, posts comParam back.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imageLoader.ImageLoaderHelper;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.listener.ViewClickListener;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.JPGridView;

import java.io.File;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.aftersales.presenter.AftersalesApplyView;
import net.dravoza.app.aftersales.presenter.PhotoSelectHelper;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.gui.adapter.AftersalesImageAdapter;
import net.dravoza.app.aftersales.gui.adapter.AftersalesPageListener;
import net.dravoza.app.aftersales.view.AfterSalesAmountItemView;
import net.dravoza.app.aftersales.view.AfterSalesGoodsItemView;
import net.dravoza.app.aftersales.view.AfterSalesPercentItemView;
import net.dravoza.app.aftersales.view.AftersalesCouponGroupView;
import net.dravoza.app.aftersales.view.AftersalesGoodsView;
import net.dravoza.app.aftersales.view.AftersalesRefundStepView;
import net.dravoza.app.aftersales.view.PriceEditText;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.order.bean.OrderItemBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 商品售后页面
 */
public class AftersalesRefundActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, AftersalesApplyView, AftersalesPageListener, AfterSalesPercentItemView.OnPercentSelectListener {
    // 页面统计mark
    private String pageMark = "AftersalesStatisticalMark.PAGE_TEMAI_RETURNGOODS_APPLY";

    /**
     * Hands this activity out as the host object through getActivity.
     */
    @Override
    public Object getHostActivity() {
        return getActivity();
    }

    /************************************************************* 静态方法 **********************************************************/

    public static void startWithFromIm(Context context, String sgid, String boid, String comParam, String extraParam, int fromIm, String type) {
        // Packs every argument under the keys readIntentExtras reads back; a fromIm of 1 makes
        // onDestroy post comParam on the "im_aftersales_refund_back" tag when the page closes.
        Intent intent = new Intent(context, AftersalesRefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        intent.putExtra("comParam", comParam);
        intent.putExtra("extraParam", extraParam);
        intent.putExtra("from_im", fromIm);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Plain entry point, the same as startWithFromIm with fromIm 0, so nothing is posted back to
     * IM when the page is destroyed.
     */
    public static void start(Context context, String sgid, String boid, String comParam, String extraParam, String type) {
        startWithFromIm(context, sgid, boid, comParam, extraParam, 0, type);
    }

    /*********************************************************** life cycle *****************************************************/

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private EditText explainEdit;
    private ImageView demoImage;
    private PriceEditText refundPriceEdit;
    private TextView tipsTv;
    private TextView maxLengthTv, applyTextView;
    private JPGridView imageGrid;
    private RelativeLayout demoLayout;
    private AftersalesImageAdapter imageAdapter;
    private AftersalesCouponGroupView couponGroupView;
    private TextView topTipsTv;
    private TextView refundRulesTv, modifyAmountTv;
    private LinearLayout explainLayout;
    private RelativeLayout changeGoodsLayout;
    private TextView changeGoodsLabelTv, changeGoodsSkuTv;
    private AftersalesGoodsView goodsView;
    private AfterSalesGoodsItemView goodsItemView;
    private AftersalesRefundStepView refundStepView;
    private TextView uploadDocumentsTv, customerServiceExplainTv;
    private View favorableAmountLayout;
    private LinearLayout amountLayout;
    /**
     * refundMoney is the full amount from the loaded bean, the upper bound submitApply checks and
     * the base for percentage refunds; maxRefundMoney is set to the same value.
     */
    private String refundMoney, maxRefundMoney;
    private AfterSalesPercentItemView percentItemView;
    /**
     * 1 when opened from IM; any other value skips the post in onDestroy.
     */
    private int fromIm;
    private AftersalesApplyPresenter presenter;
    /**
     * type selects the layout branch in bindApplyInfo, updateExplainHint and updateGoodsView;
     * comParam and extraParam are passed to the presenter constructor.
     */
    private String sgid, boid, comParam, extraParam, type;
    /**
     * Greater than zero when the page was opened from a push notification; this turns off
     * swipe-back, and leaving the page then opens the main tab first.
     */
    private int push_noti = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first because the presenter below is built from comParam and extraParam,
        // and every later branch depends on type and push_noti.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.aftersales_refund_activity);
        // Registers the @Subscriber close handlers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        this.initViews();
        // 初始化并加载数据
        presenter = new AftersalesApplyPresenter(this, comParam, extraParam, 0);
        // reload(true) starts loading; the presenter holds this activity as its
        // AftersalesApplyView, so results come back through methods such as showLayer and
        // bindApplyInfo.
        presenter.reload(true);
        // The content layout's retry action repeats the same full reload.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.reload(true);
            }
        });
        // Also hands the request type string to the presenter.
        presenter.setType(type);
    }

    private void readIntentExtras() {
        // Without an intent the fields stay null or 0, so no push or IM handling applies.
        if (getIntent() != null) {
            comParam = getIntent().getStringExtra("comParam");
            extraParam = getIntent().getStringExtra("extraParam");
            sgid = getIntent().getStringExtra("sgid");
            boid = getIntent().getStringExtra("boid");
            fromIm = getIntent().getIntExtra("from_im", 0);
            push_noti = getIntent().getIntExtra("push_noti", 0);
            type = getIntent().getStringExtra("type");
        }
        // Pages opened from a push cannot be swiped away, so leaving always goes through the back
        // handlers that open the main tab.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
    }

    /**
     * Every view field must be assigned here, because bindListeners runs at the end and
     * bindApplyInfo later uses them without null checks.
     */
    private void initViews() {
        // 初始化通用的标题栏
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setTitleText(getString(R.string.apply_aftersales));
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        topTipsTv = (TextView) findViewById(R.id.top_tips);
        applyTextView = (TextView) findViewById(R.id.apply_text);//提交申请
        couponGroupView = (AftersalesCouponGroupView) findViewById(R.id.coupons);
        explainEdit = (EditText) findViewById(R.id.explain_edit);
        maxLengthTv = (TextView) findViewById(R.id.max_length);
        imageGrid = (JPGridView) findViewById(R.id.grid);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        uploadDocumentsTv = (TextView) findViewById(R.id.sell_upload_documents_txt);
        customerServiceExplainTv = (TextView) findViewById(R.id.sell_customer_service_explain);
        demoImage = (ImageView) findViewById(R.id.demo_img);
        refundStepView = (AftersalesRefundStepView) findViewById(R.id.csv);
        demoLayout = (RelativeLayout) findViewById(R.id.demo_relative);
        refundPriceEdit = (PriceEditText) findViewById(R.id.sgrealprice);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        refundRulesTv = (TextView) findViewById(R.id.sell_refunddetailedrules);//"售后详细规则"
        explainLayout = (LinearLayout) findViewById(R.id.aftersales_explain);
        modifyAmountTv = (TextView) findViewById(R.id.modifyAmount);//"修改退款"
        changeGoodsLayout = (RelativeLayout) findViewById(R.id.change_goods_layout);
        changeGoodsLabelTv = (TextView) findViewById(R.id.change_goods_label);
        changeGoodsSkuTv = (TextView) findViewById(R.id.change_goods_sku);
        goodsView = (AftersalesGoodsView) findViewById(R.id.aftersales_goods);//商品信息
        goodsItemView = (AfterSalesGoodsItemView) findViewById(R.id.afterSaleGoodsView);//商品详情
        favorableAmountLayout = (View) findViewById(R.id.favorableAmountLayout);
        amountLayout = (LinearLayout) findViewById(R.id.amountLayout);
        percentItemView = (AfterSalesPercentItemView) findViewById(R.id.after_sales_percent);
        // The percent picker reports its choice to onPercentSelected on this activity.
        percentItemView.setListener(this);
        // A failure while setting up the scroll view is only logged, so the page still opens.
        try {
            DisplayUtils.setupScrollView(scrollView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 绑定事件
        bindListeners();
    }

    /**
     * 绑定事件
     */
    public void bindListeners() {
        // The rules link and the submit button go through clickListener; the goods-change row, the
        // amount-edit link and the image grid use this activity's own onClick and onItemClick.
        refundRulesTv.setOnClickListener(clickListener);
        applyTextView.setOnClickListener(clickListener);
        changeGoodsLayout.setOnClickListener(this);
        modifyAmountTv.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
        // The watcher keeps the length counter under the note field in step with the text.
        explainEdit.addTextChangedListener(mTextWatcher);

        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an image is uploading, the back arrow asks for confirmation instead of
                // closing.
                if (presenter.uploading) {
                    showExitConfirm();
                } else {
                    // A push-opened page starts the main tab before finishing, so the user lands
                    // there and not outside the app.
                    if (push_noti > 0) {
                        DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
                    }
                    finish();
                }
            }
        });
    }

    /**
     * One listener dispatches by view id: submit validates and sends, the demo image opens the
     * proof gallery, the rules link calls presenter.loadProofs, and tv_right calls openHelp.
     */
    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.apply_text) {
                submitApply();
            } else if (v.getId() == R.id.demo_relative) {
                presenter.openProofGallery();
            } else if (v.getId() == R.id.sell_refunddetailedrules) {
                presenter.loadProofs();
            } else if (v.getId() == R.id.tv_right) {
                presenter.openHelp();
            }
        }
    };

    /************************************************************* 点击事件 *****************************************************************/

    @Override
    public void onClick(View v) {
        // The modify-amount link only moves focus to the amount field and opens the keyboard.
        if (v.getId() == R.id.modifyAmount) {
            refundPriceEdit.focusAndShowKeyboard(this);
        } else if (v.getId() == R.id.sell_upload_documents_txt) {
            // The tips text comes from the view tag set in updateUploadLabel; this listener is
            // attached only when tips exist, so the tag holds them here.
            new DialogHelper.DialogBuilder(this).setMessageGravity(3).setCancelable(true)
                    .setTitle("提示").setMessage((String) v.getTag())
                    .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (v.getId() == R.id.change_goods_layout) {
            // Tapping the goods-change row asks the presenter to load the SKUs the user can pick
            // from.
            presenter.loadSku();
        }
    }

    @Override
    public void bindApplyInfo(AftersalesApplyBean bean) {
        // The title shows help text only when the bean has a help URL; that text uses
        // clickListener, whose tv_right branch opens help.
        if (!TextUtils.isEmpty(bean.getHelpurl())) {
            titleBar.showRightText(getString(R.string.help), 0, 0, clickListener);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getApplyInfo().getTopTips())) {
            topTipsTv.setText(bean.getApplyInfo().getTopTips());
            topTipsTv.setVisibility(View.VISIBLE);
        } else {
            topTipsTv.setVisibility(View.GONE);
        }
        // The upload and note labels read their required flags and tips from the presenter, not
        // from the bean.
        couponGroupView.setupViews(bean.getSubsidy());
        updateExplainHint(bean.isFruitGoods());
        updateUploadLabel();
        updateExplainLabel();
        refreshImageGrid();
        if (bean.getFlowView() != null && bean.getFlowView().size() > 0) {
            refundStepView.setFlowData(bean.getFlowView());
            refundStepView.setVisibility(View.VISIBLE);
        } else {
            refundStepView.setVisibility(View.GONE);
        }

        // The amount cap and the starting amount come from the same field. For example, "58.00"
        // fills the edit, puts the cursor after its 5 characters and makes 58.00 the largest
        // amount submitApply accepts.
        refundMoney = bean.getRefundMoney();
        maxRefundMoney = refundMoney;
        //总价
        if (!TextUtils.isEmpty(refundMoney)) {
            refundPriceEdit.setVisibility(View.VISIBLE);
            refundPriceEdit.setRefundMoney(refundMoney);
            refundPriceEdit.setText(refundMoney);
            refundPriceEdit.setSelection(refundMoney.length());
        } else {
            refundPriceEdit.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.refundMoneyTips)) {
            tipsTv.setVisibility(View.GONE);
        } else {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(bean.refundMoneyTips);
        }
        //金额明细显示
        if (bean.getMoneyDetail() != null && bean.getMoneyDetail().size() > 0) {
            // Rows from an earlier bind are cleared first so a reload does not add duplicate
            // lines.
            amountLayout.removeAllViews();
            favorableAmountLayout.setVisibility(View.VISIBLE);
            for (AftersalesApplyBean.MoneyDetailBean detail : bean.getMoneyDetail()) {
                AfterSalesAmountItemView view = new AfterSalesAmountItemView(this);
                view.setData(detail);
                amountLayout.addView(view);
            }
        } else {
            favorableAmountLayout.setVisibility(View.GONE);
        }

        // Only the first example proof image is shown; tapping it opens the proof gallery through
        // clickListener.
        if (bean.getProofeg() == null || bean.getProofeg().isEmpty()) {
            demoLayout.setVisibility(View.GONE);
        } else {
            List<String> proofeg = bean.getProofeg();
            String url = proofeg.get(0);
            ImageLoaderHelper.getInstance().loadImage(this, url, 0, demoImage);
            demoLayout.setVisibility(View.VISIBLE);
            demoLayout.setOnClickListener(clickListener);
        }

        if (!TextUtils.isEmpty(bean.getApplyBtnText())) {
            applyTextView.setText(bean.getApplyBtnText());
        } else {
            applyTextView.setText("提交申请");
        }
        //换货逻辑
        if ("6".equals(type)) {
            // In exchange mode the SKU text stays hidden until showSelectedSku fills it, and the
            // note section is not shown.
            changeGoodsLayout.setVisibility(View.VISIBLE);
            changeGoodsSkuTv.setVisibility(View.INVISIBLE);
            changeGoodsLabelTv.setText("请选择您想更换的商品");
            explainLayout.setVisibility(View.GONE);
            changeGoodsLayout.setOnClickListener(this);
        } else if ("4".equals(type)) {
            //漏发逻辑
            changeGoodsLayout.setVisibility(View.GONE);
            // In missing-item mode neither the change picker nor the note section is shown.
            explainLayout.setVisibility(View.GONE);
        } else {
            changeGoodsLayout.setVisibility(View.GONE);
            explainLayout.setVisibility(View.VISIBLE);
            modifyAmountTv.setVisibility(View.VISIBLE);
            // The note section is hidden when the amount is zero, negative or not a number. For
            // example, "0" hides it, "" or null makes parsing throw and hides it, and "12.5" keeps
            // it.
            try {
                Float refundM = Float.valueOf(Float.parseFloat(bean.getRefundMoney()));
                if (refundM <= 0) {
                    explainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                explainLayout.setVisibility(View.GONE);
            }
            // For fruit goods of type "1", the amount cannot be typed; it is derived from the
            // chosen damage percentage through onPercentSelected.
            if ("1".equals(type) && bean.isFruitGoods()) {
                percentItemView.setVisibility(View.VISIBLE);
                findViewById(R.id.after_sales_percent_line).setVisibility(View.VISIBLE);
                refundPriceEdit.setEnabled(false);
                modifyAmountTv.setVisibility(View.GONE);
            }
        }
        updateGoodsView(bean.getGoodsInfo());
    }

    /**
     * Adds the required marker when the presenter says a note is mandatory, so the label becomes
     * 售后说明 (必填).
     */
    public void updateExplainLabel() {
        String explainText = "售后说明";
        if (presenter.isNoteRequired()) {
            explainText = explainText + " (" + "必填" + ")";
        }
        customerServiceExplainTv.setText(explainText);
    }

    /**
     * Adds the same required marker to the upload label; when tips exist, the label also gets a
     * trailing icon and opens them in a dialog through onClick, and otherwise the icon is cleared.
     */
    public void updateUploadLabel() {
        String uploadText = "上传凭证";
        if (presenter.isProofRequired()) {
            uploadText = uploadText + " (" + "必填" + ")";
        }
        uploadDocumentsTv.setText(uploadText);
        if (!TextUtils.isEmpty(presenter.getUploadTips())) {
            uploadDocumentsTv.setTag(presenter.getUploadTips());
            uploadDocumentsTv.setOnClickListener(this);
            uploadDocumentsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sell_refunddetailedrules, 0);
        } else {
            uploadDocumentsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void updateExplainHint(boolean isFruit) {
        // Hint priority: type "1" with fruit goods uses the damage-ratio text; otherwise "4" gets
        // the missing-item text and every other type the default string resource.
        String hint = "4".equals(type) ? "请详细描述漏发的商品信息" : getString(R.string.sell_customer_info_default_hint);
        if ("1".equals(type) && isFruit) {
            hint = "退款金额会根据商品损坏的比例申请，请如实描述，感谢您的支持与配合";
        }
        hint = DisplayUtils.formatText(hint);
        explainEdit.setHint(hint);
    }

    /**
     * The adapter is built once around presenter.imgItems; later calls hand it the current list
     * again, so every change to the list must be followed by a call here or by setData.
     */
    public void refreshImageGrid() {
        if (imageAdapter == null) {
            imageAdapter = new AftersalesImageAdapter(this, presenter.imgItems, this);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(presenter.imgItems);
        }
    }

    /**
     * A goods entry counts only when it exists and its quantity is above zero.
     */
    private boolean hasGoods(OrderItemBean.OrderGoods goods) {
        return goods != null && goods.getNum() > 0;
    }

    /**
     * With goods, type "6" hides both goods views, "4" shows the single-item view bound to the
     * goods, and any other type shows the goods list bound to the presenter; without goods, both
     * are hidden.
     */
    private void updateGoodsView(OrderItemBean.OrderGoods item) {
        if (hasGoods(item)) {
            if ("6".equals(type)) {
                goodsView.setVisibility(View.GONE);
                goodsItemView.setVisibility(View.GONE);
            } else if ("4".equals(type)) {
                goodsView.setVisibility(View.GONE);
                goodsItemView.setVisibility(View.VISIBLE);
                goodsItemView.bindGoods(item, true);
            } else {
                goodsView.setVisibility(View.VISIBLE);
                goodsView.setPresenter(presenter);
                goodsItemView.setVisibility(View.GONE);
            }
        } else {
            goodsView.setVisibility(View.GONE);
            goodsItemView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示退出确认框
     */
    private void showExitConfirm() {
        // Neither back nor an outside touch can dismiss this dialog, so the user must choose:
        // confirm finishes the page even while an upload is running, and cancel keeps it open.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setCancelable(false).setMessage("图片正在上传中，是否退出");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogHelper dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /********************************************************** 数据校验 ************************************************************************/

    /**
     * 退货申请
     */
    public void submitApply() {
        // Checks run in order: empty, then not positive, then above refundMoney. With refundMoney
        // "58.00", "" shows the empty toast, "0" the zero toast, "60" the above-paid toast, and
        // "30" passes.
        String totalPrice = refundPriceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(totalPrice)) {
            ToastUtil.show("申请退款金额不能为空");
            return;
        } else if (DisplayUtils.parseFloat(totalPrice) <= 0) {
            ToastUtil.show("申请退款金额0");
            return;
        } else if (DisplayUtils.parseFloat(totalPrice) > DisplayUtils.parseFloat(refundMoney)) {
            ToastUtil.show("申请退款金额不能大于实付款金额");
            return;
        }

        // Hides the keyboard, then hands the trimmed note and the amount to the presenter.
        DisplayUtils.hideSoftInput(explainEdit);
        String explain = explainEdit.getText().toString().trim();
        presenter.submitApply(explain, totalPrice);
    }

    /**
     * 退货原因输入长度提示
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the plain max-length text when the field is empty and the
            // formatted count otherwise; typing 12 characters puts 12 into the format string.
            if (s != null) {
                String value = s.toString();
                String displayText = getString(R.string.sell_max_reason_length);
                if (!TextUtils.isEmpty(value)) {
                    // 显示已输入的长度
                    int realLength = value.length();
                    displayText = String.format(getString(R.string.sell_max_reason_length_format), realLength);
                }
                if (!TextUtils.isEmpty(displayText)) {
                    maxLengthTv.setText(displayText);
                }
            }
        }
    };

    @Override
    public void showLayer(int viewLayer) {
        // Layer 0 goes through switchViewLayer; every other layer is set directly with
        // setViewLayer.
        if (viewLayer == 0) {
            contentLayout.switchViewLayer(0);
        } else {
            contentLayout.setViewLayer(viewLayer);
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While an upload is running, both adding and viewing images are blocked with a toast.
        if (presenter.uploading) {
            ToastUtil.show("图片正在上传中，请稍后尝试");
        } else {
            // The adapter's item id tells the cell kind: 0 is the add-photo cell and 1 an existing
            // image; any other id does nothing.
            long itemId = parent.getItemIdAtPosition(position);
            if (itemId == 0) { // 新增图片
                PhotoSelectHelper.getInstance().selectPhoto(this, false).subscribe(new Action1<String>() {
                    @Override
                    public void call(String filePaht) {
                        try {
                            // The values "1" and "2" are not file paths, so no image is added for
                            // them.
                            if (!"1".equals(filePaht) && !"2".equals(filePaht)) {
                                File file = new File(filePaht);
                                if (file.exists()) {
                                    ImgItemBean imgBean = new ImgItemBean();
                                    // The item is added to the grid with its file name before the
                                    // upload starts, so it appears at once; uploadImage gets both
                                    // the full path and the name.
                                    imgBean.setFile_path(file.getName());
                                    presenter.imgItems.add(imgBean);
                                    refreshImageGrid();
                                    presenter.uploadImage(filePaht, file.getName());
                                } else {
                                    ToastUtil.show("选择图片文件出错");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show("选择图片失败");
                        }
                    }
                });
            } else if (itemId == 1) {
                // Opens the gallery at the tapped position, with the whole image list passed as
                // JSON.
                String strImgItems = AftersalesApplyPresenter.imgItemsToJson(presenter.imgItems);
                DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", String.valueOf(position), "data", strImgItems);
            }
        }
    }


    /**
     * Both event-bus tags close the page through onBackPressed, so the push and upload rules there
     * still apply.
     */
    @Subscriber(tag = "aftersales_refund_back_close")
    public void ClosePage(String s) {
        onBackPressed();
    }

    @Subscriber(tag = "submitSussess")
    public void closeAct(String s) {
        onBackPressed();
    }

    /**
     * Lets the presenter trigger a grid refresh after it changes imgItems.
     */
    @Override
    public void onImagesChanged() {
        refreshImageGrid();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void showSelectedSku(SelectSkuDataBean bean) {
        // The two selected names are joined with 、 when both are set; otherwise they are
        // concatenated with no separator. For example, "red" and "" with 2 pieces give "red、2件".
        changeGoodsSkuTv.setVisibility(View.VISIBLE);
        changeGoodsLabelTv.setText("已选择");
        if (!TextUtils.isEmpty(bean.getNowSelectZavName()) && !TextUtils.isEmpty(bean.getNowSelectFavName())) {
            changeGoodsSkuTv.setText(bean.getNowSelectZavName() + "、" + bean.getNowSelectFavName() + "、" + bean.getNowSelectNum() + "件");
        } else {
            changeGoodsSkuTv.setText(bean.getNowSelectZavName() + bean.getNowSelectFavName() + "、" + bean.getNowSelectNum() + "件");
        }
    }

    @Override
    public void removeImage(int position, ImgItemBean item) {
        // Removes by position and resets the adapter data; an out-of-range position throws, and
        // the exception is caught and only logged.
        try {
            this.presenter.imgItems.remove(position);
            imageAdapter.setData(presenter.imgItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 页面进入
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports page entry with pageMark and the order id boid; onPageEnd reports the matching
        // exit.
        PageTrackManager.getInstance().trackPage(true, pageMark, boid);
    }

    /**
     * 离开页面
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.record(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageMark, boid);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus and detaches the text watcher once the activity is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (explainEdit != null && mTextWatcher != null) {
            explainEdit.removeTextChangedListener(mTextWatcher);
        }
        // Pages opened from IM post comParam on the "im_aftersales_refund_back" tag when they
        // close.
        if (fromIm == 1) {
            EventBus.getDefault().post(comParam, "im_aftersales_refund_back");
        }
    }

    @Override
    public void onBackPressed() {
        // 消息推送过来的
        if (push_noti > 0) {
            // Push-opened pages open the main tab and close right away, without the upload
            // confirmation.
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
            super.onBackPressed();
            return;
        }
        if (presenter.uploading) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPercentSelected(String percent) {
        // Recomputes the amount from the full refundMoney and the chosen percentage, which is why
        // refundMoney keeps the full loaded value.
        refundPriceEdit.setTotalPrice(refundMoney, percent);
    }
}
