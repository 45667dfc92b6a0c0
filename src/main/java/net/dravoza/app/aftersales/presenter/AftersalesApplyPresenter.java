/*
 * Drives an after-sales application screen. It loads the apply info into applyBean, lets the user
 * attach proof images and pick a replacement SKU, offers help and contact options, then validates
 * and submits the request. The constructor builds four response callbacks once. Each call into
 * AftersalesApplyTasks reports through one of them, and that callback updates the screen through
 * the AftersalesApplyView methods. getUploadTips, openProofGallery and openHelp read applyBean
 * without a null check, so they need a completed reload first. The uploading flag and pos tie each
 * image upload to its entry in imgItems, and submitApply is blocked while an upload is pending.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.ib.MapBean;
import com.base.ib.ResponseCallback;
import com.base.ib.callback.SimpleCallback;
import com.base.ib.callback.ViewCallback;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.BusProvider;
import com.base.ib.utils.ConfigPrefs;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.data.AftersalesHelper;
import net.dravoza.app.aftersales.gui.adapter.AftersalesOptionAdapter;
import net.dravoza.app.aftersales.gui.adapter.AftersalesRefdetailAdapter;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.SkuSelectHelper;
import net.dravoza.app.goodDetail.model.SkuFetcher;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.pay.helper.PayMethodHelper;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

public class AftersalesApplyPresenter {
    private AftersalesApplyView view;

    /**
     * Set by uploadImage and cleared at the start of uploadCallback; submitApply refuses to submit
     * while it is true.
     */
    public boolean uploading = false;

    /**
     * Null until applyCallback receives a "1000" response.
     */
    public AftersalesApplyBean applyBean;

    /**
     * Set only when the user confirms a SKU in the dialog; checkSkuSelected requires it when type
     * is "6".
     */
    private String skuId;

    private ResponseCallback<MapBean> applyCallback;
    private ResponseCallback<MapBean> uploadCallback;
    private ResponseCallback<MapBean> proofCallback;
    private ResponseCallback<MapBean> submitCallback;


    /**
     * Index in imgItems that the pending upload response updates. uploadImage sets it to the last
     * index, so the item being uploaded should already be appended.
     */
    private int pos;

    /**
     * Proof images in display order. A failed upload removes its entry, and imgItemsToJson later
     * keeps only entries that got a pic.
     */
    public List<ImgItemBean> imgItems = new ArrayList<>();
    /**
     * Last confirmed SKU selection. It is handed back to the SKU dialog as the preselection, and
     * its current count is sent on submit.
     */
    private SelectSkuDataBean selectedSku = null;
    /**
     * The value "6" makes a replacement SKU mandatory in submitApply.
     */
    private String type;
    private String comParam;
    private String extraParam;
    /**
     * Requested quantity; when it is zero or negative, resolveNum falls back to the goods count
     * from applyBean.
     */
    private int selectedNum;
    private String order_no;

    /**
     * The callbacks are created here, before any request, so reload, loadProofs, uploadImage and
     * submitApply can pass them straight to the tasks.
     */
    public AftersalesApplyPresenter(AftersalesApplyView view, String comParam, String extraParam, int selectedNum) {
        this.view = view;
        this.comParam = comParam;
        this.extraParam = extraParam;
        this.selectedNum = selectedNum;
        initApplyCallback();
        initUploadCallback();
        initProofCallback();
        initSubmitCallback();
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * With showView true the layout switches straight to layer 0; otherwise a progress overlay is
     * shown. Both paths then fetch using resolveNum, which on the very first load uses selectedNum
     * as given because applyBean is still null.
     */
    public void reload(boolean showView) {
        if (showView) {
            view.getContentLayout().setViewLayer(0);
        } else {
            view.getContentLayout().showProgress(0);
        }
        int num = resolveNum();
        AftersalesApplyTasks.fetchApplyInfo(comParam, extraParam, num, applyCallback);
    }

    private void initApplyCallback() {
        // Switches to layer 1 whatever the code. On "1000" it stores the bean and its order number
        // and hands the bean to the view; any other code goes to handleError.
        applyCallback = new ViewCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean data) {
                view.getContentLayout().setViewLayer(1);
                if ("1000".equals(code)) {
                    applyBean = data.getOfType("data");
                    order_no = applyBean.getOrder_no();
                    view.bindApplyInfo(applyBean);
                } else {
                    handleError();
                }
            }
        };
    }

    private void initSubmitCallback() {
        // Success needs both code "1000" and a non-empty boid; anything else goes to showMsg. On
        // success it tells the IM chat and the after-sales lists to refresh through EventBus and
        // BusProvider, records the apply event, and then closes the screen through onApplySuccess.
        submitCallback = new ViewCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean data) {
                view.getContentLayout().hideProgress(0);
                if ("1000".equals(code)) {
                    if (data != null && !TextUtils.isEmpty(data.getString("boid"))) {
                        String boid = data.getString("boid");
                        String orderNo = data.getString("order_no");
                        //售后申请成功，通知IM售后聊天列表刷新boid发送消息
                        EventBus.getDefault().post(boid, "notify_im_aftersales_apply_success");
                        //售后申请埋点信息
                        AftersalesHelper.postRefundApplySuccessEvent();
                        //通知售后列表刷新
                        BusProvider.getInstance().getBus().post(String.class, "refresh");
                        BusProvider.getInstance().getBus().post(Boolean.class, true);
                        // 提交成功后，通知售后列表刷新
                        EventBus.getDefault().post("updateApplyAftersalesList", "updateApplyAftersalesList");
                        EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
                        onApplySuccess(boid, orderNo);
                    } else {
                        showMsg();
                    }
                } else {
                    showMsg();
                }

            }
        };
    }

    /**
     * 申请售后请求成功后
     */
    private void onApplySuccess(String boid, String orderNo) {
        view.onFinishRequested();
    }

    private void initUploadCallback() {
        // uploading is cleared first, so submit is unblocked even if the rest throws. The entry at
        // pos is marked finished. Code "1000" with a non-empty pic stores pic and filename. A
        // missing pic or any other code counts as failure, which shows a toast and removes the
        // entry at pos. The view is refreshed in both cases, but an exception such as pos out of
        // range ends with only a toast.
        uploadCallback = new SimpleCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                uploading = false;
                try {
                    ImgItemBean imgItem = imgItems.get(pos);
                    imgItem.setStatus(1); //上传完成
                    boolean success = true;
                    if ("1000".equals(code)) {
                        JSONObject jsonData = data.getOfType("data");
                        String filename = jsonData.optString("filename");
                        String pic = jsonData.optString("pic");
                        if (!TextUtils.isEmpty(pic)) {
                            imgItem.setPic(pic);
                            imgItem.setFilename(filename);
                        } else {
                            success = false;
                            ToastUtil.showToast("图片上传失败，请稍候重试");
                        }
                    } else {
                        String msg = data.getMsg();
                        success = false;
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(msg);
                        } else {
                            ToastUtil.showToast("您的网络好像不给力请稍候再试");
                        }
                    }
                    if (!success) {
                        try {
                            imgItems.remove(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    view.onImagesChanged();

                } catch (Exception e) {
                    ToastUtil.showToast("图片上传失败，请稍候重试");
                }
            }
        };

    }

    private void initProofCallback() {
        // Hides the progress started by loadProofs. A "1000" response with an empty list shows
        // nothing, while a non-empty list opens the popup.
        proofCallback = new SimpleCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                view.getContentLayout().hideProgress(0);
                if ("1000".equals(code)) {
                    List<AftersalesRefdetailBean> dataBeen = data.getOfType("data");
                    if (!DisplayUtils.isEmpty(dataBeen)) {
                        showRefundDetailPopup(dataBeen);
                    }
                } else {
                    String msg = data.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast("您的网络好像不给力请稍候再试");
                    }
                }
            }
        };
    }

    /**
     * Returns false while applyBean is null, so checks made before loading pass.
     */
    public boolean isProofRequired() {
        return applyBean != null && applyBean.getIsProofRequired() == 1;
    }

    public String getUploadTips() {
        return applyBean.uploadTips;
    }

    /**
     * Only type "6" needs a SKU; every other type passes even with skuId null.
     */
    private boolean checkSkuSelected() {
        boolean isOK = true;
        if ("6".equals(type) && TextUtils.isEmpty(skuId)) {
            isOK = false;
            ToastUtil.showToast("请先选择您要更换的商品");
        }
        return isOK;
    }

    /**
     * Counts list entries only. It relies on uploadCallback removing failed uploads and on
     * submitApply rejecting the pending case.
     */
    private boolean checkProofAttached() {
        boolean isOK = true;
        if (isProofRequired() && (imgItems == null || imgItems.isEmpty())) {
            isOK = false;
            ToastUtil.showToast("请上传凭证");
        }
        return isOK;
    }

    /**
     * Same pattern as the proof check; a blank note fails only when applyBean marks the note as
     * required.
     */
    private boolean checkNoteFilled(String note) {
        boolean isOK = true;
        if (isNoteRequired() && TextUtils.isEmpty(note)) {
            isOK = false;
            ToastUtil.showToast("请填写售后说明");
        }
        return isOK;
    }

    public boolean isNoteRequired() {
        return applyBean != null && applyBean.getIsNoteRequired() == 1;
    }


    /**
     * Splits comma-separated option codes and returns true at the first enabled one; an empty or
     * null string gives false. Example: "3,2" with an empty paramsJson gives false, because "3" is
     * unknown and "2" needs paramsJson.
     */
    public static boolean hasAvailableOption(Context mContext,String optionString, String paramsJson) {
        boolean result = false;
        if (!TextUtils.isEmpty(optionString)) {
            String[] options = optionString.split(",");
            for (String option : options) {
                if (isOptionEnabled(mContext,option, paramsJson)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Because && binds tighter than ||, each code is paired with its own condition. "1" is always
     * enabled, "2" needs a non-empty paramsJson, "8" needs a stored IP phone value, and any other
     * code is disabled.
     */
    public static boolean isOptionEnabled(Context mContext,String option, String paramsJson) {
        return "1".equals(option)
                || "2".equals(option) && !TextUtils.isEmpty(paramsJson)
                || "8".equals(option) && !TextUtils.isEmpty(ConfigPrefs.getInstance(mContext).getIpPhone());
    }

    /**
     * Fills a full-width list popup with the refund details. The background and the close button
     * both play the slide-out animation. The background is hidden when the animation starts, and
     * the popup is dismissed only when it ends.
     */
    private void showRefundDetailPopup(List<AftersalesRefdetailBean> dataBeen) {
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.aftersales_refdetail_pop,null);
        AdapterView lv = (ListView) contentView.findViewById(R.id.list);
        AftersalesRefdetailAdapter adapter = new AftersalesRefdetailAdapter(view.getContext(), dataBeen);
        lv.setAdapter(adapter);
        //弹出窗体宽度铺满，高度自适应
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable());

        //关闭按钮。分享内容。分享背景
        ImageView shareClose = (ImageView) contentView.findViewById(R.id.close_pop);
        final View shareBg = contentView.findViewById(R.id.jp_share_bg);
        final LinearLayout shareContent = (LinearLayout) contentView.findViewById(R.id.jp_share_content);
        // 加载动画
        Animation animIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.push_bottom_in);
        animIn.setFillAfter(true);
        //加载动画
        final Animation animOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.push_bottom_out);
        animOut.setFillAfter(true);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shareBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is bound to the current thread's looper, so dismiss runs in a later
                // message, after the animation callback has returned.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                });
            }
        });
        //事件监听
        shareBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(animOut);
            }
        });

        shareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(animOut);
            }
        });
        showPopup(popup);
    }

    /**
     * Anchored at the bottom of the content layout's window. Focus and outside touch are set after
     * showing, so update() is what applies them to the visible popup.
     */
    private void showPopup(PopupWindow popup) {
        popup.showAtLocation(view.getContentLayout(), Gravity.BOTTOM, 0, 0);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    /**
     * Uses the same codes as isOptionEnabled. "1" dials the after-sales number from the start
     * config, "2" opens paramsJson as a URI, "8" opens the stored IP phone value as a URI, and
     * other codes do nothing.
     */
    public static void handleOption(Context mContext,String option, String paramsJson) {
        if ("1".equals(option)) {
            callAftersaleService(mContext);
        } else if ("2".equals(option)) {
            openUri(paramsJson);
        } else if ("8".equals(option)) {
            openServiceUri(mContext);
        }
    }

    public static void callAftersaleService(Context mContext){
        String phoneNum = StartManager.getInstance().getInitBean().getConfig()
                .getAftersale_tel();
        PayMethodHelper.getInstance().dial(mContext, phoneNum);
    }

    public static void openUri(String uri) {
        DravozaController.startActivityForUri(uri);
    }

    public static void openServiceUri(Context mContext){
        DravozaController.startActivityForUri(ConfigPrefs.getInstance(mContext).getIpPhone());
    }

    /**
     * Returns null when hasAvailableOption finds no enabled code, so callers must check the
     * result. The adapter receives every code in the string, not only the enabled ones, and a tap
     * dismisses the dialog before running handleOption with the tapped code.
     */
    public static DialogHelper showOptionDialog(final Context mContext,String optionString, final String value) {
        DialogHelper result = null;
        if (hasAvailableOption(mContext,optionString, value)) {
            final DialogHelper dialog = new DialogHelper(mContext, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View rootView = inflater.inflate(R.layout.aftersales_dialog_list, null);

            ListView list = (ListView) rootView.findViewById(R.id.list);
            AftersalesOptionAdapter adapter = new AftersalesOptionAdapter(mContext, optionString.split(","));
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String option = (String) parent.getItemAtPosition(position);
                    handleOption(mContext,option, value);
                }
            });
            dialog.setContentView(rootView);
            dialog.show();
            result = dialog;
        }
        return result;
    }

    /**
     * The progress shown here is hidden by proofCallback.
     */
    public void loadProofs() {
        view.getContentLayout().showProgress(0);
        AftersalesApplyTasks.fetchRefundDetails(proofCallback);
    }

    /**
     * pos becomes the last index, or 0 for an empty list; with three items, pos is 2. Only one
     * pending upload is tracked, so starting another before the response arrives moves pos.
     */
    public void uploadImage(String path, String fileName) {
        if (imgItems.size() <= 0)
            pos = 0;
        else pos = imgItems.size() - 1;
        uploading = true;
        AftersalesApplyTasks.uploadImage(path, fileName, uploadCallback);
    }

    /**
     * The checks run as note, then proof, then SKU, and && stops at the first failure, so only one
     * toast appears. The quantity sent is the selected SKU's current count, or "" when none was
     * chosen. comParam is taken from applyBean rather than from the constructor argument.
     */
    public void submitApply(String reason, String reasonKey) {
        if (uploading) {
            ToastUtil.showToast("图片正在上传中，请稍后");
            return;
        }
        if (checkNoteFilled(reason) && checkProofAttached() && checkSkuSelected()) {
            view.getContentLayout().showProgress(0);
            AftersalesApplyTasks.submitApply(selectedSku == null ? "" : selectedSku.getNowSelectNum(), reason, imgItems, applyBean == null ? "" : applyBean.getComParam(), submitCallback, reasonKey, skuId);
        }
    }

    /**
     * Example: selectedNum 0 with a goods count of 3 gives 3, while selectedNum 2 gives 2 whatever
     * applyBean holds.
     */
    private int resolveNum() {
        return (selectedNum <= 0 && applyBean != null) && (applyBean.getGoodsInfo() != null) ? applyBean.getGoodsInfo().getNum() : selectedNum;
    }

    /**
     * Does nothing before the apply info has loaded; otherwise it reads goods_id from the goods
     * info.
     */
    public void loadSku() {
        if (applyBean != null) {
            requestSkuInfo(applyBean.getGoodsInfo().getGoods_id());
        }
    }

    /**
     * The loading status goes 0 before the request and 1 on the response. An HTTP error is
     * reported through RxResultHelper with the code appended to the message. Code "1000" opens the
     * SKU dialog; any other code shows the server message.
     */
    private void requestSkuInfo(String goods_id) {
        view.setLoadingStatus(0);
        SkuFetcher.fetchSkuInfo(goods_id, "", "")
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean data) {
                        view.setLoadingStatus(1);
                        if (!RxResultHelper.handleHttpError("商品SKU请求失败，请稍后再试code" + data.getHttpCode(), data.getHttpCode())) {
                            if ("1000".equals(data.getCode())) {
                                SKUInfoBean skuInfo = data.getOfType("data");
                                showSkuDialog(skuInfo);
                            } else {
                                ToastUtil.showLongToast(data.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * cprice is parsed to a float for the dialog. An empty value becomes "0", and an unparsable
     * one leaves 0 after logging, so "12.50" gives 12.5. After login the dialog opens with the
     * current selection, the order's goods count and that price. Only a selection confirmed with
     * the OK button updates selectedSku, skuId and the view. The context is cast to Activity, so
     * the view must supply one.
     */
    private void showSkuDialog(final SKUInfoBean skuInfo) {
        float skuPrice = 0;
        String cprice = applyBean.getGoodsInfo().getCprice();
        if (TextUtils.isEmpty(cprice)) {
            cprice = "0";
        }
        try {
            skuPrice = Float.parseFloat(cprice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final float finalSkuPrice = skuPrice;
        LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean isLogin) throws Exception {
                if (isLogin) {
                    SkuSelectHelper.getInstance().showSkuDialogWithPrice((Activity) view.getContext(), skuInfo,
                            selectedSku, applyBean.getGoodsInfo().getNum(), finalSkuPrice
                            , "当前选择商品规格不符合换货要求，请更换其他商品规格")
                            .subscribe(new Consumer<SelectSkuDataBean>() {
                                @Override
                                public void accept(@NonNull SelectSkuDataBean data) throws Exception {
                                    if (data.isClickOkButton) {
                                        selectedSku = data;
                                        skuId = data.getSelectSKUBean().getSku_id();
                                        view.showSelectedSku(data);
                                    }
                                }

                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
                } else {
                    ToastUtil.showToast("用户未登录");
                }

            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 点击凭证，跳转到商品详情画廊
     */
    public void openProofGallery() {
        // Opens the gallery at index 0 with applyBean's example proofs encoded by proofsToJson.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", "0",
                "data", proofsToJson(applyBean.getProofeg()));
    }

    /**
     * Builds a JSON array of {"pic_url": ...} objects and skips empty entries; ["a","","b"] gives
     * two objects. The list itself must be non-null for the loop.
     */
    public static String proofsToJson(List<String> proofs) {
        StringBuilder stringBuilder = new StringBuilder("");
        JSONArray array = new JSONArray();
        for (String proof : proofs) {
            if (!TextUtils.isEmpty(proof)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pic_url", proof);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
        }
        stringBuilder.append(array.toString());
        return stringBuilder.toString();
    }

    /**
     * Same format as proofsToJson, built from items with a non-empty pic. Null entries and items
     * whose upload gave no pic are skipped.
     */
    public static String imgItemsToJson(List<ImgItemBean> imgItems) {
        StringBuilder stringBuilder = new StringBuilder("");
        JSONArray array = new JSONArray();
        for (ImgItemBean imgItem : imgItems) {
            if (imgItem != null && !TextUtils.isEmpty(imgItem.getPic())) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pic_url", imgItem.getPic());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
        }
        stringBuilder.append(array.toString());
        return stringBuilder.toString();
    }

    /**
     * Requires a loaded applyBean for the help URL.
     */
    public void openHelp() {
        WebViewActivity.open(view.getContext(),applyBean.getHelpurl());
    }

    /**
     * Changes the quantity used by the next reload.
     */
    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public int getSelectedNum() {
        return selectedNum;
    }
}
