/*
 * Drives the choice of an after-sales type and reason before the refund form opens. loadRefundType
 * fetches the types into typeBean for the view. onRefundTypeSelected remembers the chosen type,
 * may first ask in a tips dialog whether to continue or switch to the type "2" entry, and then
 * loads reasons. The reason reply opens a bottom popup. Picking a reason, after optional tips,
 * either opens AftersalesRefundActivity or turns the same popup into a list of refund types.
 * contactCustomerService reads contact settings from typeBean, so it needs a successful type load
 * first.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.ResultCallback;
import com.base.ib.http.ResponseCallback;
import com.base.ib.utils.ConfigPrefs;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.aftersales.gui.AftersalesRefundActivity;
import net.dravoza.app.aftersales.gui.adapter.AftersalesReasonAdapter;
import net.dravoza.app.aftersales.gui.adapter.AftersalesTypeAdapter;

public class RefundTypePresenter {
    private AftersalesTypeView view;

    private AftersalesTypeBean typeBean;//保存请求返回到的AftersalesTypeBean，以便后面使用其中的客服配置信息

    private ResultCallback<MapBean> typeCallback;
    private ResultCallback<MapBean> reasonCallback;
    /**
     * Identifiers and request params fixed at construction. sgid and boid go to
     * AftersalesRefundActivity, and comParam is sent with the type request.
     */
    private String sgid;
    private String boid;
    private String comParam;
    private String extraParam;
    private String type;//记录用户选择的售后类型

    public RefundTypePresenter(AftersalesTypeView view, String sgid, String boid, String comParam,
                               String extraParam) {
        this.view = view;
        initParams(sgid, boid, comParam, extraParam);
        initCallbacks();
    }

    private void initParams(String sgid, String boid, String comParam, String extraParam) {
        this.sgid = sgid;
        this.boid = boid;
        this.comParam = comParam;
        this.extraParam = extraParam;
    }

    private void initCallbacks() {
        initTypeCallback();
        initReasonCallback();
    }

    /**
     * true only sets the content layer to 0, and false shows the loading view. Either way the type
     * request is then sent with comParam.
     */
    public void loadRefundType(boolean showLoading) {
        if (showLoading) {
            view.getContentLayout().setViewLayer(0);
        } else {
            view.getContentLayout().showLoading(0);
        }
        CommentAdapter.loadRefundTypes(comParam, typeCallback);
    }

    private void initTypeCallback() {
        // Handling ends when handleCode() returns true. A success with no type groups is treated
        // like the "2002" result and shows the empty state.
        typeCallback = new ResponseCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String result, MapBean data) {
                if (handleCode()) return;
                if (data.isCodeSuccess()) {
                    view.getContentLayout().setViewLayer(1);

                    typeBean = (AftersalesTypeBean) data.get("data");
                    if (typeBean == null || DisplayUtils.isEmpty(typeBean.getList())) {
                        showEmpty();
                    } else {
                        setLoading(false);
                        view.showRefundTypes(typeBean);
                    }
                } else if ("2002".equals(result)) {
                    showEmpty();
                } else {
                    showFailure();
                }
            }
        };
    }

    public void onRefundTypeSelected(final String requestParam, final AftersalesTypeBean.ListBean.RefundTypeBean
            refundTypeBean) {
        type = refundTypeBean.getType();//记录用户选择的售后类型
        // A non-empty popupTips means the user must first answer a dialog. The positive button
        // continues with this type's reasons, and the negative one switches to the type "2" entry.
        if (!TextUtils.isEmpty(refundTypeBean.getPopupTips())) {
            TextView textView = new TextView(view.getActivity());
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setLineSpacing(1, 1.2f);
            textView.setText("换货提醒：\n" + refundTypeBean.getPopupTips());
            textView.setPadding(DisplayUtils.dip2px(18), DisplayUtils.dip2px(28), DisplayUtils.dip2px(18), DisplayUtils.dip2px(28));
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(view.getActivity());
            builder.setCancelable(false).setContentView(textView);
            final DialogHelper dialogHelper = builder.setPositiveButton("继续申请换货", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.getContentLayout().showLoading(0);
                    CommentAdapter.loadReasons(requestParam, refundTypeBean.getExtraParam(), reasonCallback);
                }
            }).setNegativeButton("去退货", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Searches every group for a type "2" entry. The break leaves only the inner
                    // loop, so when several groups hold one, the match from the last such group is
                    // used.
                    AftersalesTypeBean.ListBean.RefundTypeBean targetBean = null;
                    for (AftersalesTypeBean.ListBean listBean : typeBean.getList()) {
                        for (AftersalesTypeBean.ListBean.RefundTypeBean refundTypeBean : listBean.getRefundType()) {
                            if ("2".equals(refundTypeBean.getType())) {
                                targetBean = refundTypeBean;
                                break;
                            }
                        }
                    }
                    if (targetBean != null) {
                        view.getContentLayout().showLoading(0);
                        CommentAdapter.loadReasons(requestParam, targetBean.getExtraParam(), reasonCallback);
                    } else {
                        ToastUtil.show("请手动选择退货退款");
                    }
                }
            }).create();
            dialogHelper.setCanceledOnTouchOutside(false);
            dialogHelper.setCancelable(true);
            dialogHelper.show();
        } else {
            view.getContentLayout().showLoading(0);
            CommentAdapter.loadReasons(requestParam, refundTypeBean.getExtraParam(), reasonCallback);
        }
    }

    private void initReasonCallback() {
        // Unlike the type callback this one does not call handleCode(). It always hides the
        // loading view first and falls back to showMsg on any failure or missing data.
        reasonCallback = new ResponseCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String result, MapBean data) {
                view.getContentLayout().hideLoading(0);
                if (data.isCodeSuccess()) {
                    AftersalesReasonBean reason = (AftersalesReasonBean) data.getOfType("data");
                    if (reason != null) {
                        showReasonPopup(reason);
                    } else {
                        showMsg();
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    // 创建在底部显示的PopupWindow
    private PopupWindow createPopup(View popupView) {
        // -1 is MATCH_PARENT for both width and height. The background drawable, together with the
        // focusable and outside-touchable settings, lets touches outside the content dismiss the
        // window.
        PopupWindow popup = new PopupWindow(popupView, -1, -1);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * Both the close icon and the jp_share_bg area dismiss the popup; this is skipped once the
     * activity is finishing.
     */
    private void bindPopupClose(final PopupWindow popup, View popupView) {
        ImageView closePopup = (ImageView) popupView.findViewById(R.id.close_pop);
        closePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popup != null && !isViewFinished()) {
                    popup.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.jp_share_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null && !isViewFinished()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * True when there is no view, no activity, or the activity is finishing. Callers then skip
     * showing or dismissing windows.
     */
    private boolean isViewFinished() {
        return view == null || view.getActivity() == null || view.getActivity().isFinishing();
    }

    private void showPopup(PopupWindow popup) {
        if (!isViewFinished()) {
            popup.showAtLocation(view.getContentLayout(), Gravity.BOTTOM, 0, 0);
            popup.update();
        }
    }

    /**
     * Builds the reason popup from aftersales_type_reason_pop and returns without showing anything
     * when the activity is gone.
     */
    private void showReasonPopup(final AftersalesReasonBean reason) {
        if (view.getActivity() == null || view.getActivity().isFinishing()) return;
        final View popupView = View.inflate(view.getActivity(), R.layout.aftersales_type_reason_pop, null);
        final PopupWindow popup = createPopup(popupView);

        bindPopupClose(popup, popupView);

        AftersalesReasonAdapter adapter = new AftersalesReasonAdapter(view.getActivity(), reason);

        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.jp_share_content);
        // The list area is fixed at 65% of the screen height, e.g. 1248 px on a 1920 px screen.
        // showRefundTypeList sets the same height when it reuses this view.
        int height = (int) (DisplayUtils.getHeight() * 0.65);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));

        TextView titleView = (TextView) popupView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(reason.getTitle())) {
            titleView.setText(reason.getTitle());
        } else {
            titleView.setText("");
        }

        ListView listView = (ListView) popupView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        showPopup(popup);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows that are null or not a ReasonsBean are ignored.
                Object obj = parent.getItemAtPosition(pos);
                if (obj == null || !(obj instanceof AftersalesReasonBean.ReasonsBean))
                    return;

                AftersalesReasonBean.ReasonsBean itemBean = (AftersalesReasonBean.ReasonsBean) obj;
                // A reason with tips shows them in a dialog first; its button then continues with
                // the same selection.
                if (!TextUtils.isEmpty(itemBean.getTips())) {
                    showReasonTips(popup, popupView, reason, itemBean);
                } else {
                    onReasonSelected(popup, popupView, reason, itemBean);
                }
            }
        });
    }

    /**
     * When the reason has no refund types, the popup closes and the form opens with the reason's
     * comParam and the item's extraParam. Otherwise the popup stays open and lists the types tied
     * to this item.
     */
    private void onReasonSelected(PopupWindow popup, View popupView,
                                  AftersalesReasonBean reason, AftersalesReasonBean.ReasonsBean itemBean) {
        if (null == reason.getRefundType() || reason.getRefundType().size() <= 0) {
            try {
                if (popup != null && !isViewFinished()) {
                    popup.dismiss();
                }
            } catch (Exception e) {

            }
            startRefundActivity(reason.getComParam(), itemBean.getExtraParam());
        } else {
            List<AftersalesReasonBean.RefundTypeBean> reasonTypes = getRefundTypes(reason, itemBean);
            showRefundTypeList(popup, popupView, reason.getTypeTitle(), reason.getComParam(), reasonTypes);
        }
    }

    /**
     * Maps the item's type entries to reason.getRefundType() by index and writes each extraParam
     * onto the shared RefundTypeBean, so a later pick overwrites it. Null entries and failing
     * lookups are skipped: with two refund types, indexes 0 and 5 give a one-item list.
     */
    public List<AftersalesReasonBean.RefundTypeBean> getRefundTypes(AftersalesReasonBean reason, AftersalesReasonBean.ReasonsBean itemBean) {
        List<AftersalesReasonBean.RefundTypeBean> reasonTypes = new ArrayList<AftersalesReasonBean.RefundTypeBean>();
        List<AftersalesReasonBean.ReasonTypeBean> typeBeans = itemBean.getType();
        if (null == typeBeans || typeBeans.size() <= 0) return reasonTypes;
        for (int i = 0; i < typeBeans.size(); i++) {
            AftersalesReasonBean.ReasonTypeBean typeBean = typeBeans.get(i);
            if (null == typeBean) continue;
            int index = typeBean.getIndex();
            String param = typeBean.getExtraParam();
            try {
                AftersalesReasonBean.RefundTypeBean request = reason.getRefundType().get(index);
                request.setExtraParam(param);
                reasonTypes.add(request);
            } catch (Exception e) {

            }
        }
        return reasonTypes;
    }

    /**
     * Only the dialog's button continues to onReasonSelected with the chosen reason.
     */
    private void showReasonTips(final PopupWindow popup, final View popupView, final AftersalesReasonBean reason,
                                final AftersalesReasonBean.ReasonsBean itemBean) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(view.getActivity());
        builder.setCancelable(false).setMessage(itemBean.getTips());
        DialogHelper dialogTips = builder.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onReasonSelected(popup, popupView, reason, itemBean);
            }
        }).create();
        dialogTips.setCanceledOnTouchOutside(true);
        dialogTips.show();
    }

    /**
     * Reuses the open reason popup. It swaps in an AftersalesTypeAdapter and a new click listener,
     * keeps the reason title when typeTitle is empty, and calls update so the new content takes
     * effect.
     */
    private void showRefundTypeList(final PopupWindow popup, View popupView, String typeTitle,
                                    final String com_param, final List<AftersalesReasonBean.RefundTypeBean> reasonTypes) {
        if (view.getActivity() == null || view.getActivity().isFinishing()) return;
        TextView titleView = (TextView) popupView.findViewById(R.id.title);
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.jp_share_content);

        int height = (int) (DisplayUtils.getHeight() * 0.65);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));

        ListView listView = (ListView) popupView.findViewById(R.id.list);
        if (!TextUtils.isEmpty(typeTitle)) {
            titleView.setText(typeTitle);
        }
        listView.setAdapter(new AftersalesTypeAdapter(view.getActivity(), reasonTypes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The popup is closed before the row is checked, so even an ignored row closes it.
                try {
                    if (popup != null && !isViewFinished()) {
                        popup.dismiss();
                    }
                } catch (Exception e) {

                }
                Object obj = parent.getItemAtPosition(pos);
                if (obj == null || !(obj instanceof AftersalesReasonBean.RefundTypeBean))
                    return;
                AftersalesReasonBean.RefundTypeBean typeBean = (AftersalesReasonBean.RefundTypeBean) obj;
                startRefundActivity(com_param, typeBean.getExtraParam());
            }
        });
        popup.update();
    }

    public AftersalesTypeBean getTypeBean() {
        return typeBean;
    }

    /**
     * type is the last type chosen in onRefundTypeSelected, or null if none was picked. When the
     * tips dialog switches to the type "2" entry, type still holds the first choice.
     */
    private void startRefundActivity(String requestParam, String refundExtra) {
        AftersalesRefundActivity.start(view.getActivity(), sgid, boid, requestParam, refundExtra,type);
    }

    /**
     * getTypeBean() must be non-null here. The entry list and URL are read once, when the dialog
     * is built.
     */
    public void contactCustomerService() {
        final String customerServiceUrl = getTypeBean().getCustomerServiceUrl();
        final String customerServiceEntry = getTypeBean().getCustomerServiceEntry();
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(view.getActivity());
        dialogBuilder.setCancelable(false).setMessageRes(R.string.contact_customer_service_dialog_msg);
        // The negative button's handler is empty; only the positive button contacts customer
        // service.
        DialogHelper dialogHelper = dialogBuilder.setNegativeButton(R.string.i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.contact_customer_service,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callCustomerService(customerServiceEntry, customerServiceUrl);
                    }
                }).create();
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }

    /**
     * option is the first usable entry, or null when there is none, and is passed with the URL to
     * AftersalesApplyPresenter.handleOption.
     */
    private void callCustomerService(String customerServiceEntry, String customerServiceUrl) {
        String option = pickServicePhone(view.getActivity(),customerServiceEntry,customerServiceUrl);
        AftersalesApplyPresenter.handleOption(view.getActivity(),option,customerServiceUrl);
    }

    private String pickServicePhone(Context context, String customerServiceEntry, String customerServiceUrl) {
        List<String> phoneServices = filterServicePhones(context, customerServiceEntry, customerServiceUrl);
        return phoneServices.isEmpty() ? null : phoneServices.get(0);
    }

    /**
     * Splits the comma-separated entries and keeps the usable ones in their original order. For
     * example, "8,2,1" with an empty URL and no IP phone set keeps only "1", so pickServicePhone
     * returns "1".
     */
    private List<String> filterServicePhones(Context context, String customerServiceEntry, String customerServiceUrl) {
        List<String> phoneServices = new ArrayList<>();
        if (!TextUtils.isEmpty(customerServiceEntry)) {
            String[] entries = customerServiceEntry.split(",");
            for (String entry : entries) {
                if (isServiceAvailable(context, entry, customerServiceUrl)) {
                    phoneServices.add(entry);
                }
            }
        }
        return phoneServices;
    }

    /**
     * "1" is always usable, "2" needs a non-empty URL and "8" needs a configured IP phone. Any
     * other code, or an entry with spaces such as " 2", never matches.
     */
    private boolean isServiceAvailable(Context context, String entry, String customerServiceUrl) {
        return "1".equals(entry)
                || ("2".equals(entry) && !TextUtils.isEmpty(customerServiceUrl))
                || ("8".equals(entry) && !TextUtils.isEmpty(ConfigPrefs.getInstance(context).getIpPhone()));
    }
}
