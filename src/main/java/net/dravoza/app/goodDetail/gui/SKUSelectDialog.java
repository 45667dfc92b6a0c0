/*
 * The bottom-dialog form of the SKU picker. show packs the SKU data, default selection, after-sale
 * flag, quantity limit, price cap, toast text and button type into arguments; onCreate reads them
 * back, and createView builds an SKUView that reports to this dialog. SKUView callbacks record the
 * pressed button and whether OK was used, then dismiss. Every dismissal, including taps on the
 * empty area or the close button, ends in submitResult, which sends a SelectSkuDataBean to the
 * SkuSelectHelper emitter if one is set.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.helper.SkuSelectHelper;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodDetail.view.SKUView;

public class SKUSelectDialog extends BaseBottomDialog implements View.OnClickListener, SKUView.OnSKUActionListener {

    private SelectSkuDataBean defaultSelect;
    private SKUView skuView;
    private boolean isClickOkButton;
    private int clickType;
    private boolean isAfterSale;
    private int  maxNum;
    private int buttonType;
    private float cprice;
    private String toastStr;

    public static void show(Activity context, SKUInfoBean bean, SelectSkuDataBean selectSku, boolean isAfterSale,int maxNum,float cprice,String toastStr,int buttonType) {
        SKUSelectDialog sk = new SKUSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SKUSelectDialog", bean);
        bundle.putParcelable("default", selectSku);
        bundle.putBoolean("isAfterSale", isAfterSale);
        bundle.putInt("maxNum", maxNum);
        bundle.putFloat("cprice", cprice);
        bundle.putString("toastStr", toastStr);
        bundle.putInt("buttonType", buttonType);
        sk.setArguments(bundle);
        // If the activity is already finishing, nothing is shown and no result is emitted.
        if (!context.isFinishing()) {
            sk.show(context.getFragmentManager(), "sku_dialog");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        skuInfo = args.getParcelable("SKUSelectDialog");
        defaultSelect = args.getParcelable("default");
        isAfterSale = args.getBoolean("isAfterSale",false);
        // A missing maxNum or buttonType reads as 0, and a missing cprice reads as 0.0.
        maxNum = args.getInt("maxNum");
        buttonType = args.getInt("buttonType", 0);
        cprice = args.getFloat("cprice");
        toastStr = args.getString("toastStr");

    }

    /**
     * Filled in onCreate from the "SKUSelectDialog" argument before createView uses it.
     */
    private SKUInfoBean skuInfo;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        skuView = new SKUView(getActivity(),this,isAfterSale,maxNum,buttonType);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setMinimumHeight(DisplayUtils.getHeight());
        linearLayout.addView(skuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initSkuView();
        return linearLayout;
    }

    private void initSkuView() {
        skuView.setSKUData(skuInfo);
        // Restores a passed-in selection. Otherwise the SKU data argument goes to
        // setSelectIfHaveOnlyOneSkuData.
        if (defaultSelect != null) {
            skuView.setNowSelectData(defaultSelect);
        } else {
            skuView.setSelectIfHaveOnlyOneSkuData((SKUInfoBean) getArguments().getParcelable("SKUSelectDialog"));
        }
        skuView.getEmptyView().setOnClickListener(this);
        skuView.getClose().setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Submitting from onDismiss means a result is sent once per dismissal, whatever caused it.
        submitResult();
    }

    //提交结果
    private void submitResult() {
        SelectSkuDataBean data = new SelectSkuDataBean();
        // The after-sale price check applies when the chosen SKU's cprice parses above the cprice
        // argument, for example "120" against 99.0. Then toastStr is shown and an empty bean is
        // emitted in place of the selection. An empty or unparsable price skips the check.
        if (isAfterSale){
            String conformSkuPrice = skuView.getNowSelectSku().getCprice();
            if (!TextUtils.isEmpty(conformSkuPrice)){
                try {
                    if ( Float.parseFloat(conformSkuPrice)>cprice){
                        ToastUtil.show(toastStr);
                        if (SkuSelectHelper.getInstance().getEmitter() != null) {
                            SkuSelectHelper.getInstance().getEmitter().onSuccess(data);
                        }

                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        }

        data.selectSKUBean = skuView.getNowSelectSku();
        data.isClickOkButton = isClickOkButton;
        data.clickType = clickType;
        data.nowSelectZavID = skuView.getNowSelectZavID();
        data.nowSelectFavID = skuView.getNowSelectFavID();
        data.nowSelectZavName = skuView.getNowSelectZavName();
        data.nowSelectFavName = skuView.getNowSelectFavName();
        data.nowSelectNum = skuView.getNowSelectNum() + "";
        data.stock = skuView.getStock();
        if (SkuSelectHelper.getInstance().getEmitter() != null) {
            SkuSelectHelper.getInstance().getEmitter().onSuccess(data);
        }
    }


    @Override
    public void onSelectChanged(boolean isOkButton) {
        // Stored before dismiss because submitResult reads it during onDismiss.
        isClickOkButton = isOkButton;
        dismiss();
    }

    @Override
    public void onButtonClicked(int buttonType) {
        // Only records the button type; the result is sent when the dialog is later dismissed.
        clickType = buttonType;

    }
}
