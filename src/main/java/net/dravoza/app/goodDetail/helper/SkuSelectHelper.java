/*
 * Exposes the SKU selection dialog as an RxJava 2 Single. Subscribing stores the emitter in this
 * singleton and shows SKUSelectDialog. Nothing in this class completes the Single, so it stays
 * pending until code holding getEmitter signals it. Each subscription replaces the stored emitter,
 * and every shorter overload ends in the eight-argument showSkuDialog.
 */
package net.dravoza.app.goodDetail.helper;

import android.app.Activity;

import io.reactivex.annotations.NonNull;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import net.dravoza.app.goodDetail.gui.SKUSelectDialog;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;

public class SkuSelectHelper {

    private SingleEmitter<SelectSkuDataBean> emitter;

    private static final SkuSelectHelper sInstance=new SkuSelectHelper();

    public SingleEmitter<SelectSkuDataBean> getEmitter() {
        return emitter;
    }

    public static SkuSelectHelper getInstance(){
        return sInstance;
    }

    private SkuSelectHelper(){

    }

    public Single<SelectSkuDataBean> showSkuDialog(final Activity activity, final SKUInfoBean infoBean, final SelectSkuDataBean selectSkuDataBean,final boolean showPrice,
                                              final int priceType, final float price, final String priceDecs,final int specIndex){
        return Single.create(new SingleOnSubscribe<SelectSkuDataBean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<SelectSkuDataBean> observableEmitter) throws Exception {
              emitter=observableEmitter;
              SKUSelectDialog.show(activity, infoBean,selectSkuDataBean, showPrice, priceType, price, priceDecs, specIndex);
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Passes showPrice true and fixes the spec index at 0.
     */
    public Single<SelectSkuDataBean> showSkuDialogWithPrice(final Activity activity, final SKUInfoBean infoBean, final SelectSkuDataBean selectSkuDataBean,
                                              final int priceType, final float price, final String priceDecs){
        return showSkuDialog(activity,infoBean,selectSkuDataBean,true,priceType,price,priceDecs,0);
    }

    /**
     * Delegates to showSkuDialogWithIndex with index 0, which then passes showPrice false, price
     * type 0, price 0 and an empty description.
     */
    public Single<SelectSkuDataBean> showSkuDialog(final Activity activity, final SKUInfoBean infoBean, final SelectSkuDataBean selectSkuDataBean){
        return showSkuDialogWithIndex(activity, infoBean, selectSkuDataBean, 0);
    }

    public Single<SelectSkuDataBean> showSkuDialogWithIndex(final Activity activity, final SKUInfoBean infoBean, final SelectSkuDataBean selectSkuDataBean,final int specIndex){
        return showSkuDialog(activity,infoBean,selectSkuDataBean,false,0,0,"",specIndex);
    }

}
